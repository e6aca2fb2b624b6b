package com.elnobex.app.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.inject.InjectResource;
import roboguice.service.RoboIntentService;
import roboguice.util.Ln;

public class UpdateIntentService extends RoboIntentService implements IConstants
{
	public static final String PREF_APPDIR = "_appdirectory";
	
	public static final String PREF_LASTUPDATE = "_lastupdatetime";
	
	public static final String PREF_CURRENTLYUPDATING = "_currentlyupdating";
	
	public static final String PREF_STATUS = "_status";
	
	public static final String PREF_LASTFILE = "_lastfile";
	
	public static final String PREF_NAME = "UPDATE_";
	
	private static final long UPDATE_DELAY = (24 * 60 * 60 * 1000);
	
	@Inject
	SettingsService mSettingsService;
	
	@Inject
	SharedPreferences mSharedPreferences;
	
	@Inject
	ApplicationService mApplicationService;
	
	@Inject
	FilemanagerService mFileManager;

	@InjectResource( R.string.configAppId )
	protected String mApplicationId;

	@InjectResource( R.string.configUpdateUrl )
	protected String mUpdateUrl;
	
	boolean mRestoreUpdate;
	int totalFiles;
	int currentFile;
	
	String updateName;
	long lastupdate;
	String status;
	String lastfile;
	boolean mUpdated;
	
	public UpdateIntentService()
	{
		super( "UpdateService" );
	}

	@Override
	protected void onHandleIntent( Intent intent )
	{
		Ln.i( "Launch update service" );
		mUpdated = false;

		lastfile = mSharedPreferences.getString( getKey(PREF_LASTFILE,mApplicationId), null );
		status = mSharedPreferences.getString( getKey(PREF_STATUS,mApplicationId), "IDLE" );
		lastupdate = mSharedPreferences.getLong(  getKey(PREF_LASTUPDATE,mApplicationId), -1 );
		updateName = mSharedPreferences.getString(  getKey(PREF_CURRENTLYUPDATING,mApplicationId), null );
		
		if( updateName == null )
		{
			updateName = "update_" + System.currentTimeMillis(); 
			mRestoreUpdate = false;
		}
		else
		{
			mRestoreUpdate = true;
		}

		HttpClient httpclient = new DefaultHttpClient();
		
		try
		{
			openChannel( httpclient );
			
			//check if more recent version
			long timestamp = getLastUpdateTimestamp( httpclient);

			if( mRestoreUpdate || lastupdate != timestamp || lastupdate == -1 || timestamp == -1 )
			{
				lastupdate = timestamp;

				mSharedPreferences.edit().putString(  getKey(PREF_CURRENTLYUPDATING,mApplicationId), updateName ).commit();
				String jsonDescriptor = getDownloadDescriptor( httpclient );
				
				if( jsonDescriptor == null )
				{
					Ln.w( "Unable to download update descriptor" );
					return;
				}

				Map<String, Object> map = parseDownloadDescriptor( httpclient, jsonDescriptor);

				if( map == null )
				{
					Ln.w( "Unable to parse download descriptor" );
					return;
				}

				downloadUpdateBundle( httpclient, map );
			}

		}
		catch ( ClientProtocolException e ) 
		{
			Ln.e(e);
		} catch (IOException e) {
			Ln.e(e);
		}
		catch ( Exception e ) {
			Ln.e(e);
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
			onUpdateCompleted();
		}

	}
	
	public static String getKey(String key, String idapplication){
		return PREF_NAME + idapplication + key;
	}
	
	/**
	 * Parses the download descriptor
	 * 
	 * @param jsonDescriptor A json object descriptor
	 * 
	 * @return The Map holding the descriptors
	 */
	private Map<String, Object> parseDownloadDescriptor(	HttpClient httpclient, String jsonDescriptor )
	{

		Map<String, Object> descriptor = null;
		
		try{
	        ObjectMapper mapper = new ObjectMapper();
	        descriptor = mapper.readValue(jsonDescriptor, new TypeReference < Map < String, Object >>(){});	
		}catch(Exception e ){
			Ln.e(e);
		}
        
        
        return descriptor;
	}

