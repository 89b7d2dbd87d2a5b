package co.com.obveza.android.clientehttp;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import co.com.obveza.android.encabezadoshttp.EncabezadosHttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 *
 * Vision      : Uso especifico.
 * Tipo        : Clase
 * Funcion     : Se encarga de realizar la invocacion a los servidores, permitiendo
 *               tener una clase generica para esta labor.
 */
public class ClienteHttpGenericoAndroid {

    /**
     * Constructor por defecto de la clase, establece una configuracion interna (StrictMode)
     * en caso de que el dispositivo tenga una version de la plataforma Android mayor a 9.
     * 
     * @return, nada.
     * @precondition, ninguna.
     * @postcondition, ninguna.
     * */
    public ClienteHttpGenericoAndroid() {
        // StrictMode exists from API 9, and permitAll lifts every thread check, so the blocking
        // network calls in this class do not raise NetworkOnMainThreadException. The policy
        // belongs to the thread that runs this constructor, not to the object.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Metodo encargado de realizar el consumo de un servicio REST, bajo el metodo Get.
     * 
     * @param timeoutServicio, este parametro indica cual es el tiempo maximo que se espera por una respuesta.
     * @param urlServicio, direccion URL que indica la locacion del recurso o servicio que se va a consumir.
     * @param parametrosServicio, coleccion de parametros que se requieren para el correcto funcionamiento del servicio.
     * @param headersServicio, coleccion de headers Http, que se pueden adicionar al momento de consumir el servicio.
     * @return, cadena con el resultado del consumo.
     * @precondition, se debe tener un url valida, no puede ser vacia.
     * */
    public String metodoGet(int timeoutServicio, String urlServicio,
            HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio) throws Exception {

        // A new client is built on every call, so no connections or cookies are shared between
        // requests. The same timeoutServicio, in milliseconds, covers both the connect wait and
        // the wait between received data. For example, 5000 allows up to 5 s to connect and then
        // up to 5 s of silence per read, so the whole call can last longer than 5 s.
        HttpParams httpParams = new BasicHttpParams();

        // Se define un tiempo de espera para que se establezca la conexion.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutServicio);

        // Se define un tiempo, para que durante este periodo se reciba informacion
        HttpConnectionParams.setSoTimeout(httpParams, timeoutServicio);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        Log.i("HTTP_GEN", "### Inicia Metodo Get ###");

        StringBuilder respuestaServicio = new StringBuilder();
        BufferedReader inBuff = null;
        EncabezadosHttp eh = new EncabezadosHttp();
        HttpGet httpGet = new HttpGet(urlServicio);

        try {
            // setHeaders replaces whatever the request carries with the full set read from
            // EncabezadosHttp. The custom map is passed to it only when it is not null.
            if (headersServicio != null) {
                // Llena los encabezados HTTP por defecto y se agregan los personalizados.
                eh.setEncabezadoHttpPersonalizado(headersServicio);
                httpGet.setHeaders(eh.getEncabezadosHttp());
            } else {
                // Llena los encabezados HTTP por defecto
                httpGet.setHeaders(eh.getEncabezadosHttp());
            }

            // Parameters travel in the query string. Their order follows HashMap iteration, not
            // insertion. An empty map gives an empty list, so the URL ends in a bare "?".
            if (parametrosServicio != null) {
                // Especifica los parametros en la solicitud
                List<NameValuePair> listaParametros = crearListaDeParametros(parametrosServicio);

                // "?" is appended to urlServicio as given, and format form-encodes each pair in
                // UTF-8, e.g. {q="a b"} gives "?q=a+b". A URISyntaxException from new URI is
                // caught by the generic Exception handler below.
                URI uri = new URI(urlServicio + "?"
                        + URLEncodedUtils.format(listaParametros, "UTF-8"));
                Log.i("HTTP_GEN", "URI: " + uri.toString());

                httpGet.setURI(uri);
            }

            // Ejecuta la operacion Get en el recurso
            HttpResponse resp = httpClient.execute(httpGet);

            // Any status other than 200, including other 2xx codes, counts as failure. This
            // RuntimeException is caught by the RuntimeException handler below, so callers get
            // only the generic message and the status code reaches only the log.
            if (resp.getStatusLine().getStatusCode() != 200) {
                throw new RuntimeException("Fallo : HTTP error code :"
                        + resp.getStatusLine().getStatusCode());
            }

            // Obtiene el mensaje de respuesta
            HttpEntity entity = resp.getEntity();

            // Construir la respuesta
            if (entity != null) {
                InputStream content = entity.getContent();

                // Bytes are decoded with the platform default charset, whatever charset the
                // response declares. Content-Encoding is not checked here, so a gzip body is read
                // as raw bytes.
                inBuff = new BufferedReader(new InputStreamReader(content));

                String strLinea;
                // readLine drops line terminators, so lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                while ((strLinea = inBuff.readLine()) != null) {
                    respuestaServicio.append(strLinea);
                }
                content.close();

                Log.i("HTTP_GEN", "### Metodo Get Exitoso ###");
            }
        } catch (UnknownHostException e) {
            // Handlers must stay subtype-first. UnknownHostException, SocketTimeoutException,
            // ClientProtocolException and SocketException are all IOException subtypes, and Java
            // rejects a subtype catch placed after its supertype. Each handler rethrows a plain
            // Exception with a fixed message and does not chain the cause.
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(UnknownHostException) - Host desconocido.");
        } catch (SocketTimeoutException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(UnknownHostException) - Host desconocido.");
        }
        catch (ClientProtocolException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(ClientProtocolException) - Error en el protocolo empleado.");
        } catch (SocketException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(SocketException) - El tiempo de espera ha expirado.");
        } catch (IOException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(IOException) - El tiempo de espera ha expirado.");
        } catch (RuntimeException e) {
            Log.e("HTTP_GEN", e.toString());
            throw new Exception("(RuntimeException) - Error en tiempo de ejecucion.");
        } catch (Exception e) {
            // Reached by checked exceptions outside IOException, such as URISyntaxException from
            // the URI built above. The rethrown Exception carries no message.
            Log.e("HTTP_GEN", e.toString());
            throw new Exception();
        } finally {
            // An exception thrown from this finally block replaces any exception already leaving
            // the catch blocks.
            if (inBuff != null) {
                try {
                    inBuff.close();
                    inBuff = null;
                } catch (IOException ioe) {
                    throw new Exception("(IOException) - Ocurrio un error cerrando el recurso.");
                }
            }
            httpGet = null;
            httpClient.getConnectionManager().shutdown();
        }
        // With a null entity the result is an empty string, not null.
        return respuestaServicio.toString();
    }

