/*
 * Runs ClienteHttpRestServiceFacade against a loopback HttpServer that is started once per class
 * and shared by all tests. Its handler echoes each request or returns fixed bodies, so the tests
 * can check parameter encoding, headers, conversion into a class, gzip decoding, error status and
 * argument checks.
 */
package co.com.obveza.android.clientehttp.impl;

import static co.com.obveza.android.clientehttp.IClienteHttpGenericoAndroid.MetodoHttp.GET;
import static co.com.obveza.android.clientehttp.IClienteHttpGenericoAndroid.MetodoHttp.POST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import co.com.alvivik.lib.encapsulacion.dto.BaseRespuestaDTO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClienteHttpRestServiceFacadeTest {

	private static HttpServer servidor;
	private static String url;
	private final ClienteHttpRestServiceFacade cliente = new ClienteHttpRestServiceFacade();

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address, so the real port is
		// read back after start to build url.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", ClienteHttpRestServiceFacadeTest::responder);
		servidor.start();
		url = "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	@AfterClass
	public static void detenerServidor() {
		servidor.stop(0);
	}

	/** /eco repite la solicitud; /json, /numero y /gzip dan su cuerpo; /error responde 500. */
	private static void responder(HttpExchange intercambio) throws java.io.IOException {
		String ruta = intercambio.getRequestURI().getPath();
		byte[] cuerpo;
		switch (ruta) {
			case "/eco":
				// Joins the method, raw query, body, Accept, Accept-Charset and X-Prueba with
				// single spaces. An absent query or header prints as null, and an empty one leaves
				// two spaces side by side; the expected strings in the tests rely on both.
				cuerpo = (intercambio.getRequestMethod() + " " + intercambio.getRequestURI().getRawQuery() + " "
						+ new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
						+ intercambio.getRequestHeaders().getFirst("Accept") + " "
						+ intercambio.getRequestHeaders().getFirst("Accept-Charset") + " "
						+ intercambio.getRequestHeaders().getFirst("X-Prueba")).getBytes(StandardCharsets.UTF_8);
				break;
			case "/json":
				cuerpo = "{\"codigoRespuesta\":\"00\",\"mensajeUsuario\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
				break;
			case "/numero":
				cuerpo = "42".getBytes(StandardCharsets.UTF_8);
				break;
			case "/gzip":
				ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(comprimido)) {
					gzip.write("comprimido".getBytes(StandardCharsets.UTF_8));
				}
				cuerpo = comprimido.toByteArray();
				intercambio.getResponseHeaders().add("Content-Encoding", "gzip");
				break;
			default:
				cuerpo = new byte[0];
		}
		// A length of -1 tells HttpServer there is no body, so /error and unknown paths send
		// headers only; only /error gets status 500.
		intercambio.sendResponseHeaders(ruta.equals("/error") ? 500 : 200, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(cuerpo);
		}
	}

	/**
	 * Arguments alternate key and value; an odd count makes the last key read past the array and
	 * throw.
	 */
	private static HashMap<String, String> mapa(String... pares) {
		HashMap<String, String> mapa = new HashMap<String, String>();
		for (int i = 0; i < pares.length; i += 2) {
			mapa.put(pares[i], pares[i + 1]);
		}
		return mapa;
	}

	@Test
	public void getEnviaLosParametrosEnLaConsulta() throws Exception {
		assertEquals("GET q=a+b  */* UTF-8 null", cliente.enviar(GET, 5000, url + "/eco", mapa("q", "a b")));
		assertEquals("GET   */* UTF-8 null", cliente.consumirServicio(GET, 5000, url + "/eco", mapa(), null));
	}

	@Test
	public void postEnviaElFormularioConLosEncabezados() throws Exception {
		// On POST the parameters travel in the body, so the query echoes as null; the extra header
		// map overrides Accept and adds X-Prueba.
		assertEquals("POST null x=1+2 text/plain UTF-8 si", cliente.enviar(POST, 5000, url + "/eco",
				mapa("x", "1 2"), mapa("X-Prueba", "si", "Accept", "text/plain")));
		assertEquals("POST null  */* UTF-8 null", cliente.consumirServicio(POST, 5000, url + "/eco", mapa(), null));
	}

	@Test
	public void enviarConClaseConvierteLaRespuesta() throws Exception {
		BaseRespuestaDTO respuesta = cliente.enviar(POST, 5000, url + "/json", mapa("a", "1"), BaseRespuestaDTO.class);
		assertEquals("00", respuesta.getCodigoRespuesta());
		assertEquals("ok", respuesta.getMensajeUsuario());
		// Asking for int.class still yields the boxed Integer 42 parsed from the body.
		assertEquals(Integer.valueOf(42), cliente.enviar(GET, 5000, url + "/numero", int.class));
	}

	@Test
	public void respuestaDeErrorDaNuloYGzipSeDescomprime() throws Exception {
		// A 500 status comes back as a null result, not an exception.
		assertNull(cliente.enviar(POST, 5000, url + "/error", mapa("a", "1")));
		// The server sends this body gzip-compressed with Content-Encoding gzip; the test expects
		// the client to inflate it back to text.
		assertEquals("comprimido", cliente.enviar(POST, 5000, url + "/gzip", mapa("a", "1")));
	}

	@Test
	public void argumentosInvalidosSeRechazan() throws Exception {
		// Rejected inputs are a null method, a timeout of 999 (5000 is accepted elsewhere), a null
		// URL, a POST with no parameters, a null header map and a null target class. The casts
		// pick the overload under test.
		assertThrows(IllegalArgumentException.class, () -> cliente.enviar(null, 5000, url));
		assertThrows(IllegalArgumentException.class, () -> cliente.enviar(GET, 999, url));
		assertThrows(IllegalArgumentException.class, () -> cliente.enviar(GET, 5000, null));
		assertThrows(IllegalArgumentException.class, () -> cliente.enviar(POST, 5000, url, new HashMap<String, String>()));
		assertThrows(IllegalArgumentException.class, () -> cliente.enviar(POST, 5000, url, mapa("a", "1"), (HashMap<String, String>) null));
		assertThrows(IllegalArgumentException.class, () -> cliente.enviar(GET, 5000, url, (Class<Object>) null));
	}
}
