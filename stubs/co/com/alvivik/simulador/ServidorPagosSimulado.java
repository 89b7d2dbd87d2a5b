// STAND-IN for the remote payments service, used by the example (ejemplo/) and the tests; not the real service.
package co.com.alvivik.simulador;

import co.com.alvivik.lib.encapsulacion.dto.BaseRespuestaDTO;
import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.PreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaAutenticacionComercioDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaAutenticacionDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaConsultaTarjetasDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaInicioSesionDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.TarjetaDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.seguridad.encripcion.CalcularSHA512;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;
import co.com.obveza.verificadorintegridadarchivo.impl.ComprobarIntegridadArchivoImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 *---------------------------------------------------------------------------
 * Servidor simulado: habla el protocolo de la librería en 127.0.0.1, con su
 * propio cifrado, hashes y JSON, y guarda usuarios, tarjetas y transacciones en memoria.
 *---------------------------------------------------------------------------
 */
public class ServidorPagosSimulado {

	/** Usuario registrado. */
	private static class Usuario {
		long id;
		String correo;
		String clave;
		String llave;
		List<TarjetaDTO> tarjetas = new ArrayList<TarjetaDTO>();
	}

	/** Transaccion financiera autorizada (servicio 4). */
	private static class Transaccion {
		long usuarioId;
		String token;
	}

	private static final long COMERCIO_ID = 1;

	private final String codigoComercio;
	private final String llaveInicial;
	private final Properties archivo = new Properties();
	private final String hashArchivo;
	private final Map<String, Usuario> usuarios = new HashMap<String, Usuario>();
	private final Map<Long, Transaccion> transacciones = new HashMap<Long, Transaccion>();
	private final Set<Long> aprobadas = new HashSet<Long>();
	private final Set<Long> reversadas = new HashSet<Long>();
	private long secuencia = 0;
	private boolean siguientePagoSinRespuesta = false;
	private String codigoSiguienteReverso = "00";
	private HttpServer servidor;

	/**
	 * @param codigoComercio codigo del comercio.
	 * @param llaveInicial llave inicial del comercio.
	 * @param rutaArchivo ruta del archivo de autenticacion del comercio (vector, token, usuario, clave).
	 */
	public ServidorPagosSimulado(String codigoComercio, String llaveInicial, String rutaArchivo) throws Exception {
		this.codigoComercio = codigoComercio;
		this.llaveInicial = llaveInicial;
		try (InputStream entrada = new FileInputStream(rutaArchivo)) {
			archivo.load(entrada);
		}
		hashArchivo = new ComprobarIntegridadArchivoImpl().calcularSHA1(
				new String(Files.readAllBytes(Paths.get(rutaArchivo)), StandardCharsets.UTF_8));
	}

