/*
 * Registers a new user. The required fields are checked in a fixed order, and the first one that
 * is missing throws. The DTO is then encrypted with the initial key and an authentication value
 * read from a file, and sent as service 1. On code "00" the returned user id, the email and the
 * password are saved in the UtilidadesConfiguracion singleton, where Tarjeta later requires them.
 * Unlike Pago, there is no reversal or authentication step, and a missing reply throws instead of
 * returning a code.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.encapsulacion.dto.PreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPreRegistroDTO;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;

import java.util.HashMap;

/**
 * Clase que controla cualquier transaccion que se realice.
 */
public class PreRegistro {

	/**
	 * Metodo que realiza un pre-registro.
	 * @param preRegistroDTO PreRegistroDTO con los datos a validar.
	 * @return RespuestaPreRegistroDTO con la respuesta del API en la nube.
	 * @throws Exception Excepcion con el error controlado.
	 */
	public RespuestaPreRegistroDTO preRegistrar(PreRegistroDTO preRegistroDTO) throws Exception {

		RespuestaPreRegistroDTO respuestaPreRegistroDTO = null;
		Comunicacion comunicacion = new Comunicacion();
		String preRegistroJSON = null;
		CifradoDatosEstandar cifradoDatos = null;
		HashMap<String, String> parametros = new HashMap<String, String>();
		String llave = null;
		String vector = null;
		String datosEncriptados = null;
		String llaveAutenticacion = null;
		String codigoComercio = null;
		String hashArchivo = null;
		String respuestaEncriptada = null;
		String respuestaDesencriptada = null;

		try {

			Log.i("LIB_API", "Se valida el DTO");
			if(preRegistroDTO == null) {

				throw new Exception("Objeto preRegistroDTO incorrecto");
			} else {

				Log.i("LIB_API", "Se validan los datos del DTO");
				// The nested checks stop at the first failure, so only one error message is
				// reported even when several fields are wrong.
				if(preRegistroDTO.getNumeroDocumento() == null || preRegistroDTO.getNumeroDocumento().length() == 0) {

					throw new Exception("Numero de Documento incorrecto");
				} else {

					// The document type is numeric, and 0 counts as not set.
					if(preRegistroDTO.getTipoDocumento() == 0) {

						throw new Exception("Tipo de Documento incorrecto");
					} else {

						if(preRegistroDTO.getPrimerNombre() == null || preRegistroDTO.getPrimerNombre().length() == 0) {

							throw new Exception("Nombre incorrecto");
						} else {

							if(preRegistroDTO.getPrimerApellido() == null || preRegistroDTO.getPrimerApellido().length() == 0) {

								throw new Exception("Apellido incorrecto");
							} else {

								if(preRegistroDTO.getCorreo() == null || preRegistroDTO.getCorreo().length() == 0) {

									throw new Exception("Correo incorrecto");
								} else {

									if(preRegistroDTO.getClave() == null || preRegistroDTO.getClave().length() == 0) {

										throw new Exception("Clave incorrecta");
									} else {

										Log.i("LIB_API", "Se convierte a json");
										preRegistroJSON = UtilidadesGSon.obtenerJSON(preRegistroDTO);

										Log.i("LIB_API", "Se inicia el objeto para cifrar");
										// The initial key is used because a user being registered
										// has no session key yet.
										llave = UtilidadesConfiguracion.getInstance().getLlaveInicial();
										vector = UtilidadesArchivos.getInstance().getProperty("vector");
										// The file's "token" property both encrypts the request
										// and decrypts the reply below, so the two calls must use
										// the same value.
										llaveAutenticacion = UtilidadesArchivos.getInstance().getProperty("token");

										cifradoDatos = new CifradoDatosEstandar(llave, vector);

										Log.i("LIB_API", "Se encriptan los datos");
										datosEncriptados = cifradoDatos.encriptar(preRegistroJSON, llaveAutenticacion);

										Log.i("LIB_API", "Se calcula el hash");
										// The hash of the authentication file is sent in plain
										// form with the merchant code; only the user data is
										// encrypted.
										hashArchivo = UtilidadesArchivos.getInstance().obtenerHashArchivo("archivoAutenticacion.key");

										Log.i("LIB_API", "Se cargan los parametros");
										codigoComercio = UtilidadesConfiguracion.getInstance().getCodigoComercio();
										parametros.put("codigoComercio", codigoComercio);
										parametros.put("hashAutenticacion", hashArchivo);
										parametros.put("datosEncriptados", datosEncriptados);

										Log.i("LIB_API", "Se envia la transaccion");
										respuestaEncriptada = comunicacion.enviarTransaccion(1, parametros);

										if(respuestaEncriptada == null) {

											// Thrown rather than returned, so it reaches the catch
											// block, which logs it and rethrows it to the caller.
											throw new Exception("No se obtuvo respuesta.");
										}

										Log.i("LIB_API", "Se desencripta la respuesta");
										respuestaDesencriptada = cifradoDatos.desencriptar(respuestaEncriptada, llaveAutenticacion);

										Log.i("LIB_API", "Se convierte al DTO a retornar");
										respuestaPreRegistroDTO = UtilidadesGSon.obtenerDTO(respuestaDesencriptada,
												RespuestaPreRegistroDTO.class);

										// On any other code the response is returned as is, and
										// the configuration stays unchanged.
										if(respuestaPreRegistroDTO.getCodigoRespuesta().equals("00")) {

											UtilidadesConfiguracion.getInstance().setUsuarioId(respuestaPreRegistroDTO.getUsuarioId());
											// The email is saved as the user name;
											// Tarjeta.agregarTarjeta refuses to run until the user
											// id, user and password are all set.
											UtilidadesConfiguracion.getInstance().setUsuario(preRegistroDTO.getCorreo());
											UtilidadesConfiguracion.getInstance().setClave(preRegistroDTO.getClave());
										}
									}
								}
							}
						}
					}
				}
			}

		} catch(Exception e) {

			Log.e("LIB_API", "Error en PreRegistro: ", e);
			throw e;
		} finally {

			comunicacion = null;
			preRegistroJSON = null;
			cifradoDatos = null;
			parametros = null;
			llave = null;
			vector = null;
			datosEncriptados = null;
			llaveAutenticacion = null;
			codigoComercio = null;
			hashArchivo = null;
			respuestaEncriptada = null;
		}

		return respuestaPreRegistroDTO;
	}
}
