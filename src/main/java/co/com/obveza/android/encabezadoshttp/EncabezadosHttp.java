/*
 * Builds the header array for an HTTP request: the default Accept and Accept-Charset headers plus
 * any custom headers set beforehand.
 */
package co.com.obveza.android.encabezadoshttp;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 *
 * Vision      : Uso especifico.
 * Tipo        : Clase
 * Funcion     : Construye los encabezados HTTP de una solicitud: los encabezados por
 *               defecto mas los personalizados, que reemplazan al de igual nombre.
 */
public class EncabezadosHttp {

    private HashMap<String, String> encabezadoHttpPersonalizado;

    /**
     * Metodo que establece los encabezados personalizados.
     *
     * @param encabezadoHttpPersonalizado, coleccion de encabezados que se adicionan a los de por defecto.
     * */
    public void setEncabezadoHttpPersonalizado(HashMap<String, String> encabezadoHttpPersonalizado) {
        this.encabezadoHttpPersonalizado = encabezadoHttpPersonalizado;
    }

    /**
     * Metodo que retorna los encabezados por defecto junto con los personalizados.
     *
     * @return, arreglo de encabezados HTTP.
     * */
    public Header[] getEncabezadosHttp() {
        // The case-insensitive map lets a custom header replace a default of the same name in any
        // casing. TreeMap keeps the first key and swaps only the value, so a custom "accept:
        // application/json" yields "Accept: application/json". Entries come out in
        // case-insensitive alphabetical order, for example Accept, Accept-Charset, Content-Type.
        Map<String, String> encabezados = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        encabezados.put("Accept", "*/*");
        encabezados.put("Accept-Charset", "UTF-8");
        // With no custom headers, only the two defaults are returned.
        if (encabezadoHttpPersonalizado != null) {
            encabezados.putAll(encabezadoHttpPersonalizado);
        }
        Header[] headers = new Header[encabezados.size()];
        int i = 0;
        for (Map.Entry<String, String> encabezado : encabezados.entrySet()) {
            headers[i++] = new BasicHeader(encabezado.getKey(), encabezado.getValue());
        }
        return headers;
    }
}
