package co.com.alvivik.lib;

import android.content.Context;

import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.PreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaConsultaTarjetasDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaInicioSesionDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;

/**
 *---------------------------------------------------------------------------
 * Interfaz IPayOkClienteApi: Contrato publico de la librería.
 *---------------------------------------------------------------------------
 */
public interface IPayOkClienteApi {

	/**
	 * Metodo para iniciar los procesos de la API (cargar archivos, validar parametros, llaves, etc).
	 * @param urlApp - url de la aplicacion.
	 * @param contexto - contexto de la aplicacion.
	 * @param llaveInicial - llaveInicial con la que se cifra.
	 * @param codigoComercio - codigo del comercio
	 * @throws Exception -  error presentado.
	 */
	void iniciarApi(String urlApp, Context contexto, String llaveInicial, String codigoComercio) throws Exception;

	/**
	 * Metodo para consumir el servicio de prerregistro.
	 * @param preRegistroDTO - datos del usuario a registrar.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado.
	 */
	RespuestaPreRegistroDTO preRegistrar(PreRegistroDTO preRegistroDTO) throws Exception;

	/**
	 * Metodo para enviar los datos para crear la sesion.
	 * @param usuarioDTO - datos del usuario a iniciar sesion.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado.
	 */
	RespuestaInicioSesionDTO iniciarSesion(UsuarioDTO usuarioDTO) throws Exception;

	/**
	 * Metodo para enviar los datos del pago.
	 * @param pagoDTO - datos del pago.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado.
	 */
	RespuestaPagoDTO pago(PagoDTO pagoDTO) throws Exception;

	/**
	 * Metodo para consumir el servicio de agregar Tarjeta.
	 * @return URL del servicio con sus parametros.
	 * @throws Exception error presentado.
	 */
	String agregarTarjeta() throws Exception;

	/**
	 * Metodo para consumir el servicio de consulta de Tarjetas.
	 * @param usuarioDTO datos del usuario.
	 * @return Listado de Tarjetas.
	 * @throws Exception error presentado.
	 */
	RespuestaConsultaTarjetasDTO consultarMediosPagos(UsuarioDTO usuarioDTO) throws Exception;
}
