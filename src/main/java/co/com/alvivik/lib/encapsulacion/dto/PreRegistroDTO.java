/*
 * Data sent to pre-register a user: document number and type, first name, surname, email and
 * password. The email becomes the user name later given in UsuarioDTO. The tests expect an empty
 * email to be refused with the message "Correo incorrecto".
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * PreRegistroDTO: Datos del usuario a pre-registrar.
 *---------------------------------------------------------------------------
 */
public class PreRegistroDTO {

	/**
	 * Kept as text, so leading zeros in a document number survive.
	 */
	private String numeroDocumento;

	/**
	 * A primitive, so an unset type is 0; the example and tests use 1.
	 */
	private int tipoDocumento;

	private String primerNombre;

	private String primerApellido;

	private String correo;

	private String clave;

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public int getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(int tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getPrimerNombre() {
		return primerNombre;
	}

	public void setPrimerNombre(String primerNombre) {
		this.primerNombre = primerNombre;
	}

	public String getPrimerApellido() {
		return primerApellido;
	}

	public void setPrimerApellido(String primerApellido) {
		this.primerApellido = primerApellido;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}
}
