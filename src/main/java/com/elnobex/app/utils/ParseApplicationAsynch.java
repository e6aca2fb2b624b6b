/*
 * Parses an application JSON string into an ApplicationPojo on a RoboAsyncTask background thread
 * and passes the result to a ResponseListener on the UI thread. The listener travels inside the
 * ApplicationResponse from call to onSuccess. onFinally then drops the task's references to the
 * listener and the JSON.
 */
package com.elnobex.app.utils;

import android.content.Context;

import com.elnobex.app.services.system.ApplicationPojo;

import roboguice.util.RoboAsyncTask;

public class ParseApplicationAsynch extends RoboAsyncTask<ParseApplicationAsynch.ApplicationResponse>
{
  public interface ResponseListener {
    void onResult(ApplicationPojo pojo);
  }
  
  /**
   * Pairs the parsed result with the listener that should receive it.
   */
  public static class ApplicationResponse
    {
      public ApplicationPojo pojo;
      public ResponseListener listener;
    }
  
  private ResponseListener listener;
  private String jsonToParse;
  
  public ParseApplicationAsynch(Context ctx, String jsonToParse, ResponseListener listener)
  {
    super(ctx);
    
    this.jsonToParse = jsonToParse;
    this.listener = listener;
  }
  
  @Override
  public ApplicationResponse call() throws Exception
  {
    ApplicationResponse result = new ApplicationResponse();
    //costruisco l'ocject di risposta
      
      result.pojo = (ApplicationPojo)JsonUtils.parseJson(jsonToParse, ApplicationPojo.class);
      
      result.listener = listener;
    
      return result;
  }
  
  @Override
  protected void onSuccess(ApplicationResponse result)
      throws Exception
  {
    
    result.listener.onResult(result.pojo); 
    
  }
  
  @Override
  protected void onFinally()
      throws RuntimeException
  {
    // Runs after the task has finished, so clearing these references does not affect the listener
    // already stored in the result.
    listener = null;
    jsonToParse = null;
  }
}
