/*
 * Merchant authentication reply: the base code and message plus the numeric merchant id, filled
 * from JSON by field name; an absent id stays 0.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * RespuestaAutenticacionComercioDTO: Respuesta del servicio de autenticacion de comercio.
 *---------------------------------------------------------------------------
 */
public class RespuestaAutenticacionComercioDTO extends BaseRespuestaDTO {

	private long comercioId;

	public long getComercioId() {
		return comercioId;
	}

	public void setComercioId(long comercioId) {
		this.comercioId = comercioId;
	}
}