	/**
	 * Downloads every file listed in the descriptor into the update directory
	 * 
	 * @param hc
	 * @param descriptor
	 * @throws IOException
	 */
	private void downloadUpdateBundle(	HttpClient hc,	Map<String, Object> descriptor ) 
																							throws IOException
	{
		if( descriptor.size() == 0 )
		{
			Ln.w( "Empty list of files" );
			return;
		}
		
		File bundleDirectory = new File( mFileManager.getCacheDirectory(), updateName );
		
		//if not restoring update clean previous status
		if( !mRestoreUpdate && bundleDirectory.exists() )
		{
			FileUtils.deleteDirectory( bundleDirectory );
		}

		List<HashMap<String, Object>> urls = ( List<HashMap<String, Object>> ) descriptor.get( "urls" );
		currentFile = 0;
		totalFiles = urls.size();

		onUpdateProgress();
		
		boolean fastForwardDownload = "DOWNLOAD".equals(status) && lastfile != null;
		boolean failed = false;
		
		status = "DOWNLOAD";
		mSharedPreferences.edit().putString(  getKey(PREF_STATUS,mApplicationId), status ).commit();

		for( HashMap<String, Object> file : urls )
		{
			String path = ( String ) file.get( "path" );
			String url = ( String )file.get( "url" );

			
			if( fastForwardDownload ){
				if( path.equals(lastfile) ){
					fastForwardDownload = false;
				}
				else{
					Ln.i("Skip already downloaded file " + path);
					currentFile ++;
					continue;
				}
			}
			
			try{
				byte[] fileContent = downloadFile( hc, url );
	
				if( fileContent != null ){
					saveFile( bundleDirectory, path, fileContent );
				}
				else{
					failed = true;
				}
				currentFile++;
				onUpdateProgress();
				
			}catch(Exception e){
				Ln.e(e);
				failed = true;
			}
			
		}
		
		status = "COMPLETE";
		mSharedPreferences.edit().putString(  getKey(PREF_STATUS,mApplicationId), status ).commit();
		if( !failed ){
			mSharedPreferences.edit().putLong(  getKey(PREF_LASTUPDATE,mApplicationId), lastupdate).commit();
		}
		mSharedPreferences.edit().putString(  getKey(PREF_APPDIR,mApplicationId), updateName ).commit();
		mSharedPreferences.edit().remove(  getKey(PREF_LASTFILE,mApplicationId) ).commit();
		mSharedPreferences.edit().remove(  getKey(PREF_CURRENTLYUPDATING,mApplicationId) ).commit();
		mUpdated = true;
	}
	
	private void saveFile(File outputDirectory, String path, byte[] fileContent ){
		try{
			File output = new File( outputDirectory, path );
			String basePath = outputDirectory.getCanonicalPath();
			String outputPath = output.getCanonicalPath();
			if( !outputPath.startsWith( basePath + File.separator ) ){
				Ln.w("Skipping file outside update directory " + path );
				return;
			}
			FileUtils.writeByteArrayToFile( output, fileContent );	
			Ln.i("Updated file " + path );
			
			lastfile = path;
			mSharedPreferences.edit().putString(  getKey( PREF_LASTFILE, mApplicationId), lastfile ).commit();
			
		}catch(IOException e){
			Ln.w(e);
		}

		
	}
	
