package co.com.obveza.android.clientehttp;

import java.util.HashMap;

/**
 *
 * Vision      : General                                <br>
 * Tipo        : Interfaz                               <br>
 * Funcion     : Establece el contrato sobre el cual se basa el uso de este componente.
 * Propiedades : No posee indicadores.                  <br>
 */
public interface IClienteHttpGenericoAndroid {

    /**
     * Enumeracion que define el tipo de invocacion a utilizar con para un servicio web.
     */
    public enum MetodoHttp {
        /**
         * Each value needs a matching case in consumirServicio; a value without one falls into its
         * default branch, and the call returns null without sending any request. Timeouts passed
         * to the enviar methods are in milliseconds and are shared by the connect wait and the
         * read wait.
         */
        GET, POST;
    }

    /**
     * Metodo que invoca un servicio a traves de un URL, usando el metodo HTTP especificado.
     *
     * @param metodoHttp, parametro de tipo MetodoHttp donde se especifica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, entero que determina el tiempo en milisegundos que se esperara por la respuesta del servicio.
     * @param urlServicio, cadena de caracteres que define la URL donde se encuentra el servicio.
     * @return, cadena de caracteres con la respuesta devuelta por el servicio.
     * @throws Exception, excepcion que encapsula los errores ocurridos durante la invocacion del servicio.
     * @precondition, el metodoHttp no puede ser nulo, al igual que el timeoutServicio debe ser de al menos 1 Segundo
     * (1000 milisegundos), la URL del servicio no puede ser nula.
     * */
    public abstract String enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio) throws Exception;

    /**
     * Metodo que invoca un servicio a traves de un URL, usando el metodo HTTP y los parametros especificados.
     *
     * @param metodoHttp, parametro de tipo MetodoHttp donde se especifica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, entero que determina el tiempo en milisegundos que se esperara por la respuesta del servicio.
     * @param urlServicio, cadena de caracteres que define la URL donde se encuentra el servicio.
     * @param parametrosServicio, tabla de Hash que contiene los parametros que se requieren para el correcto funcionamiento del servicio.
     * @return, cadena de caracteres con la respuesta devuelta por el servicio.
     * @throws Exception, excepcion que encapsula los errores ocurridos durante la invocacion del servicio.
     * @precondition, el metodoHttp no puede ser nulo, al igual que el timeoutServicio debe ser de al menos 1 Segundo
     * (1000 milisegundos), la URL del servicio no puede ser nula.
     * */
    public abstract String enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, HashMap<String, String> parametrosServicio) throws Exception;
    
    /**
     * Metodo que invoca un servicio a traves de un URL, usando el metodo HTTP, los parametros y headers especificados.
     *
     * @param metodoHttp, parametro de tipo MetodoHttp donde se especifica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, entero que determina el tiempo en milisegundos que se esperara por la respuesta del servicio.
     * @param urlServicio, cadena de caracteres que define la URL donde se encuentra el servicio.
     * @param parametrosServicio, tabla de Hash que contiene los parametros que se requieren para el correcto funcionamiento del servicio.
     * @param headersServicio, tabla de Hash que contiene headers HTTP que se quieran adicionar al momento de consumir el servicio.
     * @return, cadena de caracteres con la respuesta devuelta por el servicio.
     * @throws Exception, excepcion que encapsula los errores ocurridos durante la invocacion del servicio.
     * @precondition, el metodoHttp no puede ser nulo, al igual que el timeoutServicio debe ser de al menos 1 Segundo
     * (1000 milisegundos), la URL del servicio no puede ser nula.
     * */
    public abstract String enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio) throws Exception;
    
    /**
     * Metodo que invoca un servicio a traves de un URL, usando el metodo HTTP especificado.
     *
     * @param metodoHttp, parametro de tipo MetodoHttp donde se especifica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, entero que determina el tiempo en milisegundos que se esperara por la respuesta del servicio.
     * @param urlServicio, cadena de caracteres que define la URL donde se encuentra el servicio.
     * @param clase, identificacion de clase, a la cual se parsea la informacion devuelta por el servicio.
     * @return, objeto de la clase indicada, construido a partir de la respuesta devuelta por el servicio.
     * @throws Exception, excepcion que encapsula los errores ocurridos durante la invocacion del servicio.
     * @precondition, el metodoHttp no puede ser nulo, al igual que el timeoutServicio debe ser de al menos 1 Segundo
     * (1000 milisegundos), la URL del servicio no puede ser nula.
     * */
    public abstract <T> T enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, Class<T> clase) throws Exception;

    /**
     * Metodo que invoca un servicio a traves de un URL, usando el metodo HTTP y los parametros especificados.
     *
     * @param metodoHttp, parametro de tipo MetodoHttp donde se especifica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, entero que determina el tiempo en milisegundos que se esperara por la respuesta del servicio.
     * @param urlServicio, cadena de caracteres que define la URL donde se encuentra el servicio.
     * @param parametrosServicio, tabla de Hash que contiene los parametros que se requieren para el correcto funcionamiento del servicio.
     * @param clase, identificacion de clase, a la cual se parsea la informacion devuelta por el servicio.
     * @return, objeto de la clase indicada, construido a partir de la respuesta devuelta por el servicio.
     * @throws Exception, excepcion que encapsula los errores ocurridos durante la invocacion del servicio.
     * @precondition, el metodoHttp no puede ser nulo, al igual que el timeoutServicio debe ser de al menos 1 Segundo
     * (1000 milisegundos), la URL del servicio no puede ser nula.
     * */
    public abstract <T> T enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, HashMap<String, String> parametrosServicio, Class<T> clase) throws Exception;

    /**
     * Metodo que invoca un servicio a traves de un URL, usando el metodo HTTP, los parametros y headers especificados.
     *
     * @param metodoHttp, parametro de tipo MetodoHttp donde se especifica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, entero que determina el tiempo en milisegundos que se esperara por la respuesta del servicio.
     * @param urlServicio, cadena de caracteres que define la URL donde se encuentra el servicio.
     * @param parametrosServicio, tabla de Hash que contiene los parametros que se requieren para el correcto funcionamiento del servicio.
     * @param headersServicio, tabla de Hash que contiene headers HTTP que se quieran adicionar al momento de consumir el servicio.
     * @param clase, identificacion de clase, a la cual se parsea la informacion devuelta por el servicio.
     * @return, objeto de la clase indicada, construido a partir de la respuesta devuelta por el servicio.
     * @throws Exception, excepcion que encapsula los errores ocurridos durante la invocacion del servicio.
     * @precondition, el metodoHttp no puede ser nulo, al igual que el timeoutServicio debe ser de al menos 1 Segundo
     * (1000 milisegundos), la URL del servicio no puede ser nula.
     * */
    public abstract <T> T enviar(MetodoHttp metodoHttp, int timeoutServicio,
            String urlServicio, HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio, Class<T> clase) throws Exception;
}
