/*
 * Hashes a file's text content, taken as UTF-8, with SHA-1 and returns the 20-byte digest as
 * lowercase hex for an integrity check.
 */
package co.com.obveza.verificadorintegridadarchivo.impl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 *
 * Vision      : Uso especifico.
 * Tipo        : Clase
 * Funcion     : Calcula el hash con el que se comprueba la integridad de un archivo.
 */
public class ComprobarIntegridadArchivoImpl {

    /**
     * Metodo que calcula el hash SHA-1 del contenido de un archivo.
     *
     * @param contenido, texto del archivo (se procesa en UTF-8).
     * @return, hash en hexadecimal (minusculas).
     * */
    public String calcularSHA1(String contenido) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(contenido.getBytes(StandardCharsets.UTF_8));
        // %040x restores the leading zeros that BigInteger drops, so the result is always 40
        // characters.
        return String.format("%040x", new BigInteger(1, hash));
    }
}