    /**
     * Metodo encargado de realizar el consumo de un servicio REST, bajo el metodo Post.
     * 
     * @param timeoutServicio, este parametro indica cual es el tiempo maximo que se espera por una respuesta.
     * @param urlServicio, direccion URL que indica la locacion del recurso o servicio que se va a consumir.
     * @param parametrosServicio, coleccion de parametros que se requieren para el correcto funcionamiento del servicio.
     * @param headersServicio, coleccion de headers Http, que se pueden adicionar al momento de consumir el servicio.
     * @return, cadena con el resultado del consumo.
     * @precondition, se debe tener un url valida, no puede ser vacia.
     * */
    public String metodoPost(int timeoutServicio, String urlServicio,
            HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio) throws Exception {

        HttpParams httpParams = new BasicHttpParams();

        // Se define un tiempo de espera para que se establezca la conexion
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutServicio);

        // Se define un tiempo, para que durante este periodo se reciba informacion
        HttpConnectionParams.setSoTimeout(httpParams, timeoutServicio);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        Log.i("HTTP_GEN", "### Inicia Metodo Post ###");

        StringBuilder respuestaServicio = new StringBuilder();
        BufferedReader inBuff = null;
        EncabezadosHttp eh = new EncabezadosHttp();
        HttpPost httpPost = new HttpPost(urlServicio);
        InputStream inStream = null;

