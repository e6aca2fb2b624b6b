/*
 * Builds one key-to-text message map from two JSON documents on a RoboAsyncTask background thread
 * and delivers it to a ResponseListener. Each document is an object keyed by locale whose values
 * are maps of message key to text. Entries from the default document under defaultLocale are
 * copied first, then entries from the localized document under deviceLocale overwrite them. The
 * result is never null: empty, unparseable or missing-locale input simply contributes nothing.
 */
package com.elnobex.app.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import roboguice.util.RoboAsyncTask;

public class ParseMessagesAsynch extends RoboAsyncTask<ParseMessagesAsynch.MessagesResponse>
{
  public interface ResponseListener {
    void onResult(Map<String, String> messages);
  }
  
  public static class MessagesResponse
    {
      public Map<String, String> messages;
      public ResponseListener listener;
    }
  
  private ResponseListener listener;
  private String defaultLocale;
  private String deviceLocale;
  /**
   * Holds the JSON whose deviceLocale entry overrides the defaults.
   */
  private String jsonToParseLocalized;
  private String jsonToParseDefault;
  
  public ParseMessagesAsynch(Context ctx, String defaultLocale, String deviceLocale, String jsonToParseDefault, String jsonToParse, ResponseListener listener)
  {
    super(ctx);
    
    this.defaultLocale = defaultLocale;
    this.deviceLocale = deviceLocale;
    this.jsonToParseDefault = jsonToParseDefault;
    this.jsonToParseLocalized = jsonToParse;
    this.listener = listener;
  }
  
  @Override
  public MessagesResponse call() throws Exception
  {
    MessagesResponse result = new MessagesResponse();
    //costruisco l'ocject di risposta
      
      Map<String, Object> msgMapDefault = JsonUtils.parseJsonMap(jsonToParseDefault);
      // Both documents are parsed up front, and either result may be null if its JSON is invalid.
      Map<String, Object> msgMapLocalized = JsonUtils.parseJsonMap(jsonToParseLocalized);
      //leggo prima i default
      
      result.messages = new HashMap<String, String>();
      
      if(msgMapDefault != null && msgMapDefault.size()>0)
      {
    	// This is an unchecked cast, so a locale value that is not an object makes it throw, which
    	// fails the whole task.
    	Map<String,String> defaultItem = (Map<String,String>)msgMapDefault.get(defaultLocale);
        
        if(defaultItem != null && defaultItem.size()>0)
        {
        	Set<Entry<String,String>> defaultItemEntry = defaultItem.entrySet();
        	
          for(Entry<String,String> item : defaultItemEntry)
          {
            result.messages.put(item.getKey(), item.getValue());
          }
        }
      }
      
      //poi leggo i localized
      //cosi se c'è sostituisco quelli di default
      if(msgMapLocalized != null && msgMapLocalized.size()>0)
      {
    	// For default {"it":{"a":"x","b":"y"}} with defaultLocale "it", and localized
    	// {"en":{"a":"z"}} with deviceLocale "en", the merged map becomes a="z", b="y".
    	Map<String,String> localizedItem = (Map<String,String>)msgMapLocalized.get(deviceLocale);
        
        if(localizedItem != null && localizedItem.size()>0)
        {
        	Set<Entry<String,String>> localizedItemEntry = localizedItem.entrySet();
        	
          for(Entry<String,String> item : localizedItemEntry)
          {
            // A put on an existing key replaces the default text, which is why the localized pass
            // must come after the default pass.
            result.messages.put(item.getKey(), item.getValue());
          }
        }
      } 
      
      result.listener = listener;
    //fine build map
    
      return result;
  }
  
  @Override
  protected void onSuccess(MessagesResponse result)
      throws Exception
  {
    
    result.listener.onResult(result.messages); 
    
  }
  
  @Override
  protected void onFinally()
      throws RuntimeException
  {
    // defaultLocale and deviceLocale stay set, and only the listener and the two JSON strings are
    // released.
    listener = null;
    jsonToParseDefault = null;
    jsonToParseLocalized = null;
  }
}
