package com.elnobex.app.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.services.events.ChangeSettingEvent;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.utils.GenericListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

/**
 * Handles usage tracking
 */
@ContextSingleton
public class TrackingService extends BaseService{

	public final static String MOD_ID = "{MODID}";
	public static final String ENABLE_STATS_KEY = "ENABLE_STATS_KEY";
	
	private static final String INSTALLKEY = "INSTALL_ID";
	private String trackingUri;
	 private Boolean isTrackingStatsEnable;
	 private LocationManager lm;
	 private Location mLastLocation; 
	 private ExecutorService mPool;
	 
	protected HttpHeaders mHeaders;
	
	private final static String DEVICE = "android";
	
	private RestTemplate template;
	
	private GenericListener mListener;
	
	@Inject
	public TrackingService(Context ctx) {
		super(ctx);
		RoboGuice.injectMembers( context, this );	
	
		if(  isTrackingStatsEnable == null){
			isTrackingStatsEnable = mSharedPreferences.getBoolean(ENABLE_STATS_KEY, true);	
		}
		mHeaders = new HttpHeaders();
		
		ElnobexApplication application = (ElnobexApplication)getApplication();
		if( application != null ){
			String sessionid = "JSESSIONID=" + application.getSessionId();
			mHeaders.add( "Cookie" , sessionid);
		}
		lm = (LocationManager)ctx.getSystemService( Context.LOCATION_SERVICE );
		mLastLocation = getLocation();
		
		trackingUri = mUrl + "/" + mAppId + "/tracking";
		
		template = new RestTemplate();

		List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();

		converters.add(new FormHttpMessageConverter());
		converters.add(new StringHttpMessageConverter());

		template.setMessageConverters(converters);		
		
		mPool = Executors.newCachedThreadPool();
	}
	
	public void onInstall(){
		
		String installId = mSharedPreferences.getString(INSTALLKEY, null);
		
		if( installId == null){

			ApplicationPojo ap = getApplication().getApplicationPojo();
			if( ap != null){
				track( "NEW", null, null, getClientId(), System.currentTimeMillis(), getVisitId(), ap.tracking, ap.appVersion, null);	
				mSharedPreferences.edit().putString(INSTALLKEY, getClientId()).commit();
			}
		}
	}
	
	public void onSessionStart(){
		ApplicationPojo ap = getApplication().getApplicationPojo();
		if( ap != null)
			track( "INIT", null, null, getClientId(), System.currentTimeMillis(), getVisitId(), ap.tracking, ap.appVersion, null);	
	}
	
	public void onSessionEnd(){
		ApplicationPojo ap = getApplication().getApplicationPojo();
		if( ap != null)
			track( "END", null, null, getClientId(), System.currentTimeMillis(), getVisitId(), ap.tracking, ap.appVersion, null);
	}
	public void onPageView( String moduleid, String moduleType){
		onPageView(moduleid,moduleType, null);
	}
	
	/**
	 * Track visit
	 * @param moduleid
	 * @param moduleType
	 */
	public void onPageView( String moduleid, String moduleType, String moduleLabel){
		ApplicationPojo ap = getApplication().getApplicationPojo();
		if( ap != null)
			track( "GOTO", moduleid, moduleType, getClientId(), System.currentTimeMillis(), getVisitId(), ap.tracking, ap.appVersion, moduleLabel);			
	}
	
	public void onTrackView(String moduleid, String moduleType, String pag, String cat, String view) {
		ApplicationPojo ap = getApplication().getApplicationPojo();
		if( ap != null)
			track( "VIEW", moduleid, moduleType, getClientId(), System.currentTimeMillis(), getVisitId(), ap.tracking, ap.appVersion, null, pag, cat, view);							
	}
	
	public void onEvent( String event, String value, String moduleType){
		onEvent(event, value, moduleType, null, null);
	}
	
	/**
	 * Track user events
	 * @param event
	 * @param value
	 * @param moduleType
	 */
	public void onEvent( String event, String value, String moduleType, String moduleLabel, GenericListener listener ){
		ApplicationPojo ap = getApplication().getApplicationPojo();
		mListener = listener;
		if( ap != null)
			track( event , value, moduleType, getClientId(), System.currentTimeMillis(), getVisitId(), ap.tracking, ap.appVersion, moduleLabel);			
	}
	private void track( String event , String value, String moduleType, String clientId, long timestamp, String visitId, String name, int version, String moduleLabel ){
		track( event, value, moduleType, clientId, timestamp,  visitId,  name,  version, moduleLabel, null, null, null);
	}
	
