/*
 * Runs one payment end to end, passing each stage's result code back to the caller when that stage
 * does not succeed. It first validates the DTO and asks Reverso to settle any payment left stored
 * by an earlier call. Only then does it authenticate to get a token and a transaction number,
 * which it keeps in the shared UtilidadesConfiguracion singleton. The payment JSON is encrypted
 * and the DTO is stored through PersistenciaPago before it is sent. That stored copy is what
 * Reverso finds and reverses on the next call if the reply never arrives.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.encapsulacion.dto.BaseRespuestaDTO;
import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaAutenticacionDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPagoDTO;
import co.com.alvivik.lib.persistencia.impl.PersistenciaPago;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;

import java.util.HashMap;

/**
 * Clase que controla cualquier transaccion que se realice.
 */
public class Pago {

	/**
	 * Metodo que que realiza una transaccion de pago.
	 * @param pagoDTO PagoDTO con los datos a validar.
	 * @return RespuestaPagoDTO con la respuesta del API en la nube.
	 * @throws Exception Excepcion con el error controlado.
	 */
	public RespuestaPagoDTO pago(PagoDTO pagoDTO) throws Exception {

		RespuestaPagoDTO respuestaPagoDTO = null;
		RespuestaAutenticacionDTO respuestaAutenticacionDTO = null;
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
		BaseRespuestaDTO baseRespuestaDTO = null;

		try {

			Log.i("LIB_API", "Se valida el DTO");
			if(pagoDTO == null) {

				throw new Exception("Objeto pagoDTO incorrecto.");

			} else {

				// Runs before the reversal and authentication calls, so an invalid DTO fails
				// without any network traffic.
				validarDatos(pagoDTO);
				Log.i("LIB_API", "Se verifica si se debe enviar reverso.");
				Reverso reverso = new Reverso();
				// This must happen before authentication so that a payment stored by an earlier
				// call is settled before a new one starts.
				baseRespuestaDTO = reverso.reverso();

				// Reverso also returns "00" when nothing is stored, so the normal path continues
				// here; any other code is copied into the result in the else branch.
				if(baseRespuestaDTO.getCodigoRespuesta().equals("00")) {

					Log.i("LIB_API", "Se envia la autenticacion financiera");
					Autenticacion autenticacion = new Autenticacion();
					respuestaAutenticacionDTO = autenticacion.autenticar();

					if(respuestaAutenticacionDTO != null) {

						Log.i("LIB_API", "Se verifica si la autenticaicon fue exitosa");
						if(respuestaAutenticacionDTO.getCodigoRespuesta().equals("00")) {

							// A transaction number of 0 is treated as missing and ends the payment
							// with an exception.
							if(respuestaAutenticacionDTO.getNumeroTransaccion() != 0) {

								if(respuestaAutenticacionDTO.getToken() != null && respuestaAutenticacionDTO.getToken().length() != 0) {

									// The token is written to the singleton first because the
									// encryption, the DTO copy and the decryption below all read
									// it back from there.
									UtilidadesConfiguracion.getInstance().setToken(respuestaAutenticacionDTO.getToken());
									// Set before the JSON conversion so the number travels inside
									// the encrypted payload; for example, 123 becomes "123". The
									// stored copy carries it to Reverso as transaccionId.
									pagoDTO.setConsecutivo(""+respuestaAutenticacionDTO.getNumeroTransaccion());

									Log.i("LIB_API", "Se convierte a json");
									transaccionJSON = UtilidadesGSon.obtenerJSON(pagoDTO);

									Log.i("LIB_API", "Se inicia el objeto para cifrar");
									vector = UtilidadesArchivos.getInstance().getProperty("vector");
									// Payments use getLlave, while PreRegistro encrypts with
									// getLlaveInicial.
									llave = UtilidadesConfiguracion.getInstance().getLlave();

									cifradoDatos = new CifradoDatosEstandar(llave, vector);

									Log.i("LIB_API", "Se encriptan los datos");
									// The token is passed to the cipher here, and the same token
									// must be given to desencriptar later for the reply to decode.
									datosEncriptados = cifradoDatos.encriptar(transaccionJSON, UtilidadesConfiguracion.getInstance().getToken());

									Log.i("LIB_API", "Se calcula el hash");
									hashArchivo = UtilidadesArchivos.getInstance().obtenerHashArchivo("archivoAutenticacion.key");

									Log.i("LIB_API", "Se cargan los parametros");
									String codigoComercio = UtilidadesConfiguracion.getInstance().getCodigoComercio();

									// User id and token are set after serialization, so they are
									// not in the encrypted JSON. They exist so the stored copy
									// gives Reverso the user id and token it needs.
									pagoDTO.setUsuarioId(""+UtilidadesConfiguracion.getInstance().getUsuarioId());
									pagoDTO.setToken(UtilidadesConfiguracion.getInstance().getToken());

									// The record is stored before sending and is removed only
									// after a reply is decoded. After a null reply or an exception
									// it stays, and the next pago call reverses it.
									PersistenciaPago.getInstance().insertar(pagoDTO);

									parametros.put("codigoComercio", codigoComercio);
									parametros.put("hashAutenticacion", hashArchivo);
									parametros.put("transaccionId", respuestaAutenticacionDTO.getNumeroTransaccion()+"");
									parametros.put("usuarioId", UtilidadesConfiguracion.getInstance().getUsuarioId()+"");
									parametros.put("datosEncriptados", datosEncriptados);

									Log.i("LIB_API", "Se envia la transaccion");
									respuestaEncriptada = comunicacion.enviarTransaccion(5, parametros);

									// No reply gives code "01" without throwing, and the stored
									// record is kept for reversal.
									if(respuestaEncriptada == null) {

										respuestaPagoDTO = new RespuestaPagoDTO();
										respuestaPagoDTO.setCodigoRespuesta("01");
										respuestaPagoDTO.setMensajeUsuario("No se obtuvo respuesta.");

									} else {

										Log.i("LIB_API", "Se desencripta la respuesta");
										respuestaDesencriptada = cifradoDatos.desencriptar(respuestaEncriptada, UtilidadesConfiguracion.getInstance().getToken());

										System.out.println("respuestaDesencriptada: " + respuestaDesencriptada);

										Log.i("LIB_API", "Se convierte al DTO a retornar");
										respuestaPagoDTO = UtilidadesGSon.obtenerDTO(respuestaDesencriptada, RespuestaPagoDTO.class);

										// Cleared after any decoded reply, whatever its response
										// code.
										PersistenciaPago.getInstance().eliminarTodo();
									}
								} else {

									throw new Exception("Numero de Transaccion incorrecto.");
								}
							} else {

								throw new Exception("Numero de Transaccion incorrecto.");
							}
						} else {

							// A failed authentication returns its own code and message; nothing is
							// encrypted or stored.
							respuestaPagoDTO = new RespuestaPagoDTO();
							respuestaPagoDTO.setCodigoRespuesta(respuestaAutenticacionDTO.getCodigoRespuesta());
							respuestaPagoDTO.setMensajeUsuario(respuestaAutenticacionDTO.getMensajeUsuario());
						}
					} else {

						throw new Exception("Error en la autenticacion.");
					}
				} else {

					respuestaPagoDTO = new RespuestaPagoDTO();
					respuestaPagoDTO.setCodigoRespuesta(baseRespuestaDTO.getCodigoRespuesta());
					respuestaPagoDTO.setMensajeUsuario(baseRespuestaDTO.getMensajeUsuario());
				}

			}

		} catch(Exception e) {

			// Logged and rethrown unchanged, so callers get the original exception; the finally
			// block runs on both paths.
			Log.e("LIB_API", "Error en Pago: ", e);
			throw e;
		} finally {

			baseRespuestaDTO = null;
			respuestaAutenticacionDTO = null;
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

		return respuestaPagoDTO;
	}

	/**
	 * Metodo que valida la informacion establecida en el DTO.
	 * @param pagoDTO PagoDTO con los datos a validar.
	 * @throws Exception Excepcion con el error controlado.
	 */
	private void validarDatos(PagoDTO pagoDTO) throws Exception {

		// The three required text fields are only checked for null or empty; valorCompra is not
		// parsed as a number.
		if(pagoDTO.getMedioPagoId() == null || pagoDTO.getMedioPagoId().length() == 0) {

			throw new Exception("Medio de pago incorrecto.");
		}
		if(pagoDTO.getTipoMedioPagoId() == null || pagoDTO.getTipoMedioPagoId().length() == 0) {

			throw new Exception("Tipo Medio de pago incorrecto.");
		}
		if(pagoDTO.getValorCompra() == null || pagoDTO.getValorCompra().length() == 0) {

			throw new Exception("Valor de compra incorrecto.");
		}
		// All four tax fields must parse as doubles: "19.5" passes, while "abc", "" or null
		// throws, and each becomes the same "Formato de impuestos incorrecto." exception.
		try {

			Double.parseDouble(pagoDTO.getValorIva());
			Double.parseDouble(pagoDTO.getValorBaseDevolucion());
			Double.parseDouble(pagoDTO.getValorInc());
			Double.parseDouble(pagoDTO.getValorPropina());
		} catch(Exception e) {

			throw new Exception("Formato de impuestos incorrecto.");
		}
	}
}
