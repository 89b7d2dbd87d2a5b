/*
 * Logs a user in with a two-step exchange: it first runs AutenticacionComercio, and only when that
 * returns "00" with a non-zero comercio id does it send the user's credentials, tagged with that
 * id, as an encrypted request under code 3. A "00" reply to the login then stores the user id,
 * session key, user and password in UtilidadesConfiguracion, which Autenticacion and
 * ConsultaTarjetas later read. When the merchant step returns any other code, no login request is
 * sent and its code and message are copied into a new RespuestaInicioSesionDTO, so callers get one
 * response type either way.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaAutenticacionComercioDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaInicioSesionDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;

import java.util.HashMap;

/**
 *---------------------------------------------------------------------------
 * Cliente InicioSesion: Metodos para consumos de Inicio de sesion.
 *---------------------------------------------------------------------------
 */
public class InicioSesion {

	/**
	 * Metodo para enviar los datos para crear la sesion en Payok.
	 * @param usuarioDTO - datos del usuario a iniciar sesion.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado. 
	 */
	public RespuestaInicioSesionDTO iniciarSesion(UsuarioDTO usuarioDTO) throws Exception  {
		
		RespuestaInicioSesionDTO respuestaInicioSesionDTO = null;
		RespuestaAutenticacionComercioDTO respuestaAutenticacionComercioDTO = null;
		String json = null;
		Comunicacion comunicacion = new Comunicacion();
		CifradoDatosEstandar cifrado = null;
		HashMap<String, String> parametros = new HashMap<String, String>();
		String llave = null;
		String vector = null;
		String datosEncriptados = null;
		String token = null;
		String codigoComercio = null;
		String hash = null;
		String results = null;
		String resultsDesencriptado = null;
		
		try {
			
			Log.i("LIB_API", "Se valida el DTO");
			// The input is validated before the merchant step, so a bad DTO never causes a network
			// call.
			if(usuarioDTO == null){
				throw new Exception("Objeto usuarioDTO incorrecto.");
			}
			
			Log.i("LIB_API", "Se validan los datos del DTO");
			// Null and empty values are both rejected, each with its own message.
			if(usuarioDTO.getUsuario() == null || usuarioDTO.getUsuario().length() == 0 ){
				throw new Exception("Usuario incorrecto.");
			}
			if(usuarioDTO.getClave() == null || usuarioDTO.getClave().length() == 0){
				throw new Exception("Clave incorrecto.");
			}
			
			Log.i("LIB_API", "Se envia la autenticacion de comercio");
			// The merchant authentication runs on every login; its response decides whether the
			// login request is sent at all.
			respuestaAutenticacionComercioDTO = new AutenticacionComercio().autenticarComercio();
			
			// A null merchant response is turned into an exception rather than a response object.
			if(respuestaAutenticacionComercioDTO == null){
				throw new Exception("Error en la autenticacion de comercio.");
			}
			
			Log.i("LIB_API", "Se verifica si la autenticaicon fue exitosa");
			// Only "00" counts as success; any other code, for example "05", goes to the else
			// branch without contacting the login service.
			if(respuestaAutenticacionComercioDTO.getCodigoRespuesta().equals("00")){
				
				// A "00" reply with a zero comercio id is still treated as an error and throws.
				if(respuestaAutenticacionComercioDTO.getComercioId()== 0l){
					throw new Exception("Id de comercio incorrecto.");
				}
				
				// The DTO's id field carries the comercio id in this request, replacing whatever
				// the caller set, and the caller's object keeps that value.
				usuarioDTO.setId(respuestaAutenticacionComercioDTO.getComercioId());
				if(usuarioDTO.getId()== 0l){
					throw new Exception("Id de comercio incorrecto.");
				}
				
				Log.i("LIB_API", "Se convierte a json");
				json = UtilidadesGSon.obtenerJSON(usuarioDTO);
				
				Log.i("LIB_API", "Se inicia el objeto para cifrar");
				// The login request uses the initial key; the session key from the reply is stored
				// only afterwards.
				llave =  UtilidadesConfiguracion.getInstance().getLlaveInicial();
				vector = UtilidadesArchivos.getInstance().getProperty("vector");
				token =  UtilidadesArchivos.getInstance().getProperty("token");
				cifrado = new CifradoDatosEstandar( llave, vector);
				
				Log.i("LIB_API", "Se encriptan los datos");
				datosEncriptados =  cifrado.encriptar(json, token);
				
				Log.i("LIB_API", "Se calcula el hash");
				hash =  UtilidadesArchivos.getInstance().obtenerHashArchivo("archivoAutenticacion.key");
				
				Log.i("LIB_API", "Se cargan los parametros");
				codigoComercio = UtilidadesConfiguracion.getInstance().getCodigoComercio();
				parametros.put("codigoComercio", codigoComercio);
				parametros.put("hashAutenticacion", hash);
				parametros.put("datosEncriptados", datosEncriptados);
				
				Log.i("LIB_API", "Se envia la transaccion");
				// Code 3 selects the login request; a null reply throws before decryption.
				results = comunicacion.enviarTransaccion(3, parametros);
				if(results == null){
					throw new Exception("No se obtuvo respuesta.");
				}
				
				Log.i("LIB_API", "Se desencripta la respuesta");
				// Decrypted with the same cipher and token that encrypted the request.
				resultsDesencriptado =  cifrado.desencriptar(results, token);
				
				Log.i("LIB_API", "Se convierte al DTO a retornar");
				// The parsed reply is returned whatever its code; only the branch below depends on
				// the code.
				respuestaInicioSesionDTO  = UtilidadesGSon.obtenerDTO(resultsDesencriptado, RespuestaInicioSesionDTO.class);
				
				//Si el inicio se sesion fue exitoso
				if(respuestaInicioSesionDTO != null && respuestaInicioSesionDTO.getCodigoRespuesta().length() > 0){
					// Configuration changes only when the reply is present, has a non-empty code
					// and that code is "00"; a failed login leaves any earlier session values in
					// place.
					if(respuestaInicioSesionDTO.getCodigoRespuesta().equals("00")){
						//se cargan los nuevos datos de usuario
						UtilidadesConfiguracion.getInstance().setUsuarioId(respuestaInicioSesionDTO.getUsuarioId());
						// Stores the session key from the reply next to the user id, replacing any
						// values from a previous login.
						UtilidadesConfiguracion.getInstance().setLlave(respuestaInicioSesionDTO.getLlave());
						UtilidadesConfiguracion.getInstance().setUsuario(usuarioDTO.getUsuario());
						UtilidadesConfiguracion.getInstance().setClave(usuarioDTO.getClave());
					}
				}
				
			}else{
				// The merchant's failure code and message are copied into a login response so the
				// caller can handle both cases the same way.
				respuestaInicioSesionDTO = new RespuestaInicioSesionDTO();
				respuestaInicioSesionDTO.setCodigoRespuesta( respuestaAutenticacionComercioDTO.getCodigoRespuesta());
				respuestaInicioSesionDTO.setMensajeUsuario(respuestaAutenticacionComercioDTO.getMensajeUsuario());
			}
			
		} catch (Exception e) {
			// All failures, including the "Id de comercio incorrecto." checks, are logged and
			// rethrown.
			Log.e("LIB_API", "Error en Autenticacion de Comercio: ", e);
			throw e;
		}
	
		finally{
			// The intermediate merchant response is cleared here; the login response is not and is
			// still returned.
			respuestaAutenticacionComercioDTO = null;
			json = null;
			comunicacion = null;
			cifrado = null;
			parametros = null;
			llave = null;
			vector = null;
			datosEncriptados = null;
			token = null;
			codigoComercio = null;
			hash = null;
			results = null;
			resultsDesencriptado = null;
		}
		
		// The returned value is either the parsed login reply or the copy of a failed merchant
		// response.
		return respuestaInicioSesionDTO;
	}
 
}
