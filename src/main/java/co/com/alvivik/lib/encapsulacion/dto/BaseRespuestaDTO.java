/*
 * Common part of every service reply: a response code and a message for the user, filled from JSON
 * by field name. The tests treat "00" as success and codes such as "02", "03" or "04" as refusals
 * returned rather than thrown.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * BaseRespuestaDTO: Respuesta base de los servicios (codigo y mensaje para el usuario).
 *---------------------------------------------------------------------------
 */
public class BaseRespuestaDTO {

	private String codigoRespuesta;

	private String mensajeUsuario;

	public String getCodigoRespuesta() {
		return codigoRespuesta;
	}

	public void setCodigoRespuesta(String codigoRespuesta) {
		this.codigoRespuesta = codigoRespuesta;
	}

	public String getMensajeUsuario() {
		return mensajeUsuario;
	}

	public void setMensajeUsuario(String mensajeUsuario) {
		this.mensajeUsuario = mensajeUsuario;
	}
}
