/*
 * Card query reply: the base code and message plus the user's cards. The list stays null when the
 * JSON has no tarjetas field; the tests expect exactly one masked card after one card is added.
 */
package co.com.alvivik.lib.encapsulacion.dto;

import java.util.List;

/**
 *---------------------------------------------------------------------------
 * RespuestaConsultaTarjetasDTO: Respuesta del servicio de consulta de Tarjetas: Listado de Tarjetas.
 *---------------------------------------------------------------------------
 */
public class RespuestaConsultaTarjetasDTO extends BaseRespuestaDTO {

	private List<TarjetaDTO> tarjetas;

	public List<TarjetaDTO> getTarjetas() {
		return tarjetas;
	}

	public void setTarjetas(List<TarjetaDTO> tarjetas) {
		this.tarjetas = tarjetas;
	}
}
