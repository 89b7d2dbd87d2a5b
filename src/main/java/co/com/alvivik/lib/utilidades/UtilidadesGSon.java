/*
 * Converts DTOs to and from JSON with a new Gson per call. JSON keys map to the DTO's field names,
 * such as codigoRespuesta, and fields missing from the JSON keep their Java defaults.
 */
package co.com.alvivik.lib.utilidades;

import com.google.gson.Gson;

/**
 * Conversion entre objetos DTO y su representacion JSON, con Gson.
 */
public class UtilidadesGSon
{
	/**
	 * Metodo que convierte un objeto a JSON.
	 * @param objeto objeto a convertir.
	 * @return cadena JSON.
	 */
	public static String obtenerJSON(Object objeto)
	{
		return new Gson().toJson(objeto);
	}

	/**
	 * Metodo que convierte un JSON al DTO indicado.
	 * @param json cadena JSON.
	 * @param clase clase del DTO a construir.
	 * @return DTO construido a partir del JSON.
	 */
	public static <T> T obtenerDTO(String json, Class<T> clase)
	{
		return new Gson().fromJson(json, clase);
	}
}
