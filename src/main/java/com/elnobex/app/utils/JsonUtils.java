/*
 * Parses JSON with Jackson, either synchronously from a string or after downloading it over HTTP.
 * The string parsers log any failure and return null, so callers must check for null.
 * getAndParseJson starts one new thread per call, runs executeGet on it, parses the body into the
 * given class and reports through OnGetFinishedListener on that same background thread.
 */
package com.elnobex.app.utils;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.util.Ln;

public class JsonUtils {

  /**
   * Returns null when the text is not a JSON object or cannot be read, since every exception is
   * caught and logged.
   */
  public static HashMap<String, Object> parseJsonMap(String stringAsJson)
  {
    HashMap<String, Object> ret = null;
    
    ObjectMapper objectMapper = new ObjectMapper();
    
    try {
      ret = objectMapper.readValue(stringAsJson, new TypeReference<HashMap<String,Object>>(){});
    } catch (Exception e) {
      Ln.e(e);
    }
    
    return ret;
  }
  
  /**
   * The result is typed as Object, so callers cast it to the requested class; it is null on any
   * parse failure.
   */
  public static Object parseJson(String stringAsJson, Class<?> _class)
  {
    Object ret = null;
    
    ObjectMapper objectMapper = new ObjectMapper();
    
    try {
      ret = objectMapper.readValue(stringAsJson, _class);
    } catch (Exception e) {
      
      Ln.e(e);
    }
    
    return ret;
  }
  
  public static void getAndParseJson(final String url, final Class<?> clazz, final OnGetFinishedListener listener)
  {
    // With a null listener nothing is logged, fetched or started.
    if (listener != null)
      {
        Ln.d("getAndParseJson from: " + url);

        // creo e avvio il thread
        Thread thread = new Thread(new Runnable() {

              @Override
              public void run() 
              {    
                try
                {
                  String serverResponse = executeGet(url);
                  Object parsedObj = new ObjectMapper().readValue(serverResponse, clazz);
                  
                  // Runs on the worker thread, so a listener that updates views must switch to the
                  // UI thread itself.
                  listener.onFinish(parsedObj);
                }
                catch (Exception e) {
                  e.printStackTrace();
                  listener.onError();
                }
              }
            });

          thread.start();
      }
  }
  
  /**
   * BasicResponseHandler returns the body as a string and throws for HTTP statuses of 300 or
   * above, and a fresh DefaultHttpClient is created for each request.
   */
  private static String executeGet(String url) throws Exception
  {
    HttpGet httpget = new HttpGet(url);
    Ln.d( "executing request " + httpget.getURI());

    // create a response handler
    ResponseHandler<String> responseHandler = new BasicResponseHandler();
    HttpClient httpclient = new DefaultHttpClient();

    String responseBody = httpclient.execute(httpget, responseHandler);
    Ln.i("DOWNLOADED " + responseBody);

    return responseBody;
  }
  
  public interface OnGetFinishedListener
  {
    void onError();
    void onFinish(Object result);
  }
}
