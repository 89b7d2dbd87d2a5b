/*
 * Sends library transactions to the cloud services. obtenerServicio maps a service number to the
 * configured base URL plus that service's path. enviarTransaccion logs the number and posts the
 * parameters to that URL through the HTTP client facade, waiting up to 30 seconds. The base URL is
 * read from UtilidadesConfiguracion on every call, so it must be set before anything is sent.
 */
package co.com.alvivik.lib.comunicacion;

import android.util.Log;

import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.obveza.android.clientehttp.IClienteHttpGenericoAndroid.MetodoHttp;
import co.com.obveza.android.clientehttp.impl.ClienteHttpRestServiceFacade;

import java.util.HashMap;

/**
 *---------------------------------------------------------------------------
 * Comunicacion: Envio de las transacciones a los servicios de la nube.
 *---------------------------------------------------------------------------
 */
public class Comunicacion {

	/**
	 * Tiempo maximo de espera por la respuesta de un servicio, en milisegundos.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Ruta de cada servicio, por su numero: 1 pre-registro, 2 autenticacion de comercio,
	 * 3 inicio de sesion, 4 autenticacion financiera, 5 pago, 6 reverso,
	 * 7 pagina para agregar tarjeta (recibe los parametros a continuacion), 8 consulta de tarjetas.
	 */
	private static final String[] SERVICIOS = {null, "/preRegistro", "/autenticacionComercio",
			"/inicioSesion", "/autenticacion", "/pago", "/reverso", "/agregarTarjeta?", "/consultaTarjetas"};

	/**
	 * Metodo que retorna la URL de un servicio.
	 * @param servicio numero del servicio.
	 * @return URL del servicio.
	 */
	public String obtenerServicio(int servicio) {
		return UtilidadesConfiguracion.getInstance().getUrl() + SERVICIOS[servicio];
	}

	/**
	 * Metodo que envia una transaccion (POST) a un servicio.
	 * @param servicio numero del servicio.
	 * @param parametros parametros de la transaccion.
	 * @return respuesta del servicio, o null si no se obtuvo respuesta.
	 * @throws Exception error presentado.
	 */
	public String enviarTransaccion(int servicio, HashMap<String, String> parametros) throws Exception {
		Log.i("LIB_API", "Se envia la transaccion al servicio " + servicio);
		return new ClienteHttpRestServiceFacade().enviar(MetodoHttp.POST, TIMEOUT, obtenerServicio(servicio), parametros);
	}
}
