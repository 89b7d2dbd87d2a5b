/*
 * Financial authentication reply. On top of the base code and message it carries a numeric
 * transaction number and a token, both filled from JSON by field name. A missing number stays 0
 * and a missing token stays null.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * RespuestaAutenticacionDTO: Respuesta del servicio de autenticacion financiera.
 *---------------------------------------------------------------------------
 */
public class RespuestaAutenticacionDTO extends BaseRespuestaDTO {

	private long numeroTransaccion;

	private String token;

	public long getNumeroTransaccion() {
		return numeroTransaccion;
	}

	public void setNumeroTransaccion(long numeroTransaccion) {
		this.numeroTransaccion = numeroTransaccion;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
