/*
 * Credentials sent to iniciarSesion and consultarMediosPagos: the user name is the email given at
 * pre-registration and the password is the plain one. The id is a primitive, so it is 0 unless
 * set, and the example never sets it.
 */
package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * UsuarioDTO: Datos de un usuario (id, usuario y clave).
 *---------------------------------------------------------------------------
 */
public class UsuarioDTO {

	private long id;

	private String usuario;

	private String clave;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}
}
