/*
 * Wraps the generic HTTP client behind the interface's overloads: each one checks its inputs,
 * sends the request through the inherited consumirServicio, and the typed overloads then turn the
 * response body into an object with Gson. Argument checks always run before any network call.
 * consumirServicio catches request failures, including non-200 status codes, and returns null. So
 * a failed call reaches the caller as a null result, not as an exception.
 */
package co.com.obveza.android.clientehttp.impl;

import co.com.obveza.android.clientehttp.ClienteHttpGenericoAndroid;
import co.com.obveza.android.clientehttp.IClienteHttpGenericoAndroid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 *
 * Vision      : General                                <br>
 * Tipo        : Clase                                  <br>
 * Funcion     : Posee toda la logica utilizada para el consumo de servicios REST.
 * */
public class ClienteHttpRestServiceFacade extends ClienteHttpGenericoAndroid implements IClienteHttpGenericoAndroid {

	@Override
	public String enviar(MetodoHttp metodoHttp, int timeoutServicio,
			String urlServicio) throws Exception {
		// Stays null when consumirServicio swallows a GET or POST failure, and that null is
		// returned as is.
		String respuesta = null;
		validarParametrosServicio(metodoHttp, timeoutServicio, urlServicio);
		
		// With null parameters and headers, GET uses the URL unchanged and both methods send only
		// the default headers from EncabezadosHttp.
		respuesta = consumirServicio(metodoHttp, timeoutServicio, 
				urlServicio, null, null);

		return respuesta;
	}

	@Override
	public String enviar(MetodoHttp metodoHttp, int timeoutServicio,
			String urlServicio, HashMap<String, String> parametrosServicio) throws Exception {
		
		String respuesta = null;
		validarParametrosServicio(metodoHttp, timeoutServicio, urlServicio);
		
		// An empty map is rejected here, so this overload never produces a GET URL ending in a
		// bare "?".
		if(parametrosServicio != null && parametrosServicio.isEmpty() == false){
			respuesta = consumirServicio(metodoHttp, timeoutServicio, urlServicio,
					parametrosServicio, null);
		} else {
			throw new IllegalArgumentException("Lista de parametros recibida es nula o no contiene ningun elemento.");			
		}
		return respuesta;
	}
	
