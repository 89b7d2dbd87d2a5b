/*
 * One stored payment card: its id, its payment type and its masked number. The ids are strings, so
 * they copy straight into PagoDTO when paying with the card.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * TarjetaDTO: Tarjeta (medio de pago) de un usuario, con su numero enmascarado.
 *---------------------------------------------------------------------------
 */
public class TarjetaDTO {

	private String medioPagoId;

	private String tipoMedioPagoId;

	/**
	 * Masked as the tests expect: 4111111111111111 comes back as twelve asterisks followed by
	 * 1111.
	 */
	private String numeroTarjeta;

	public String getMedioPagoId() {
		return medioPagoId;
	}

	public void setMedioPagoId(String medioPagoId) {
		this.medioPagoId = medioPagoId;
	}

	public String getTipoMedioPagoId() {
		return tipoMedioPagoId;
	}

	public void setTipoMedioPagoId(String tipoMedioPagoId) {
		this.tipoMedioPagoId = tipoMedioPagoId;
	}

	public String getNumeroTarjeta() {
		return numeroTarjeta;
	}

	public void setNumeroTarjeta(String numeroTarjeta) {
		this.numeroTarjeta = numeroTarjeta;
	}
}
