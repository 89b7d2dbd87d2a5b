/*
 * Loads a properties file from the Android app's assets into one shared object, then serves key
 * lookups and in-memory changes to it. It also reads any asset as text and returns the result of
 * calcularSHA1 on that text. cargarArchivo must run first: getProperty and setProperty throw until
 * a Properties object exists, and obtenerHashArchivo opens assets through the Context that a
 * successful load stores.
 */
package co.com.alvivik.lib.utilidades;

import android.content.Context;
import android.content.res.AssetManager;

import co.com.obveza.verificadorintegridadarchivo.impl.ComprobarIntegridadArchivoImpl;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class UtilidadesArchivos
{
	
	/**
	 * Created on the first getInstance call and never reset, so every caller shares the same
	 * loaded properties and context.
	 */
	private static UtilidadesArchivos instance=null;
	private Properties properties;
	private Context context;
	
	private UtilidadesArchivos() {
		
	}
	
	public static UtilidadesArchivos getInstance()
	{
		try
		{
			if(instance==null)
			{
				instance = new UtilidadesArchivos();
			}
		}
		catch(Exception e)
		{
			instance = new UtilidadesArchivos();
		}
		
		return instance;
	}
	
	/**
	 * Failures are only printed and never rethrown, so callers cannot tell a failed load from a
	 * good one. If open fails, the earlier properties and context stay. If load fails, properties
	 * becomes a new, partly filled object while context keeps its old value.
	 */
	public void cargarArchivo(String archivo, Context context) throws Exception
	{
		AssetManager assetMan = null;
	    InputStream inputStream = null;
		
	    try
	    {
    		assetMan = context.getAssets();
    		inputStream = assetMan.open(archivo);
    		
    		this.properties = new Properties();
    		this.properties.load(inputStream);
    		this.context = context;
	    }
	    catch(FileNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	// The stream is closed in every case, including after a failed load.
	    	if(inputStream!=null)
	    	{
	    		try
	    		{
	    			inputStream.close();
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
	    	}
	    }
	}
	
	public String getProperty(String key) throws Exception
	{
		if(this.properties!=null)
		{
			// A missing key returns null rather than throwing.
			return this.properties.getProperty(key);
		}
		else
		{
			throw new Exception("No se ha cargado ningun archivo.");
		}
	}
	
	public void setProperty(String key, String valor) throws Exception
	{
		if(this.properties!=null)
		{
			// Only the in-memory copy changes, and nothing in this class writes it back to the
			// asset.
			this.properties.setProperty(key, valor);
		}
		else
		{
			throw new Exception("No se ha cargado ningun archivo.");
		}
	}
	
	public String obtenerHashArchivo(String archivo) throws Exception
	{
		ComprobarIntegridadArchivoImpl comprobar = null;
		AssetManager assetMan = null;
	    InputStream inputStream;
	    StringBuilder fileData = null;
	    BufferedReader reader = null;
	    char[] buf = null;
	    String readData;
	    String salida = null;
	    
	    try
	    {
    		assetMan = context.getAssets();
    		inputStream = assetMan.open(archivo);
    		
    		fileData = new StringBuilder(1000);
    	    
    	    // The reader decodes with the platform default charset, so the hashed text depends on
    	    // that decoding.
    	    reader = new BufferedReader(new InputStreamReader(inputStream));
    	    
    	    buf = new char[1024];
    	    int numRead=0;
    	    while((numRead=reader.read(buf)) != -1){
    	        // Only numRead chars are used, so a short final chunk adds no leftover characters
    	        // from the buffer.
    	        readData = String.valueOf(buf, 0, numRead);
    	        fileData.append(readData);
    	        buf = new char[1024];
    	    }

    	    reader.close();
    	    
    	    comprobar = new ComprobarIntegridadArchivoImpl();
    	    salida = comprobar.calcularSHA1(fileData.toString());
    	    
    	    return salida;
	    }
	    catch(Exception e)
	    {
	    	// Every failure becomes this generic exception and the original cause is dropped. That
	    	// includes a null context when cargarArchivo never succeeded.
	    	throw new Exception("Error obteniendo el archivo.");
	    }
	    
	    finally
	    {
	    	comprobar = null;
	    	assetMan = null;
	    	inputStream = null;
	    	fileData = null;
	    	reader = null;
	    	buf = null;
	    }
	}
}
