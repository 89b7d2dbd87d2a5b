/*
 * Pre-registration reply with the new user's id. The tests expect it to be above 0 with code "00"
 * and copied into UtilidadesConfiguracion.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * RespuestaPreRegistroDTO: Respuesta del servicio de pre-registro.
 *---------------------------------------------------------------------------
 */
public class RespuestaPreRegistroDTO extends BaseRespuestaDTO {

	private long usuarioId;

	public long getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(long usuarioId) {
		this.usuarioId = usuarioId;
	}
}
