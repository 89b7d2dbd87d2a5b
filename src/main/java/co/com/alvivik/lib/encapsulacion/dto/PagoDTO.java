/*
 * Payment request data, all held as strings: the chosen card (medioPagoId, tipoMedioPagoId), the
 * amounts, and consecutivo, usuarioId and token. The example and tests set only the card and the
 * amounts. PersistenciaPago stores all ten fields as text columns in this same order, keeping a
 * sent payment until it is answered or reversed.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * PagoDTO: Datos de un pago.
 *---------------------------------------------------------------------------
 */
public class PagoDTO {

	private String medioPagoId;

	private String tipoMedioPagoId;

	/**
	 * Amounts are decimal text with no separators, such as "50000"; the tests expect a non-numeric
	 * IVA like "abc" to be refused with an exception.
	 */
	private String valorCompra;

	private String valorIva;

	private String valorBaseDevolucion;

	private String valorInc;

	private String valorPropina;

	/**
	 * In the tests, the pending payment read back from PersistenciaPago carries a consecutivo that
	 * parses as a long.
	 */
	private String consecutivo;

	private String usuarioId;

	private String token;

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

	public String getValorCompra() {
		return valorCompra;
	}

	public void setValorCompra(String valorCompra) {
		this.valorCompra = valorCompra;
	}

	public String getValorIva() {
		return valorIva;
	}

	public void setValorIva(String valorIva) {
		this.valorIva = valorIva;
	}

	public String getValorBaseDevolucion() {
		return valorBaseDevolucion;
	}

	public void setValorBaseDevolucion(String valorBaseDevolucion) {
		this.valorBaseDevolucion = valorBaseDevolucion;
	}

	public String getValorInc() {
		return valorInc;
	}

	public void setValorInc(String valorInc) {
		this.valorInc = valorInc;
	}

	public String getValorPropina() {
		return valorPropina;
	}

	public void setValorPropina(String valorPropina) {
		this.valorPropina = valorPropina;
	}

	public String getConsecutivo() {
		return consecutivo;
	}

	public void setConsecutivo(String consecutivo) {
		this.consecutivo = consecutivo;
	}

	public String getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