	private void track( String event , String value, String moduleType, String clientId, long timestamp, String visitId, String name, int version, String moduleLabel, String pag, String cat, String view)
	{
		if(! isTrackingStatsEnable ){
			Ln.d( "Statistics trace log disabled");
			return;
		}
		
		double latitude = -1.0;
		double longitude = -1.0;
		
		if( mLastLocation != null){
			latitude = mLastLocation.getLatitude();
			longitude = mLastLocation.getLongitude();
		}
		
		final MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add( "event"    , 	event 	  );
		map.add(  "value" 	,	value	  );
		map.add(  "moduleType" , moduleType );
		map.add(  "clientid", clientId );
		map.add(  "latitude",  ""+ latitude);
		map.add(  "longitude", ""+ longitude );
		map.add(  "timestamp",  ""+ timestamp);
		map.add(  "idvisit", visitId);
		map.add(  "appName", name);
		map.add(  "appVersion", ""+ version);
		map.add( "moduleLabel", moduleLabel);
		map.add( "device", DEVICE);
		
		if( pag != null)
			map.add("pag", pag);
		if( cat != null)
			map.add("cat", cat);
		if( view != null)
			map.add("view", view);
		
		
		
		
		mPool.execute(new Runnable() {

			@Override
			public void run() {
				mHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
				
				HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>( map,
						 mHeaders );

				try{
					if( mListener != null )
					{
						try{
							SimpleClientHttpRequestFactory rf = (SimpleClientHttpRequestFactory)  template.getRequestFactory();
							rf.setReadTimeout( 1500 );
							rf.setConnectTimeout( 1500 );
							
							template.postForObject(trackingUri, request, String.class);		
						}catch(Exception e){
							Ln.e(e);
						}
						
						mListener.onCallback();
					}
					else{
						template.postForObject(trackingUri, request, ResponseEntity.class);		
					}	
				}catch(Exception  e){
					Ln.e(e);
				}
				
				
			}
		});
		
	
	}
	
	private String getClientId(){
		 return Settings.Secure.getString(context.getContentResolver(),
                 Settings.Secure.ANDROID_ID); 
	}
	
	private String getVisitId(){
		return ( ( ElnobexApplication)getApplication()).getIdVisit();
	}
	
	private Location getLocation(){
		Location lastLocation = null;
		boolean gps_enabled = false;
		boolean network_enabled = false;

		try {
			gps_enabled = lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
		} catch ( Exception ex ) {
		}

		try {
			network_enabled = lm.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
		} catch ( Exception ex ) {
		}

		

		if ( !gps_enabled && !network_enabled ) 
		{
			// all location providers are disabled
			return null;
			
		}
		else
		{
			if( gps_enabled ){
				lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps );
				lastLocation = lm.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			}
			else{
				lm.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork );
				lastLocation = lm.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			}
				
		}
		
		return lastLocation;
	}
	  
	  LocationListener locationListenerNetwork = new LocationListener() {
	    public void onLocationChanged( Location location ) {
	    	mLastLocation = location;
	    }

	    @Override
	    public void onStatusChanged( String s, int i, Bundle b ) {

	    }

	    @Override
	    public void onProviderDisabled( String s ) {

	    }

	    @Override
	    public void onProviderEnabled( String s ) {

	    }
	};
	
	  
	  LocationListener locationListenerGps = new LocationListener() {
		    public void onLocationChanged( Location location ) {
		    	mLastLocation = location;
		    }

		    @Override
		    public void onStatusChanged( String s, int i, Bundle b ) {

		    }

		    @Override
		    public void onProviderDisabled( String s ) {

		    }

		    @Override
		    public void onProviderEnabled( String s ) {

		    }
		};
		
	public void onProviderDisabled(@Observes ChangeSettingEvent event){
		isTrackingStatsEnable = event.isTrackingStatsEnable;
		mSharedPreferences.edit().putBoolean(ENABLE_STATS_KEY, event.isTrackingStatsEnable).commit();
	}
}
