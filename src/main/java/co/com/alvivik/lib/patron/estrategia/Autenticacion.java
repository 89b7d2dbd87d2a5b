/*
 * Authenticates using the user, password and user id that InicioSesion stored in
 * UtilidadesConfiguracion, with no input from the caller. The credentials become JSON, are
 * encrypted with a CifradoDatosEstandar built from the initial key and the "vector" property,
 * using the "token" property, and are sent through Comunicacion together with the merchant code
 * and the hash of archivoAutenticacion.key. The same cipher and token then decrypt the reply into
 * RespuestaAutenticacionDTO. It depends on iniciarApi having loaded the file and key, and on a
 * prior login having filled the user fields.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaAutenticacionDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.seguridad.encripcion.CifradoDatosEstandar;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;
import co.com.alvivik.lib.utilidades.UtilidadesGSon;

import java.util.HashMap;

/**
 *---------------------------------------------------------------------------
 * Cliente Autenticacion: Metodos para consumos de autenticacion.
 *---------------------------------------------------------------------------
 */
public class Autenticacion {

	/**
	 * Any failure, including a null reply, is logged and rethrown; a returned value comes only
	 * from parsing the decrypted reply.
	 */
	public RespuestaAutenticacionDTO autenticar() throws Exception {
		
		RespuestaAutenticacionDTO respAutenticacionDTO = null;
		UsuarioDTO usuarioDTO = new UsuarioDTO();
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
			Log.i("LIB_API", "Se contruye el DTO de autenticacion");

			// These values are filled by InicioSesion after a "00" login; nothing here checks them
			// for null or empty.
			usuarioDTO.setUsuario(UtilidadesConfiguracion.getInstance().getUsuario());
			usuarioDTO.setClave(UtilidadesConfiguracion.getInstance().getClave());
			usuarioDTO.setId(UtilidadesConfiguracion.getInstance().getUsuarioId());
		
			Log.i("LIB_API", "Se convierte a json");
			json = UtilidadesGSon.obtenerJSON(usuarioDTO);
			
			Log.i("LIB_API", "Se inicia el objeto para cifrar");
			llave =  UtilidadesConfiguracion.getInstance().getLlaveInicial();
			vector = UtilidadesArchivos.getInstance().getProperty("vector");
			token =  UtilidadesArchivos.getInstance().getProperty("token");
			// The reply is decrypted with this same cipher instance and token, so both must stay
			// unchanged until the response arrives.
			cifrado = new CifradoDatosEstandar( llave, vector);
			
			Log.i("LIB_API", "Se encriptan los datos");
			datosEncriptados =  cifrado.encriptar(json, token);
			
			Log.i("LIB_API", "Se calcula el hash");
			// Hashes the file iniciarApi loaded, so the call depends on that load having happened.
			hash =  UtilidadesArchivos.getInstance().obtenerHashArchivo("archivoAutenticacion.key");
			
			Log.i("LIB_API", "Se cargan los parametros");
			codigoComercio = UtilidadesConfiguracion.getInstance().getCodigoComercio();
			parametros.put("codigoComercio", codigoComercio);
			parametros.put("hashAutenticacion", hash);
			parametros.put("datosEncriptados", datosEncriptados);
			
			Log.i("LIB_API", "Se envia la transaccion");
			// The request code differs per strategy: 4 here, 2 for merchant authentication, 3 for
			// login and 8 for the card lookup.
			results = comunicacion.enviarTransaccion(4, parametros);
			if(results == null){
				throw new Exception("No se obtuvo respuesta.");
			}
			
			Log.i("LIB_API", "Se desencripta la respuesta");
			resultsDesencriptado =  cifrado.desencriptar(results, token);
			
			Log.i("LIB_API", "Se convierte al DTO a retornar");
			respAutenticacionDTO = UtilidadesGSon.obtenerDTO(resultsDesencriptado, RespuestaAutenticacionDTO.class);

			System.out.println("Codigo Respuesta: "+respAutenticacionDTO.getCodigoRespuesta());
			System.out.println("Mensaje Respuesta: "+respAutenticacionDTO.getMensajeUsuario());
			
		} catch (Exception e) {
			Log.e("LIB_API", "Error en Autenticacion de Comercio: ", e);
			throw e;
		}
	
		finally{
			// Clearing the locals does not touch respAutenticacionDTO, which is returned after
			// this block.
			usuarioDTO = null;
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
		
		return respAutenticacionDTO;

	}

}