	/**
	 * Inicia el servidor.
	 * @param puerto puerto a usar (0 = cualquiera libre).
	 * @return URL base del servicio.
	 */
	public String iniciar(int puerto) throws Exception {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	public void detener() {
		servidor.stop(0);
	}

	/** El siguiente pago se registra pero queda sin respuesta (para probar el reverso). */
	public synchronized void dejarSiguientePagoSinRespuesta() {
		siguientePagoSinRespuesta = true;
	}

	/** El siguiente reverso responde con este codigo; con null queda sin respuesta. */
	public synchronized void responderSiguienteReverso(String codigo) {
		codigoSiguienteReverso = codigo;
	}

	public synchronized boolean estaReversada(long numeroTransaccion) {
		return reversadas.contains(numeroTransaccion);
	}

	private synchronized void atender(HttpExchange intercambio) throws java.io.IOException {
		try {
			String ruta = intercambio.getRequestURI().getPath();
			if (ruta.equals("/agregarTarjeta")) {
				agregarTarjeta(intercambio);
				return;
			}
			Map<String, String> campos = leerFormulario(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!codigoComercio.equals(campos.get("codigoComercio")) || !hashArchivo.equals(campos.get("hashAutenticacion"))) {
				responder(intercambio, 403, "Comercio no autorizado.");
				return;
			}
			String vector = archivo.getProperty("vector");
			String llave = llaveInicial;
			String token = archivo.getProperty("token");
			Usuario usuario = null;
			Transaccion transaccion = null;
			long transaccionId = 0;
			if (ruta.equals("/pago") || ruta.equals("/reverso")) {
				transaccionId = Long.parseLong(campos.get("transaccionId"));
				transaccion = transacciones.get(transaccionId);
				usuario = buscarPorId(Long.parseLong(campos.get("usuarioId")));
				if (transaccion == null || usuario == null || transaccion.usuarioId != usuario.id) {
					responder(intercambio, 403, "Transaccion desconocida.");
					return;
				}
				llave = usuario.llave;
				token = transaccion.token;
			}
			CifradoDatosEstandar cifrado = new CifradoDatosEstandar(llave, vector);
			String datos = cifrado.desencriptar(campos.get("datosEncriptados"), token);
			Object respuesta;
			switch (ruta) {
				case "/preRegistro": respuesta = preRegistro(UtilidadesGSon.obtenerDTO(datos, PreRegistroDTO.class)); break;
				case "/autenticacionComercio": respuesta = autenticacionComercio(UtilidadesGSon.obtenerDTO(datos, UsuarioDTO.class)); break;
				case "/inicioSesion": respuesta = inicioSesion(UtilidadesGSon.obtenerDTO(datos, UsuarioDTO.class)); break;
				case "/autenticacion": respuesta = autenticacion(UtilidadesGSon.obtenerDTO(datos, UsuarioDTO.class)); break;
				case "/consultaTarjetas": respuesta = consultaTarjetas(UtilidadesGSon.obtenerDTO(datos, UsuarioDTO.class)); break;
				case "/pago":
					respuesta = pago(usuario, transaccionId, UtilidadesGSon.obtenerDTO(datos, PagoDTO.class));
					if (siguientePagoSinRespuesta) {
						siguientePagoSinRespuesta = false;
						intercambio.close();
						return;
					}
					break;
				case "/reverso":
					String codigo = codigoSiguienteReverso;
					codigoSiguienteReverso = "00";
					if (codigo == null) {
						intercambio.close();
						return;
					}
					if (codigo.equals("00")) {
						reversadas.add(transaccionId);
					}
					respuesta = respuesta(codigo, codigo.equals("00") ? "Transaccion reversada." : "Reverso rechazado.", new BaseRespuestaDTO());
					break;
				default: responder(intercambio, 404, "Servicio desconocido."); return;
			}
			responder(intercambio, 200, cifrado.encriptar(UtilidadesGSon.obtenerJSON(respuesta), token));
		} catch (Exception e) {
			responder(intercambio, 400, "Solicitud incorrecta: " + e);
		}
	}

	private Object preRegistro(PreRegistroDTO datos) {
		RespuestaPreRegistroDTO respuesta = new RespuestaPreRegistroDTO();
		if (usuarios.containsKey(datos.getCorreo())) {
			return respuesta("02", "El correo ya esta registrado.", respuesta);
		}
		Usuario usuario = new Usuario();
		usuario.id = ++secuencia;
		usuario.correo = datos.getCorreo();
		usuario.clave = datos.getClave();
		usuarios.put(usuario.correo, usuario);
		respuesta.setUsuarioId(usuario.id);
		return respuesta("00", "Usuario registrado.", respuesta);
	}

	private Object autenticacionComercio(UsuarioDTO datos) {
		RespuestaAutenticacionComercioDTO respuesta = new RespuestaAutenticacionComercioDTO();
		if (!archivo.getProperty("usuario").equals(datos.getUsuario()) || !archivo.getProperty("clave").equals(datos.getClave())) {
			return respuesta("05", "Comercio no autorizado.", respuesta);
		}
		respuesta.setComercioId(COMERCIO_ID);
		return respuesta("00", "Comercio autenticado.", respuesta);
	}

	private Object inicioSesion(UsuarioDTO datos) {
		RespuestaInicioSesionDTO respuesta = new RespuestaInicioSesionDTO();
		Usuario usuario = usuarios.get(datos.getUsuario());
		if (usuario == null || !usuario.clave.equals(datos.getClave())) {
			return respuesta("04", "Usuario o clave incorrectos.", respuesta);
		}
		usuario.llave = UUID.randomUUID().toString();
		respuesta.setUsuarioId(usuario.id);
		respuesta.setLlave(usuario.llave);
		return respuesta("00", "Sesion iniciada.", respuesta);
	}

	private Object autenticacion(UsuarioDTO datos) {
		RespuestaAutenticacionDTO respuesta = new RespuestaAutenticacionDTO();
		Usuario usuario = validarUsuario(datos);
		if (usuario == null) {
			return respuesta("04", "Usuario o clave incorrectos.", respuesta);
		}
		Transaccion transaccion = new Transaccion();
		transaccion.usuarioId = usuario.id;
		transaccion.token = UUID.randomUUID().toString();
		transacciones.put(++secuencia, transaccion);
		respuesta.setNumeroTransaccion(secuencia);
		respuesta.setToken(transaccion.token);
		return respuesta("00", "Transaccion autorizada.", respuesta);
	}

	private Object consultaTarjetas(UsuarioDTO datos) {
		RespuestaConsultaTarjetasDTO respuesta = new RespuestaConsultaTarjetasDTO();
		Usuario usuario = validarUsuario(datos);
		if (usuario == null) {
			return respuesta("04", "Usuario o clave incorrectos.", respuesta);
		}
		respuesta.setTarjetas(usuario.tarjetas);
		return respuesta("00", "Consulta exitosa.", respuesta);
	}

	private Object pago(Usuario usuario, long transaccionId, PagoDTO pago) {
		for (TarjetaDTO tarjeta : usuario.tarjetas) {
			if (tarjeta.getMedioPagoId().equals(pago.getMedioPagoId())) {
				aprobadas.add(transaccionId);
				return respuesta("00", "Pago aprobado.", new BaseRespuestaDTO());
			}
		}
		return respuesta("03", "El medio de pago no pertenece al usuario.", new BaseRespuestaDTO());
	}

	/** Pagina para agregar tarjeta: GET muestra el formulario, POST guarda la tarjeta. */
	private void agregarTarjeta(HttpExchange intercambio) throws Exception {
		boolean envio = intercambio.getRequestMethod().equals("POST");
		Map<String, String> campos = leerFormulario(envio
				? new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: intercambio.getRequestURI().getRawQuery());
		Usuario usuario = buscarPorId(Long.parseLong(campos.getOrDefault("usuarioID", "0")));
		if (usuario == null || !usuario.correo.equals(campos.get("usuario"))
				|| !new CalcularSHA512().calcularHash(usuario.clave).equals(campos.get("clave"))) {
			responder(intercambio, 403, "Usuario no autorizado.");
			return;
		}
		if (envio) {
			String numero = campos.get("numeroTarjeta");
			TarjetaDTO tarjeta = new TarjetaDTO();
			tarjeta.setMedioPagoId(String.valueOf(++secuencia));
			tarjeta.setTipoMedioPagoId(campos.get("tipoMedioPagoId"));
			tarjeta.setNumeroTarjeta("************" + numero.substring(numero.length() - 4));
			usuario.tarjetas.add(tarjeta);
			responder(intercambio, 200, "<html><body><p>Tarjeta agregada: " + tarjeta.getNumeroTarjeta() + "</p></body></html>");
			return;
		}
		StringBuilder html = new StringBuilder("<html><body><form method=\"post\" action=\"/agregarTarjeta\">");
		for (String oculto : new String[] {"usuarioID", "usuario", "clave"}) {
			html.append("<input type=\"hidden\" name=\"").append(oculto).append("\" value=\"").append(campos.get(oculto)).append("\">");
		}
		html.append("<input name=\"numeroTarjeta\"><input name=\"tipoMedioPagoId\"><button type=\"submit\">Agregar</button></form></body></html>");
		responder(intercambio, 200, html.toString());
	}

	private Usuario validarUsuario(UsuarioDTO datos) {
		Usuario usuario = buscarPorId(datos.getId());
		return usuario != null && usuario.correo.equals(datos.getUsuario()) && usuario.clave.equals(datos.getClave()) ? usuario : null;
	}

	private Usuario buscarPorId(long id) {
		for (Usuario usuario : usuarios.values()) {
			if (usuario.id == id) {
				return usuario;
			}
		}
		return null;
	}

	private static <T extends BaseRespuestaDTO> T respuesta(String codigo, String mensaje, T respuesta) {
		respuesta.setCodigoRespuesta(codigo);
		respuesta.setMensajeUsuario(mensaje);
		return respuesta;
	}

	private static Map<String, String> leerFormulario(String texto) {
		Map<String, String> campos = new HashMap<String, String>();
		for (String par : texto == null ? new String[0] : texto.split("&")) {
			String[] partes = par.split("=", 2);
			campos.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
					partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
		}
		return campos;
	}

	private static void responder(HttpExchange intercambio, int estado, String cuerpo) throws java.io.IOException {
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		intercambio.sendResponseHeaders(estado, bytes.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(bytes);
		}
	}
}
