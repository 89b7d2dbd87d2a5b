/*
 * Hashes a text's UTF-8 bytes with SHA-512 and returns the 64-byte digest as lowercase hex.
 */
package co.com.alvivik.lib.seguridad.encripcion;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Calcula el hash SHA-512 de un texto.
 */
public class CalcularSHA512 {

	/**
	 * Metodo que calcula el hash SHA-512 del texto (UTF-8).
	 * @param texto texto a procesar.
	 * @return hash en hexadecimal (minusculas).
	 * @throws Exception error presentado.
	 */
	public String calcularHash(String texto) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-512").digest(texto.getBytes(StandardCharsets.UTF_8));
		// BigInteger drops leading zero bytes, so %0128x pads the result back to the full 128 hex
		// digits.
		return String.format("%0128x", new BigInteger(1, hash));
	}
}
