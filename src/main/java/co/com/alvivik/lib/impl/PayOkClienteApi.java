/*
 * Single entry point of the library: a lazily created singleton first stores the app URL, initial
 * key and merchant code in UtilidadesConfiguracion, loads archivoAutenticacion.key through
 * UtilidadesArchivos and sets up PersistenciaPago, then hands every service call to a fresh
 * strategy object. iniciarApi has to run before any service call, because the strategies shown
 * here read the URL-backed Comunicacion, the initial key, the merchant code and file properties
 * from those shared singletons. A successful iniciarSesion also leaves the user id, session key,
 * user and password in the shared configuration, which ConsultaTarjetas and Autenticacion later
 * read.
 */
package co.com.alvivik.lib.impl;

import android.content.Context;
import android.util.Log;

import co.com.alvivik.lib.IPayOkClienteApi;
import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.PreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaConsultaTarjetasDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaInicioSesionDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPagoDTO;
import co.com.alvivik.lib.encapsulacion.dto.RespuestaPreRegistroDTO;
import co.com.alvivik.lib.encapsulacion.dto.UsuarioDTO;
import co.com.alvivik.lib.patron.estrategia.ConsultaTarjetas;
import co.com.alvivik.lib.patron.estrategia.InicioSesion;
import co.com.alvivik.lib.patron.estrategia.Pago;
import co.com.alvivik.lib.patron.estrategia.PreRegistro;
import co.com.alvivik.lib.patron.estrategia.Tarjeta;
import co.com.alvivik.lib.persistencia.impl.PersistenciaPago;
import co.com.alvivik.lib.utilidades.UtilidadesArchivos;
import co.com.alvivik.lib.utilidades.UtilidadesConfiguracion;

/**
 *---------------------------------------------------------------------------
 * Cliente payOkClienteApi: Implementacion de la librería.
 *---------------------------------------------------------------------------
 */
public class PayOkClienteApi implements IPayOkClienteApi{
	
	/**
	 * atributo definicion de la instancia de la clase.
	 */
	private static PayOkClienteApi instance = null;
	
	/**
	 * Constructor por omision.
	 */
	private PayOkClienteApi(){
	}
	
	/**
	 * Metodo para la retornar la instancia de la clase.
	 * @return - instancia de la clase.
	 */
	public static  PayOkClienteApi getInstance(){
		try {
			// The object is created on the first call only; later calls return that same instance,
			// so every caller shares it.
			if (instance == null){
				instance = new PayOkClienteApi();
			}
		} catch (Exception e) {
			instance =  new PayOkClienteApi();
		}
		return instance;
	}
	
	/**
	 * Metodo para iniciar los procesos de la API (cargar archivos, validar parametros, llaves, etc).
	 * @param urlApp - url de la aplicacion.
	 * @param llaveInicial - llaveInicial con la que se cifra.
	 * @param codigoComercio - codigo del comercio
	 * @param contexto - contexto de la aplicacion.
	 * @throws Exception -  error presentado.
	 */
	@Override
	public void iniciarApi(String urlApp, Context contexto, String llaveInicial, String codigoComercio) throws Exception{
		try {
			//Asigna la url de la aplicacion.
			Log.i("LIB_API", "Se establece la URL.");
			// Each check runs just before its own setter, so a later failure (for example an empty
			// merchant code) leaves the URL, the loaded file and the key already stored.
			if(urlApp == null || urlApp.length() == 0){
				throw new Exception("Url incorrecta.");
			}
			UtilidadesConfiguracion.getInstance().setUrl(urlApp);
			
			//Carga el archivo de autenticacion.
			UtilidadesArchivos.getInstance().cargarArchivo("archivoAutenticacion.key", contexto);
			
			//Se definen la llave inicial.
			Log.i("LIB_API", "Se establece la llave inicial.");
			// The file loaded just above is the one every strategy hashes with obtenerHashArchivo,
			// so the service calls depend on this load having succeeded.
			if (llaveInicial == null || llaveInicial.length() == 0) {
				throw new Exception("llave incorrecta.");
			}
			UtilidadesConfiguracion.getInstance().setLlaveInicial(llaveInicial);
			
			//Se definen el codigo de comercio.
			Log.i("LIB_API", "Se establece el codigoComercio.");
			if (codigoComercio == null || codigoComercio.length() == 0) {
				throw new Exception("Codigo comercio incorrecto.");
			}
			UtilidadesConfiguracion.getInstance().setCodigoComercio(codigoComercio);
			
			// Se inicializa el manejador de la persistencia.
			PersistenciaPago.inicializaInstance(contexto);
		} catch (Exception e) {
			// The exception is printed and rethrown unchanged, so the caller still gets the
			// original message such as "Url incorrecta.".
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Metodo para consumir el servicio de prerregistro.
	 * @param preRegistroDTO - datos del usuario a registrar.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado.
	 */
	@Override
	public RespuestaPreRegistroDTO preRegistrar(PreRegistroDTO preRegistroDTO) throws Exception{
		// Each service method builds a new strategy object per call and keeps nothing in this
		// class between calls.
		return new PreRegistro().preRegistrar(preRegistroDTO);
	}

	/**
	 * Metodo para enviar los datos para crear la sesion en Payok.
	 * @param usuarioDTO - datos del usuario a iniciar sesion.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado. 
	 */
	@Override
	public RespuestaInicioSesionDTO iniciarSesion(UsuarioDTO usuarioDTO) throws Exception {
		// The login first authenticates the merchant; only a "00" login stores the user's data for
		// later calls.
		return  new InicioSesion().iniciarSesion(usuarioDTO);
	}
	
	/**
	 * Metodo para enviar los datos del pago.
	 * @param pagoDTO - datos del pago.
	 * @return - respuesta del servicio (codigo, descripcion).
	 * @throws Exception - error presentado. 
	 */
	@Override
	public RespuestaPagoDTO pago(PagoDTO pagoDTO) throws Exception {
		return  new Pago().pago(pagoDTO);
	}
	
	/**
	 * Metodo para consumir el servicio de agregar Tarjeta.
	 * @throws Exception error presentado.
	 */
	@Override
	public String agregarTarjeta() throws Exception{
		return new Tarjeta().agregarTarjeta( );
	}
	
	/**
	 * Metodo para consumir el servicio de consulta de Tarjetas.
	 * @param usuarioDTO datos del usuario.
	 * @return Listado de Tarjetas.
	 * @throws Exception error presentado.
	 */
	@Override
	public RespuestaConsultaTarjetasDTO consultarMediosPagos(UsuarioDTO usuarioDTO) throws Exception{
		// The card lookup sends the user id stored by the last successful iniciarSesion, not one
		// supplied here.
		return new ConsultaTarjetas().consultarTarjetas(usuarioDTO);
	}
}
