/*
 * Drives the client library end to end against a local simulated payment server and prints each
 * result. It starts the server and initializes the API with the server's URL. It then
 * pre-registers a user, logs in and adds a card by submitting the card page the way a browser
 * would. Finally it lists the user's cards and pays with the first one. Each later step relies on
 * the user and session set up by the earlier ones, so the order matters, and the server is stopped
 * in a finally block whichever step fails.
 */
package co.com.alvivik.ejemplo;

import co.com.alvivik.lib.IPayOkClienteApi;
import co.com.alvivik.lib.encapsulacion.dto.BaseRespuestaDTO;
import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.PreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaConsultaTarjetasDTO;
import co.com.alvivik.lib.encapsulacion.dto.TarjetaDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.impl.PayOkClienteApi;
import co.com.alvivik.simulador.ServidorPagosSimulado;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 *---------------------------------------------------------------------------
 * Ejemplo: una aplicacion que usa la librería contra el servidor simulado
 * (stubs/). Se ejecuta con: mvn -B test -Dtest=EjemploAplicacion
 *---------------------------------------------------------------------------
 */
@RunWith(RobolectricTestRunner.class)
public class EjemploAplicacion {

	/**
	 * The merchant code and initial key go to both the simulated server and iniciarApi, so the two
	 * sides agree; the test class reuses these constants through static imports.
	 */
	public static final String CODIGO_COMERCIO = "COMERCIO01";
	public static final String LLAVE_INICIAL = "llaveInicialEjemplo";
	public static final String ARCHIVO = "ejemplo/assets/archivoAutenticacion.key";

	@Test
	public void ejecutar() throws Exception {
		ServidorPagosSimulado servidor = new ServidorPagosSimulado(CODIGO_COMERCIO, LLAVE_INICIAL, ARCHIVO);
		// The URL returned here is the base for every service path, so no fixed address is written
		// anywhere.
		String url = servidor.iniciar(0);
		try {
			IPayOkClienteApi api = PayOkClienteApi.getInstance();
			// Must run before any other API call, since it hands over the base URL, the
			// Robolectric application context and the merchant credentials.
			api.iniciarApi(url, RuntimeEnvironment.getApplication(), LLAVE_INICIAL, CODIGO_COMERCIO);
			System.out.println("iniciarApi: " + url);

			PreRegistroDTO registro = new PreRegistroDTO();
			registro.setNumeroDocumento("1020304050");
			registro.setTipoDocumento(1);
			registro.setPrimerNombre("Ana");
			registro.setPrimerApellido("Perez");
			registro.setCorreo("ana@correo.com");
			registro.setClave("clave123");
			imprimir("preRegistrar", api.preRegistrar(registro));

			UsuarioDTO usuario = new UsuarioDTO();
			usuario.setUsuario("ana@correo.com");
			usuario.setClave("clave123");
			imprimir("iniciarSesion", api.iniciarSesion(usuario));

			String urlTarjeta = api.agregarTarjeta();
			System.out.println("agregarTarjeta: " + urlTarjeta);
			// The library only returns the card page's URL; the card is stored when that page's
			// form is posted, here with number 4111111111111111 and payment type "1".
			System.out.println("  navegador: " + enviarFormularioTarjeta(urlTarjeta, "4111111111111111", "1"));

			RespuestaConsultaTarjetasDTO consulta = api.consultarMediosPagos(usuario);
			imprimir("consultarMediosPagos", consulta);
			// Takes the first card, so the list must hold at least one; an empty list throws
			// IndexOutOfBoundsException before any payment is tried.
			TarjetaDTO tarjeta = consulta.getTarjetas().get(0);
			for (TarjetaDTO t : consulta.getTarjetas()) {
				System.out.println("  tarjeta " + t.getMedioPagoId() + " (tipo " + t.getTipoMedioPagoId() + "): " + t.getNumeroTarjeta());
			}

			PagoDTO pago = new PagoDTO();
			pago.setMedioPagoId(tarjeta.getMedioPagoId());
			pago.setTipoMedioPagoId(tarjeta.getTipoMedioPagoId());
			// Amounts are decimal strings; 50000 equals the base 42000 plus IVA 8000 plus INC 0
			// plus tip 0.
			pago.setValorCompra("50000");
			pago.setValorIva("8000");
			pago.setValorBaseDevolucion("42000");
			pago.setValorInc("0");
			pago.setValorPropina("0");
			imprimir("pago", api.pago(pago));
		} finally {
			// Running this in finally frees the server even when a step throws.
			servidor.detener();
		}
	}

	/**
	 * Hace lo que haria el navegador: abre la URL de agregar tarjeta, llena el formulario
	 * y lo envia.
	 * @return la pagina que responde el servicio.
	 */
	public static String enviarFormularioTarjeta(String urlTarjeta, String numeroTarjeta, String tipoMedioPagoId) throws Exception {
		String formulario = leer((HttpURLConnection) new URL(urlTarjeta).openConnection());
		// The given card fields are joined without encoding, so they must already be form-safe, as
		// plain digits are.
		StringBuilder campos = new StringBuilder("numeroTarjeta=" + numeroTarjeta + "&tipoMedioPagoId=" + tipoMedioPagoId);
		// Copies every hidden input back into the post, URL-encoded. The pattern only matches
		// attributes written in the order type, name, value with double quotes, so a field written
		// any other way is left out.
		Matcher oculto = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(formulario);
		while (oculto.find()) {
			campos.append('&').append(oculto.group(1)).append('=').append(URLEncoder.encode(oculto.group(2), StandardCharsets.UTF_8));
		}
		Matcher accion = Pattern.compile("action=\"([^\"]*)\"").matcher(formulario);
		accion.find();
		// The action is resolved against the page's own URL, so a relative action still posts to
		// the same host.
		HttpURLConnection envio = (HttpURLConnection) new URL(new URL(urlTarjeta), accion.group(1)).openConnection();
		envio.setRequestMethod("POST");
		envio.setDoOutput(true);
		try (OutputStream salida = envio.getOutputStream()) {
			salida.write(campos.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Calling leer on the POST connection sends the body and requires a 200 reply.
		return leer(envio);
	}

	private static String leer(HttpURLConnection conexion) throws Exception {
		// getResponseCode performs the request. Any status other than 200, redirects included,
		// becomes an Exception whose message is "HTTP " plus the code, for example "HTTP 404".
		if (conexion.getResponseCode() != 200) {
			throw new Exception("HTTP " + conexion.getResponseCode());
		}
		return new String(conexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void imprimir(String llamado, BaseRespuestaDTO respuesta) {
		// Prints one line per call: the call name, the response code such as 00, and the user
		// message.
		System.out.println(llamado + ": " + respuesta.getCodigoRespuesta() + " " + respuesta.getMensajeUsuario());
	}
}