	@Override
    public String enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio) throws Exception {
        String respuesta = null;
        validarParametrosServicio(metodoHttp, timeoutServicio, urlServicio);
        
        if(parametrosServicio != null && parametrosServicio.isEmpty() == false){
            // Headers must also be non-empty, so a caller who wants only the default headers has
            // to use a shorter overload. The parameters check runs first, so when both maps are
            // missing, the parameters message is the one thrown.
            if(headersServicio != null && headersServicio.isEmpty() == false){
                respuesta = consumirServicio(metodoHttp, timeoutServicio, urlServicio,
                        parametrosServicio, headersServicio);
            } else {
                throw new IllegalArgumentException("Lista de headers recibida es nula o no contiene ningun elemento.");          
            }
        } else {
            throw new IllegalArgumentException("Lista de parametros recibida es nula o no contiene ningun elemento.");           
        }
        return respuesta;
    }

	@Override
	public <T> T enviar(MetodoHttp metodoHttp, int timeoutServicio,
			String urlServicio, Class<T> type) throws Exception {
		Gson gson = null;
		T elemento = null;
		String respuesta = null;
		
		validarParametrosServicio(metodoHttp, timeoutServicio, urlServicio);
		
		// The class is checked before the request, so a missing class costs no network call.
		if(type == null){
			throw new IllegalArgumentException("Debe proporcionar la Clase, a la que desea parsear la respuesta.");
		}
		
		respuesta = consumirServicio(metodoHttp, timeoutServicio, urlServicio,
				null, null);
		
		// A failed call (null) or an empty body skips parsing, and the method returns null instead
		// of throwing. Malformed JSON makes fromJson throw, and that exception is not caught here.
		if(respuesta != null && respuesta.length() > 0){
			gson = new GsonBuilder().serializeNulls().create();
			// The cast to Type picks the fromJson(String, Type) overload.
			elemento = gson.fromJson(respuesta, (Type) type);
		}
		
		// Primitives.wrap maps a primitive class such as int.class to Integer.class, so cast
		// accepts the boxed value Gson returns. Casting null gives null.
		return Primitives.wrap(type).cast(elemento);
	}

	@Override
	public <T> T enviar(MetodoHttp metodoHttp, int timeoutServicio,
			String urlServicio, HashMap<String, String> parametrosServicio,
			Class<T> type) throws Exception {
		Gson gson = null;
		T elemento = null;
		String respuesta = null;
		
		validarParametrosServicio(metodoHttp, timeoutServicio, urlServicio);
		
		if(parametrosServicio != null && parametrosServicio.isEmpty() == false){
			// Because the parameters are checked first, a call with null parameters and a null
			// class reports the parameters error.
			if(type == null){
				throw new IllegalArgumentException("Debe proporcionar la Clase, a la que desea parsear la respuesta.");
			}
			
			respuesta = consumirServicio(metodoHttp, timeoutServicio, urlServicio,
					parametrosServicio, null);
			
			if(respuesta != null && respuesta.length() > 0){
				gson = new GsonBuilder().serializeNulls().create();
				elemento = gson.fromJson(respuesta, (Type) type);
			}
		} else {
			throw new IllegalArgumentException("Lista de parametros recibida es nula o no contiene ningun elemento.");			
		}
		
		return Primitives.wrap(type).cast(elemento);
	}
	

	@Override
    public <T> T enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio, Class<T> type) throws Exception {
        Gson gson = null;
        T elemento = null;
        String respuesta = null;
        
        validarParametrosServicio(metodoHttp, timeoutServicio, urlServicio);
        
        // The checks run in a fixed order, parameters, then headers, then class, and only the
        // first failure is reported.
        if(parametrosServicio != null && parametrosServicio.isEmpty() == false){
            if(headersServicio != null && headersServicio.isEmpty() == false){
                if(type == null){
                    throw new IllegalArgumentException("Debe proporcionar la Clase, a la que desea parsear la respuesta.");
                }
                
                respuesta = consumirServicio(metodoHttp, timeoutServicio, urlServicio,
                        parametrosServicio, headersServicio);
                
                if(respuesta != null && respuesta.length() > 0){
                    gson = new GsonBuilder().serializeNulls().create();
                    elemento = gson.fromJson(respuesta, (Type) type);
                }
            } else {
                throw new IllegalArgumentException("Lista de headers recibida es nula o no contiene ningun elemento.");          
            }
        } else {
            throw new IllegalArgumentException("Lista de parametros recibida es nula o no contiene ningun elemento.");          
        }
        
        return Primitives.wrap(type).cast(elemento);
    }
	
	/**
     * Metodo encargado de validar los parametros necesarios para el consumo de un servicio.
     * 
     * @param metodoHttp, este parametro indica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, este parametro indica cual es el tiempo maximo que se espera por una respuesta.
     * @param urlServicio, direccion URL que indica la locacion del recurso o servicio que se va a consumir.
     * @throws, IllegalArgumentException, esta excepcion se lanza cuando uno de los argumentos no cumple
     * una de las precondiciones a verificar (Parametros nulos, timeout menor a 1000 milisegundos).
     * 
     */
    private void validarParametrosServicio(
        MetodoHttp metodoHttp, int timeoutServicio, String urlServicio) throws IllegalArgumentException{
            if(metodoHttp == null ){
                throw new IllegalArgumentException("Se debe definir el metodo Http (GET/POST).");
            } else if(timeoutServicio < 1000){
                throw new IllegalArgumentException("El timeout debe ser mayor a 1000 milisegundos.");
            } else if(urlServicio == null){
                throw new IllegalArgumentException("Debe proporcionar una URL.");
            }
    }
}
