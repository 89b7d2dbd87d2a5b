/*
 * Authenticates the merchant ahead of a user login: the user and password are read as properties
 * from UtilidadesArchivos rather than taken from the caller, so only the file and the initial key
 * and merchant code from iniciarApi feed the request. It follows the same steps as the other
 * strategies: JSON, encryption with the initial key, "vector" and "token", the file hash and
 * merchant code as parameters, Comunicacion with code 2, then decryption into
 * RespuestaAutenticacionComercioDTO. InicioSesion calls it first and reads its response code and
 * comercio id.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaAutenticacionComercioDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;

import java.util.HashMap;

/**
 *---------------------------------------------------------------------------
 * Cliente AutenticacionComercio: Metodos para consumos de autenticacion.
 *---------------------------------------------------------------------------
 */
public class AutenticacionComercio {

	/**
	 * Metodo para autenticar al comercio.
	 * @return respuesta de la autenticacion (id, codigoRespuesta, etc).
	 * @throws Exception - error presentado.
	 */
	public RespuestaAutenticacionComercioDTO autenticarComercio() throws Exception {
		
		RespuestaAutenticacionComercioDTO respAutenticacionComercioDTO = null;
		UsuarioDTO usuarioDTO = new UsuarioDTO();
		String usuario = null;
		String clave = null;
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
			Log.i("LIB_API", "Se contruye el DTO de autenticacion de comercio");

			//se extraen el usuario y clave
			usuario = UtilidadesArchivos.getInstance().getProperty("usuario");
			// The properties are not checked; a missing user or password is passed on exactly as
			// read.
			usuarioDTO.setUsuario(usuario);
			clave = UtilidadesArchivos.getInstance().getProperty("clave");
			usuarioDTO.setClave(clave);
		
			Log.i("LIB_API", "Se convierte a json");
			json = UtilidadesGSon.obtenerJSON(usuarioDTO);
			
			Log.i("LIB_API", "Se inicia el objeto para cifrar");
			// Only the initial key is used, not the key a login stores with setLlave, so this step
			// works before any session exists.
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
			// Code 2 selects this request; a null reply stops here with an exception rather than
			// reaching decryption.
			results = comunicacion.enviarTransaccion(2, parametros);
			if(results == null){
				throw new Exception("No se obtuvo respuesta.");
			}
			
			Log.i("LIB_API", "Se desencripta la respuesta");
			// The reply must be decrypted with the same cipher and token that encrypted the
			// request.
			resultsDesencriptado =  cifrado.desencriptar(results, token);
			
			Log.i("LIB_API", "Se convierte al DTO a retornar");
			respAutenticacionComercioDTO = UtilidadesGSon.obtenerDTO(resultsDesencriptado, RespuestaAutenticacionComercioDTO.class);
			
		} catch (Exception e) {
			Log.e("LIB_API", "Error en Autenticacion de Comercio: ", e);
			throw e;
		}
	
		finally{
			// The locals are cleared on both success and failure; the response DTO is not among
			// them and is still returned.
			usuarioDTO = null;
			usuario = null;
			clave = null;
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
		
		// The result may carry a code other than "00"; InicioSesion decides what that means.
		return respAutenticacionComercioDTO;

	}

}
