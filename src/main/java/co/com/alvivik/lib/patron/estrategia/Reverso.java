/*
 * Settles a payment that Pago stored but never saw answered. It reads the record from
 * PersistenciaPago, re-encrypts it with the token saved inside it, and sends it as service 6 with
 * the stored transaction number and user id. The record is deleted only when the reply code is
 * "00", so a failed or unanswered reversal is retried on the next call. With nothing stored it
 * returns "00" without any network call, and Pago treats that as clear to proceed.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.encapsulacion.dto.BaseRespuestaDTO;
import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.persistencia.impl.PersistenciaPago;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;

import java.util.HashMap;

/**
 * Clase que controla cualquier transaccion que se realice.
 */
public class Reverso {

	/**
	 * Metodo que que se encarga de realizar el reverso de transacicones pendientes.
	 * @return BaseRespuestaDTO con la respuesta del API en la nube.
	 * @throws Exception Excepcion con el error controlado.
	 */
	public BaseRespuestaDTO reverso() throws Exception {

		// Created up front so the no-record and no-reply branches can fill it in; a decoded reply
		// replaces it entirely.
		BaseRespuestaDTO respuestaReversoDTO = new BaseRespuestaDTO();
		PagoDTO pagoDTO = null;
		String transaccionJSON = null;
		Comunicacion comunicacion = new Comunicacion();
		CifradoDatosEstandar cifradoDatos = null;
		HashMap<String, String> parametros = new HashMap<String, String>();
		String llave = null;
		String vector = null;
		String datosEncriptados = null;
		String hashArchivo = null;
		String respuestaEncriptada = null;
		String respuestaDesencriptada = null;

		try {

			Log.i("LIB_API", "Se verifica si ay un reverso pendiente.");

			// A null result here means no payment is pending.
			pagoDTO = PersistenciaPago.getInstance().consultar();


			if(pagoDTO != null) {

				Log.i("LIB_API", "Se convierte a json");
				transaccionJSON = UtilidadesGSon.obtenerJSON(pagoDTO);

				Log.i("LIB_API", "Se inicia el objeto para cifrar");
				vector = UtilidadesArchivos.getInstance().getProperty("vector");
				llave = UtilidadesConfiguracion.getInstance().getLlave();

				cifradoDatos = new CifradoDatosEstandar(llave, vector);

				Log.i("LIB_API", "Se encriptan los datos");
				// The token comes from the stored DTO rather than the configuration, so the
				// reversal uses the token that was current when the original payment was made.
				datosEncriptados = cifradoDatos.encriptar(transaccionJSON, pagoDTO.getToken());

				Log.i("LIB_API", "Se calcula el hash");
				hashArchivo = UtilidadesArchivos.getInstance().obtenerHashArchivo("archivoAutenticacion.key");

				Log.i("LIB_API", "Se cargan los parametros");
				String codigoComercio = UtilidadesConfiguracion.getInstance().getCodigoComercio();

				parametros.put("codigoComercio", codigoComercio);
				parametros.put("hashAutenticacion", hashArchivo);
				// The stored consecutivo string, set by Pago from the authentication transaction
				// number, identifies the payment being reversed.
				parametros.put("transaccionId", pagoDTO.getConsecutivo());
				parametros.put("usuarioId", pagoDTO.getUsuarioId());
				parametros.put("datosEncriptados", datosEncriptados);

				Log.i("LIB_API", "Se envia la transaccion");
				respuestaEncriptada = comunicacion.enviarTransaccion(6, parametros);

				if(respuestaEncriptada != null) {

					Log.i("LIB_API", "Se desencripta la respuesta");
					respuestaDesencriptada = cifradoDatos.desencriptar(respuestaEncriptada, pagoDTO.getToken());

					Log.i("LIB_API", "Se convierte al DTO a retornar");
					respuestaReversoDTO = UtilidadesGSon.obtenerDTO(respuestaDesencriptada, BaseRespuestaDTO.class);

					// Any code other than "00" leaves the record stored, and Pago stops with that
					// code.
					if(respuestaReversoDTO.getCodigoRespuesta().equals("00")) {

						PersistenciaPago.getInstance().eliminarTodo();
					}
				} else {

					// No reply gives code "01" and keeps the record, so the caller does not go on
					// to a new payment.
					respuestaReversoDTO.setCodigoRespuesta("01");
					respuestaReversoDTO.setMensajeUsuario("No se obtuvo respuesta.");
				}
			} else {

				// Only the code is set, and the user message stays empty.
				respuestaReversoDTO.setCodigoRespuesta("00");
			}

		} catch(Exception e) {

			Log.e("LIB_API", "Error en Reverso: ", e);
			throw e;
		} finally {

			pagoDTO = null;
			transaccionJSON = null;
			comunicacion = null;
			cifradoDatos = null;
			parametros = null;
			llave = null;
			vector = null;
			datosEncriptados = null;
			hashArchivo = null;
			respuestaEncriptada = null;
			respuestaDesencriptada = null;
		}

		return respuestaReversoDTO;
	}
}