        try {
            if (headersServicio != null) {
                // Llena los encabezados HTTP por defecto y se agregan los personalizados.
                eh.setEncabezadoHttpPersonalizado(headersServicio);
                httpPost.setHeaders(eh.getEncabezadosHttp());
            } else {
                // Llena los encabezados HTTP por defecto
                httpPost.setHeaders(eh.getEncabezadosHttp());
            }

            // Parameters go in the body as application/x-www-form-urlencoded in UTF-8, so the URL
            // stays as given. The log shows that URL, not the parameters.
            if (parametrosServicio != null) {
                // Especifica los parametros en la solicitud
                List<NameValuePair> listaParametros = crearListaDeParametros(parametrosServicio);
                httpPost.setEntity(new UrlEncodedFormEntity(listaParametros, "UTF-8"));
                Log.i("HTTP_GEN", "URI: " + httpPost.getURI());
            }

            // Ejecuta la operacion Post en el recurso.
            HttpResponse resp = httpClient.execute(httpPost);

            if (resp.getStatusLine().getStatusCode() != 200) {
                throw new RuntimeException("Fallo : HTTP error code :"
                        + resp.getStatusLine().getStatusCode());
            }

            // Obtiene el mensaje de respuesta
            HttpEntity entity = resp.getEntity();

            // Construir la respuesta
            if (entity != null) {
                inStream = entity.getContent();

                // Verificamos si tiene compresion la entidad
                Header contentEncoding = resp.getFirstHeader("Content-Encoding");

                // The GZIPInputStream constructor reads the gzip header at once and throws
                // IOException if the header is missing or damaged.
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    inStream = new GZIPInputStream(inStream);
                }

                // Bytes are decoded with the platform default charset, whatever charset the
                // response declares.
                inBuff = new BufferedReader(new InputStreamReader(inStream));

                String strLinea;
                while ((strLinea = inBuff.readLine()) != null) {
                    respuestaServicio.append(strLinea);
                }

                Log.i("HTTP_GEN", "### Metodo Post Existoso ###");
            }
        }
        catch (UnknownHostException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(UnknownHostException) - Host desconocido.");
        } catch (SocketTimeoutException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(UnknownHostException) - Host desconocido.");
        }
        catch (ClientProtocolException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(ClientProtocolException) - Error en el protocolo empleado.");
        } catch (SocketException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(SocketException) - El tiempo de espera ha expirado.");
        } catch (IOException e) {
            Log.e("HTTP_GEN", e.getMessage());
            throw new Exception("(IOException) - El tiempo de espera ha expirado.");
        } catch (RuntimeException e) {
            Log.e("HTTP_GEN", e.toString());
            throw new Exception("(RuntimeException) - Error en tiempo de ejecucion.");
        } catch (Exception e) {
            Log.e("HTTP_GEN", e.toString());
            throw new Exception();
        } finally {
            if (inBuff != null) {
                try {
                    inBuff.close();
                    inBuff = null;
                } catch (IOException ioe) {
                    throw new Exception("(IOException) - Ocurrio un error cerrando el recurso.");
                }
            }
            // Closing inBuff also closes inStream through the wrappers. This close matters when
            // the stream was opened but the reader was never built, e.g. the gzip header failed to
            // read. An IOException here is not caught and leaves the method unchanged.
            if (inStream != null) {
                inStream.close();
                inStream = null;
            }
            httpPost = null;
            httpClient.getConnectionManager().shutdown();
        }
        return respuestaServicio.toString();
    }

    /**
     * Metodo encargado de crear una lista de parametros para el uso de un servicio HTTP.
     * @param parametrosServicio, coleccion de parametros que se requieren para el correcto funcionamiento del servicio.
     * @return, una arreglo che ha sido convertido a una coleccion (List).
     * @precondition, no se requiere precondicion.
     * @postcondition, no se requiere postcondicion.
     * */
    private List<NameValuePair> crearListaDeParametros(
            HashMap<String, String> parametrosServicio) {

        // An empty list comes back for a null or empty map, never null. Each key gives one pair,
        // and a null value gives a pair with a null value.
        List<NameValuePair> listaParametros = new ArrayList<NameValuePair>();
        if (parametrosServicio != null && parametrosServicio.size() > 0) {
            Set<String> llaves = parametrosServicio.keySet();
            for (String llave : llaves) {
                listaParametros.add(new BasicNameValuePair(llave, parametrosServicio
                        .get(llave)));
            }
        }
        return listaParametros;
    }

    /**
     * Metodo encargado de establecer el tipo de consumo de un WebService (GET/POST),
     * ejecutado mediante el consumo del API.
     * 
     * @param metodoHttp, este parametro indica el tipo de consumo que se hara del servicio.
     * @param timeoutServicio, este parametro indica cual es el tiempo maximo que se espera por una respuesta.
     * @param urlServicio, direccion URL que indica la locacion del recurso o servicio que se va a consumir.
     * @param parametrosServicio, coleccion de parametros que se requieren para el correcto funcionamiento del servicio.
     * @param headersServicio, coleccion de headers Http, que se pueden adicionar al momento de consumir el servicio.
     * @return, cadena con el resultado del consumo.
     * @precondition, se debe tener un url valida, no puede ser vacia.
     * */
    public String consumirServicio(IClienteHttpGenericoAndroid.MetodoHttp metodoHttp, int timeoutServicio, 
            String urlServicio, HashMap<String, String> parametrosServicio, HashMap<String, String> headersServicio)
            throws Exception {
        // Every exception from metodoGet or metodoPost is logged and swallowed, so this method
        // returns null on failure instead of throwing, and their messages reach only the log. A
        // null metodoHttp makes the switch throw NullPointerException, which is also swallowed
        // into null. The default branch is unreachable with the two current MetodoHttp values.
        String respuestaConsumo = null;
        try {
            switch (metodoHttp) {
                case GET:
                    System.out.println("Metodo GET");
                    respuestaConsumo = metodoGet(
                            timeoutServicio, urlServicio, parametrosServicio, headersServicio);
                    break;
                case POST:
                    System.out.println("Metodo POST");
                    respuestaConsumo = metodoPost(
                            timeoutServicio, urlServicio, parametrosServicio, headersServicio);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("HTTP_GEN", e.toString());
        }
        return respuestaConsumo;
    }
}