	/**
	 * Notify Open command
	 * @param hc
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	private void openChannel(HttpClient hc ) throws ClientProtocolException, IOException {

		String uri = mUpdateUrl + "/" + mApplicationId + "/" + "open";
		executeGet(hc, uri);
	}

	/**
	 * Executes HTTP GET request to download descriptor
	 * 
	 * @param hc
	 * 
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	private String getDownloadDescriptor( HttpClient hc ) throws ClientProtocolException, IOException
	{
		
		String uri = mUpdateUrl + "/" + mApplicationId + "/" + "resources";
		
		return executeGet( hc, uri );
		
	}

	
	private long getLastUpdateTimestamp( HttpClient hc ) throws ClientProtocolException, IOException
	{
		String uri = mUpdateUrl + "/" + mApplicationId + "/" + "timestamp";
		
		String response = executeGet( hc, uri );
		
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> descriptor = mapper.readValue(response, new TypeReference < Map < String, Object >>(){});
		Object value = descriptor.get( "timestamp" );
		
		return value!= null ? ((Number)value).longValue() : -1;

	}
	/**
	 * Executes a GET request and stores the session id found in the response
	 * 
	 * @param url
	 * 
	 * @return the response body
	 */
	private String executeGet( HttpClient hc, String url )
		throws ClientProtocolException, IOException
	{
		
		HttpGet httpget = new HttpGet( url );
		
		httpget.addHeader( "User-Agent", getUserAgent() );
		
		Ln.d( "executing request " + String.valueOf( httpget.getURI() ) );

		// Create a response handler
		ResponseHandler< String > responseHandler = new BasicResponseHandler();

		String response = hc.execute( httpget, responseHandler );

		Ln.i( "DOWNLOADED " + url );	
		
		String sessionId = getSessionId(response);

		ElnobexApplication application = ( ElnobexApplication ) getApplication();
		
		application.setSessionId(sessionId);
		
		return response;
	}

	private String getSessionId(String jsonResponse) throws JsonParseException, JsonMappingException, IOException  {
		
		TypeReference<HashMap<String,String>> typeRef  = new TypeReference<HashMap<String,String>>() {};

		 try{
			 Ln.d( "parsing sessionid response" );
			 
			 ObjectMapper mapper = new ObjectMapper();
			 
			 HashMap<String,String> o = mapper.readValue(jsonResponse,typeRef);
			 
			 if( o != null && o.get("jsessionid") != null )
				 return o.get("jsessionid");
		 }catch(Exception e){
			 Ln.d("unable to retrieve session id ");
			 Ln.e(e);
		 }
	
		return "";
	}
	
	/**
	 * Downloads File
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private byte[] downloadFile( HttpClient hc, String url ) throws IOException
	{
		byte[] result = null;
		HttpUriRequest request = new HttpGet( url.toString() );
	
		request.addHeader( "User-Agent", getUserAgent());
		
		HttpResponse response = hc.execute( request );

		StatusLine status = response.getStatusLine();

		int statusCode = status.getStatusCode();

		if( statusCode == 200 ) 
		{
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toByteArray( entity );
		}
		else
		{
			Ln.e( "Unable to download file at url: " + url + " status code: " + statusCode );
			Ln.e( status.getReasonPhrase());
			if( response.getEntity() != null ){
				response.getEntity().consumeContent();
			}
		}	
		
		return result;
	}
	
	/**
	 * Notify update progress to ui
	 */
	private void onUpdateProgress()
	{

		Intent intent = new Intent( "com.elnobex.app.update.BROADCAST" );
		
		intent.putExtra( "com.elnobex.app.update.STATUS", "PROGRESS" );
		intent.putExtra( "com.elnobex.app.update.CURRENT", currentFile );
		intent.putExtra( "com.elnobex.app.update.TOTAL", totalFiles );
		
		LocalBroadcastManager.getInstance( this ).sendBroadcast(intent);

	}
	
	/**
	 * Notify update completion to ui
	 */
	private void onUpdateCompleted()
	{
		Intent intent = new Intent( "com.elnobex.app.update.BROADCAST" );
		
		intent.putExtra( "com.elnobex.app.update.STATUS", "COMPLETED" );
		intent.putExtra( "com.elnobex.app.update.UPDATED", mUpdated );
		
		LocalBroadcastManager.getInstance( this ).sendBroadcast(intent);
	}

	private String getUserAgent()
	{

		int layoutType = ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK );

		boolean isTablet = layoutType == Configuration.SCREENLAYOUT_SIZE_LARGE;

		StringBuilder userAgent = new StringBuilder();

		userAgent.append( "Elnobex/3.0" );

		userAgent.append( " " );

		userAgent.append( "(Linux; U; Android" );

		userAgent.append( " " );
		userAgent.append( Build.VERSION.RELEASE );
		userAgent.append( " " );

		userAgent.append( ")" );
		userAgent.append( " " );

		userAgent.append( isTablet ? "TABLET" : "SMARTPHONE" );

		return userAgent.toString();

	}
	
}
