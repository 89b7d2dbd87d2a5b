/*
 * Checks each PayOkClienteApi operation against one simulated payment server shared by the whole
 * class, started once and stopped after all tests. The API singleton is re-initialized before
 * every test, but users registered on the server persist across tests, so tests use distinct
 * emails or a counter. Helpers build registration data, credentials, a logged-in user with one
 * card, and 50000 payments with a chosen card and IVA. Several tests also read or reset the
 * session state in UtilidadesConfiguracion and the pending payment in PersistenciaPago.
 */
package co.com.alvivik.lib.impl;

import static co.com.alvivik.ejemplo.EjemploAplicacion.ARCHIVO;
import static co.com.alvivik.ejemplo.EjemploAplicacion.CODIGO_COMERCIO;
import static co.com.alvivik.ejemplo.EjemploAplicacion.LLAVE_INICIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import co.com.alvivik.ejemplo.EjemploAplicacion;
import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.PreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaConsultaTarjetasDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaInicioSesionDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.persistencia.impl.PersistenciaPago;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.simulador.ServidorPagosSimulado;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayOkClienteApiTest {

	/**
	 * Expected clave parameter in the card page URL, compared as a literal; it has the
	 * 128-hex-digit shape of CalcularSHA512's output.
	 */
	private static final String CLAVE_SHA512 = "ac6aa533936ec8a8edc187cc6ce4b5a91cf8b716ceef5a40c2e17a5c88584343"
			+ "a9dbd3e0d9d9385071acd1ef20bda5cb418e6d96355b120a7637eb2ca9f4c2c9";

	private static ServidorPagosSimulado servidor;
	private static String url;
	/**
	 * Incremented on each usuarioConTarjeta call so every call gets an unused email, since the
	 * server answers a repeated email with "02".
	 */
	private static int usuarios = 0;
	private final PayOkClienteApi api = PayOkClienteApi.getInstance();

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		servidor = new ServidorPagosSimulado(CODIGO_COMERCIO, LLAVE_INICIAL, ARCHIVO);
		url = servidor.iniciar(0);
	}

	@AfterClass
	public static void detenerServidor() {
		servidor.detener();
	}

	@Before
	public void iniciarApi() throws Exception {
		// Runs before each test, so every test starts with the API pointing at the shared server.
		api.iniciarApi(url, RuntimeEnvironment.getApplication(), LLAVE_INICIAL, CODIGO_COMERCIO);
	}

	private PreRegistroDTO datosRegistro(String correo) {
		PreRegistroDTO registro = new PreRegistroDTO();
		registro.setNumeroDocumento("1020304050");
		registro.setTipoDocumento(1);
		registro.setPrimerNombre("Ana");
		registro.setPrimerApellido("Perez");
		registro.setCorreo(correo);
		registro.setClave("clave123");
		return registro;
	}

	private UsuarioDTO usuario(String correo, String clave) {
		UsuarioDTO usuario = new UsuarioDTO();
		usuario.setUsuario(correo);
		usuario.setClave(clave);
		return usuario;
	}

	/** Registra un usuario nuevo, inicia su sesion y le agrega una tarjeta. */
	private UsuarioDTO usuarioConTarjeta() throws Exception {
		String correo = "usuario" + (++usuarios) + "@correo.com";
		api.preRegistrar(datosRegistro(correo));
		UsuarioDTO usuario = usuario(correo, "clave123");
		// Login must succeed before agregarTarjeta, which needs a stored user id.
		assertEquals("00", api.iniciarSesion(usuario).getCodigoRespuesta());
		EjemploAplicacion.enviarFormularioTarjeta(api.agregarTarjeta(), "4111111111111111", "1");
		return usuario;
	}

	private PagoDTO pago(String medioPagoId, String valorIva) {
		PagoDTO pago = new PagoDTO();
		pago.setMedioPagoId(medioPagoId);
		pago.setTipoMedioPagoId("1");
		pago.setValorCompra("50000");
		pago.setValorIva(valorIva);
		pago.setValorBaseDevolucion("42000");
		pago.setValorInc("0");
		pago.setValorPropina("0");
		return pago;
	}

	@Test
	public void preRegistrarRegistraUnaVezPorCorreo() throws Exception {
		RespuestaPreRegistroDTO respuesta = api.preRegistrar(datosRegistro("nuevo@correo.com"));
		assertEquals("00", respuesta.getCodigoRespuesta());
		assertTrue(respuesta.getUsuarioId() > 0);
		// A successful pre-registration also records the new user id in UtilidadesConfiguracion.
		assertEquals(respuesta.getUsuarioId(), UtilidadesConfiguracion.getInstance().getUsuarioId());

		assertEquals("02", api.preRegistrar(datosRegistro("nuevo@correo.com")).getCodigoRespuesta());
		// An empty email is rejected with an exception rather than a response code.
		assertEquals("Correo incorrecto", assertThrows(Exception.class, () -> api.preRegistrar(datosRegistro(""))).getMessage());
	}

	@Test
	public void iniciarSesionGuardaLaSesion() throws Exception {
		api.preRegistrar(datosRegistro("sesion@correo.com"));
		// Clearing the stored id first shows that iniciarSesion, not the earlier pre-registration,
		// sets it.
		UtilidadesConfiguracion.getInstance().setUsuarioId(0);

		RespuestaInicioSesionDTO respuesta = api.iniciarSesion(usuario("sesion@correo.com", "clave123"));
		assertEquals("00", respuesta.getCodigoRespuesta());
		assertEquals(respuesta.getUsuarioId(), UtilidadesConfiguracion.getInstance().getUsuarioId());
		assertEquals(respuesta.getLlave(), UtilidadesConfiguracion.getInstance().getLlave());

		// A wrong password returns code "04" instead of throwing.
		assertEquals("04", api.iniciarSesion(usuario("sesion@correo.com", "otra")).getCodigoRespuesta());
		assertEquals("Usuario incorrecto.", assertThrows(Exception.class, () -> api.iniciarSesion(usuario("", "clave123"))).getMessage());
	}

	@Test
	public void agregarTarjetaDaLaPaginaDelUsuario() throws Exception {
		// With usuarioId at 0 there is no user to build the page URL for, so agregarTarjeta
		// throws.
		UtilidadesConfiguracion.getInstance().setUsuarioId(0);
		assertEquals("No hay datos de pre-registro de usuario", assertThrows(Exception.class, () -> api.agregarTarjeta()).getMessage());

		long id = api.preRegistrar(datosRegistro("ana+tarjeta@correo.com")).getUsuarioId();
		String urlTarjeta = api.agregarTarjeta();
		assertEquals(url + "/agregarTarjeta?usuarioID=" + id + "&usuario=ana%2Btarjeta%40correo.com&clave=" + CLAVE_SHA512, urlTarjeta);
		assertTrue(EjemploAplicacion.enviarFormularioTarjeta(urlTarjeta, "4111111111111111", "1").contains("************1111"));
	}

	@Test
	public void consultarMediosPagosListaLasTarjetas() throws Exception {
		RespuestaConsultaTarjetasDTO respuesta = api.consultarMediosPagos(usuarioConTarjeta());
		assertEquals("00", respuesta.getCodigoRespuesta());
		assertEquals(1, respuesta.getTarjetas().size());
		assertEquals("************1111", respuesta.getTarjetas().get(0).getNumeroTarjeta());
		assertEquals("1", respuesta.getTarjetas().get(0).getTipoMedioPagoId());
	}

	@Test
	public void pagoConLaTarjetaDelUsuario() throws Exception {
		String medioPagoId = api.consultarMediosPagos(usuarioConTarjeta()).getTarjetas().get(0).getMedioPagoId();
		assertEquals("00", api.pago(pago(medioPagoId, "8000")).getCodigoRespuesta());
		// A payment method id the user does not have, "999", gets "03".
		assertEquals("03", api.pago(pago("999", "8000")).getCodigoRespuesta());
		assertEquals("Formato de impuestos incorrecto.", assertThrows(Exception.class, () -> api.pago(pago(medioPagoId, "abc"))).getMessage());
	}

	@Test
	public void pagoSinRespuestaSeReversaAntesDelSiguiente() throws Exception {
		String medioPagoId = api.consultarMediosPagos(usuarioConTarjeta()).getTarjetas().get(0).getMedioPagoId();
		// The first payment gets no answer, returns "01" and stays stored. Each later payment
		// first reverses the stored one. When that reverse has no answer the call returns "01".
		// When it is answered "06", that code is returned and the stored payment is still there.
		// Only after a reverse that succeeds does the payment return "00", the first payment's
		// consecutivo show as reversed and the table become empty.
		servidor.dejarSiguientePagoSinRespuesta();
		assertEquals("01", api.pago(pago(medioPagoId, "8000")).getCodigoRespuesta());
		PagoDTO pendiente = PersistenciaPago.getInstance().consultar();
		assertNotNull(pendiente);
		assertEquals(medioPagoId, pendiente.getMedioPagoId());

		servidor.responderSiguienteReverso(null);
		assertEquals("01", api.pago(pago(medioPagoId, "8000")).getCodigoRespuesta());
		servidor.responderSiguienteReverso("06");
		assertEquals("06", api.pago(pago(medioPagoId, "8000")).getCodigoRespuesta());
		assertNotNull(PersistenciaPago.getInstance().consultar());

		assertEquals("00", api.pago(pago(medioPagoId, "8000")).getCodigoRespuesta());
		// The consecutivo read back at the start identifies the first payment on the server.
		assertTrue(servidor.estaReversada(Long.parseLong(pendiente.getConsecutivo())));
		assertNull(PersistenciaPago.getInstance().consultar());
	}
}
