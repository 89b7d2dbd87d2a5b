/*
 * Holds one shared set of session and connection values that callers write and read through plain
 * getters and setters. getInstance creates the instance lazily and afterwards returns the same
 * object, so a value set by one caller is seen by all others. No setter checks or copies its
 * input. The strings start as null and usuarioId starts at 0 until something sets them.
 */
package co.com.alvivik.lib.utilidades;

public class UtilidadesConfiguracion
{
	/**
	 * This field stays null until the first getInstance call and is never cleared afterwards.
	 */
	private static UtilidadesConfiguracion instance=null;
	
	private String llaveInicial;
	private String url;
	private String codigoComercio;
	private long usuarioId;
	private String numeroTransaccion;
	private String token;
	private String llave;
	private String usuario;
	private String clave;
	
	private UtilidadesConfiguracion() {
		
	}
	
	/**
	 * The catch branch rebuilds the instance, so the method always returns a non-null object.
	 */
	public static UtilidadesConfiguracion getInstance()
	{
		try
		{
			if(instance==null)
			{
				instance = new UtilidadesConfiguracion();
			}
		}
		catch(Exception e)
		{
			instance = new UtilidadesConfiguracion();
		}
		
		return instance;
	}

	public String getLlaveInicial() {
		return llaveInicial;
	}

	public void setLlaveInicial(String llaveInicial) {
		this.llaveInicial = llaveInicial;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCodigoComercio() {
		return codigoComercio;
	}

	public void setCodigoComercio(String codigoComercio) {
		this.codigoComercio = codigoComercio;
	}

	public long getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(long usuarioId) {
		this.usuarioId = usuarioId;
	}

	public String getNumeroTransaccion() {
		return numeroTransaccion;
	}

	public void setNumeroTransaccion(String numeroTransaccion) {
		this.numeroTransaccion = numeroTransaccion;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLlave() {
		return llave;
	}

	public void setLlave(String llave) {
		this.llave = llave;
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
