/*
 * Builds the URL that adds a card for the user registered by PreRegistro. It needs the user id,
 * user name and password in UtilidadesConfiguracion and throws if any is missing. The base comes
 * from service 7, and the query text carries the user id, the URL-encoded user name and a SHA-512
 * hash of the password.
 */
package co.com.alvivik.lib.patron.estrategia;

import android.util.Log;

import co.com.alvivik.lib.comunicacion.Comunicacion;
import co.com.alvivik.lib.seguridad.encripcion.CalcularSHA512;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;

import java.net.URLEncoder;

/**
 * Clase que controla cualquier transaccion que se realice.
 */
public class Tarjeta {

	/**
	 * Metodo que que se encarga de generar el URL para agregar una nueva tarjeta al usuario.
	 * @return String con el URL del servicio y sus parametros.
	 * @throws Exception Excepcion con el error controlado.
	 */
	public String agregarTarjeta() throws Exception {

		String url = null;
		String parametros = null;
		String claveHash = null;
		UtilidadesConfiguracion configuracion = null;
		Comunicacion comunicacion = new Comunicacion();
		CalcularSHA512 calculadorSha512 = new CalcularSHA512();

		try {

			Log.i("LIB_API", "Se valida si los datos estan en memoria");
			configuracion = UtilidadesConfiguracion.getInstance();

			// A user id of 0, or an empty user or password, means PreRegistro has not succeeded in
			// this process.
			if(configuracion.getUsuarioId() == 0 || configuracion.getUsuario() == null || 
					configuracion.getUsuario().length() == 0 || configuracion.getClave() == null ||
					configuracion.getClave().length() == 0) {

				throw new Exception("No hay datos de pre-registro de usuario");
			} else {

				// Only the hash of the password goes into the URL, never the password itself.
				claveHash = calculadorSha512.calcularHash(configuracion.getClave());
				url = comunicacion.obtenerServicio(7);

				Log.i("LIB_API", "Se cargan los parametros");

				parametros = "usuarioID" + "=" + configuracion.getUsuarioId();
				parametros += "&" + "usuario" + "=" + URLEncoder.encode(configuracion.getUsuario(), "UTF-8");
				parametros += "&" + "clave" + "=" + claveHash;
			}

		} catch(Exception e) {

			Log.e("LIB_API", "Error en tarjetas: ", e);
			throw e;
		} finally {

			claveHash = null;
			calculadorSha512 = null;
			configuracion = null;
			comunicacion = null;
		}

		// The base and the parameters are joined directly, with no "?" added here.
		return url+parametros;
	}
}
