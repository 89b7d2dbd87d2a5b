/*
 * Login reply: the base code and message plus the user id and a key. On success, the tests expect
 * both values to be the ones held in UtilidadesConfiguracion afterwards.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * RespuestaInicioSesionDTO: Respuesta del servicio de inicio de sesion.
 *---------------------------------------------------------------------------
 */
public class RespuestaInicioSesionDTO extends BaseRespuestaDTO {

	private long usuarioId;

	private String llave;

	public long getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(long usuarioId) {
		this.usuarioId = usuarioId;
	}

	public String getLlave() {
		return llave;
	}

	public void setLlave(String llave) {
		this.llave = llave;
	}
}
