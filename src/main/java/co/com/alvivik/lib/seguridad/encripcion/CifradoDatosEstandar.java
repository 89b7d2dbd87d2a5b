/*
 * Encrypts and decrypts exchanged text with AES in CBC mode. encriptar turns UTF-8 text into
 * Base64 ciphertext and desencriptar reverses it. Both go through crearCifrador, which builds a
 * fresh cipher from the stored key and vector plus the token given on each call. Decryption only
 * succeeds with the same key, vector and token used to encrypt.
 */
package co.com.alvivik.lib.seguridad.encripcion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *---------------------------------------------------------------------------
 * CifradoDatosEstandar: Cifrado AES/CBC/PKCS5Padding de los datos que se
 * intercambian con el servicio. La llave son los primeros 16 bytes del
 * SHA-256 de (llave + token); el vector de inicializacion es el MD5 del vector.
 * El texto va en UTF-8 y el resultado en Base64.
 *---------------------------------------------------------------------------
 */
public class CifradoDatosEstandar {

	private final String llave;
	private final String vector;

	/**
	 * Constructor.
	 * @param llave llave con la que se cifra.
	 * @param vector vector de inicializacion.
	 */
	public CifradoDatosEstandar(String llave, String vector) {
		this.llave = llave;
		this.vector = vector;
	}

	/**
	 * Metodo que cifra los datos.
	 * @param datos texto a cifrar.
	 * @param token token que completa la llave.
	 * @return datos cifrados en Base64.
	 * @throws Exception error presentado.
	 */
	public String encriptar(String datos, String token) throws Exception {
		// PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of text give 16 bytes (24
		// Base64 characters), and exactly 16 bytes give 32.
		byte[] cifrado = crearCifrador(Cipher.ENCRYPT_MODE, token).doFinal(datos.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(cifrado);
	}

	/**
	 * Metodo que descifra los datos.
	 * @param datos datos cifrados en Base64.
	 * @param token token que completa la llave.
	 * @return texto descifrado.
	 * @throws Exception error presentado.
	 */
	public String desencriptar(String datos, String token) throws Exception {
		// Base64 is decoded first, so malformed input throws IllegalArgumentException; a wrong key
		// or token usually fails the padding check and throws.
		byte[] texto = crearCifrador(Cipher.DECRYPT_MODE, token).doFinal(Base64.getDecoder().decode(datos));
		return new String(texto, StandardCharsets.UTF_8);
	}

	private Cipher crearCifrador(int modo, String token) throws Exception {
		// The key is rebuilt on every call from llave plus token and cut to 16 bytes, which
		// selects AES-128.
		byte[] clave = MessageDigest.getInstance("SHA-256").digest((llave + token).getBytes(StandardCharsets.UTF_8));
		// MD5 yields exactly 16 bytes, the AES block size a CBC vector needs; the vector is the
		// same for every call on this instance.
		byte[] iv = MessageDigest.getInstance("MD5").digest(vector.getBytes(StandardCharsets.UTF_8));
		Cipher cifrador = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cifrador.init(modo, new SecretKeySpec(Arrays.copyOf(clave, 16), "AES"), new IvParameterSpec(iv));
		return cifrador;
	}
}
