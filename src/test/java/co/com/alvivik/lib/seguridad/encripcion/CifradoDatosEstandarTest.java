/*
 * Checks that CifradoDatosEstandar gives back a JSON text with non-ASCII characters when the same
 * key, vector and token are used, and that a different key changes the ciphertext.
 */
package co.com.alvivik.lib.seguridad.encripcion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CifradoDatosEstandarTest {

	@Test
	public void soloLaMismaLlaveYTokenDevuelvenElTexto() throws Exception {
		CifradoDatosEstandar cifrado = new CifradoDatosEstandar("llave", "vector");
		String cifradoTexto = cifrado.encriptar("{\"clave\":\"ñandú\"}", "token");
		assertEquals("{\"clave\":\"ñandú\"}", cifrado.desencriptar(cifradoTexto, "token"));
		assertNotEquals(cifradoTexto, new CifradoDatosEstandar("otra", "vector").encriptar("{\"clave\":\"ñandú\"}", "token"));

		String otroToken;
		// A wrong token may throw or return other text; either way the result must differ from the
		// original.
		try {
			otroToken = cifrado.desencriptar(cifradoTexto, "otro");
		} catch (Exception e) {
			otroToken = null;
		}
		assertNotEquals("{\"clave\":\"ñandú\"}", otroToken);
	}
}
