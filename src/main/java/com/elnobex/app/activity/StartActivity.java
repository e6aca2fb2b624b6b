package com.elnobex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.elnobex.app.R;
import com.elnobex.app.application.ELoadingMode;
import com.elnobex.app.gcm.GCMUtils;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.UpdateIntentService;
import com.elnobex.app.services.events.ApplicationInitializedEvent;
import com.elnobex.app.services.exception.InitializeApplicationException;
import com.elnobex.app.views.InfoDialogView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;

import java.io.File;

import roboguice.RoboGuice;
import roboguice.event.Observes;
import roboguice.inject.InjectResource;
import roboguice.util.Ln;

/**
 * Activity di avvio. Registra il dispositivo per la ricezione delle notifiche
 * push, imposta la directory del bundle (bundle_[idapplicazione]) e la modalità
 * di caricamento. Se il bundle negli assets non esiste lancia l'activity di
 * download, altrimenti inizializza l'applicazione; a inizializzazione
 * completata viene lanciato il servizio di aggiornamento e lo splashscreen.
 */
public class StartActivity extends BaseActivity {
	/**
	 * The bundle directory name is this prefix followed by the configured application id.
	 */
	private static final String BUNDLE_PREFIX = "bundle_";
	File baseAppDirectory;
	String updateName;
	
	@InjectResource(R.string.configAppId) protected String mAppId;
	@Inject SharedPreferences mSharedPreferences;
	@Inject FilemanagerService mFileManager;
	@Inject GCMUtils gcmUtils;
	
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the fields used below, so it must run before the Play Services check reads
        // gcmUtils or mSharedPreferences.
        RoboGuice.injectMembers(this, StartActivity.class);
        
	    // GCM check!
		try {
			// Check device for Play Services APK.
			if (gcmUtils.checkPlayServices(this)) {
	            GoogleCloudMessaging mGCM = GoogleCloudMessaging.getInstance(this);
	            mRegID = gcmUtils.getRegistrationId(this);
	            
	            String gcmSenderID = getResources().getString(R.string.configGcmSenderid);
	            String gcmServer = getResources().getString(R.string.configGcmServer);
	            String appId = getResources().getString(R.string.configAppId);
	            String appName = getResources().getString(R.string.configAppName);
	            String devicdeId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	            
				gcmUtils.registerInBackground(this, mGCM, gcmServer,
						gcmSenderID, appId, appName, devicdeId);
	            
				// Start-up does not wait for the background registration to finish.
				startApp();
				
			} else {
				Ln.i("GCM. No valid Google Play Services APK found.");
				// The warning flag is stored per application id, so the dialog appears once for
				// each id.
				boolean gcmWarn = mSharedPreferences.getBoolean(mAppId + "_GCM_WARN", false);
				if (gcmWarn == false) {
					InfoDialogView dialog = InfoDialogView.getInstance(this, "light");
	        		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        			
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				dialog.dismiss();
	        				// Add preference for current AppId
	        				mSharedPreferences.edit().putBoolean(mAppId + "_GCM_WARN", true).commit();
	        				// startApp runs from this handler, after the flag is saved, so
	        				// start-up continues only once the user taps Ok.
	        				startApp();
	        			}
	        		});
					dialog.createAlert();
					dialog.setTitle("Attenzione");
					dialog.setMessage("Questa versione di Android non supporta la ricezione delle notifiche push");
					dialog.show();
				} else {
					Ln.i("GCM. Dialog already checked");
					startApp();
				}
				
			}
		} catch (Exception e) {
			// Any failure during push setup still lets the app start, once the error dialog is
			// confirmed with Ok.
			e.printStackTrace();
			InfoDialogView dialog = InfoDialogView.getInstance(this, "light");
			dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startApp();
				}
			});
			dialog.createAlert();
			dialog.setTitle("Attenzione");
			dialog.setMessage("Si è verificato un errore durante la registrazione al server per la ricezione delle notifiche push");
			dialog.show();
		}
		// fine GCM check!
	}
    
    
    String mRegID;
    
    private void startApp(){
    	// Below Ice Cream Sandwich the bundle checks are skipped and only the web app activity is
    	// started.
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		Intent intent = new Intent(this, WebappActivity.class);
			startActivity(intent);
        }else{
	        // Ricavo il nome del bundle utilizzato in precedenza
			updateName = mSharedPreferences.getString(UpdateIntentService.getKey("_appdirectory", mAppId), null);
	
			String filesAppPath = getFilesDir().getAbsolutePath() + "/elnobex/";
			baseAppDirectory = getDir("elnobex", 0);
			Ln.d("baseAppDirectory: " + baseAppDirectory);
	        
			Ln.d("Init application with ID " + mAppId);
			
			// The Handler is created here, so the delayed task runs on this thread after 500 ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	// Check if a cached version of the app exists
			        checkAppDirectory();
			        // Check if the default bundle exists
			        boolean hasDefaultBundle = checkAssetsBundle();
			        if(!hasDefaultBundle){
			        	Ln.d("The assets bundle doesn't exists");
			        	// Lancio l'activity di attesa download
			        	launchDownloadActivity();
			        }else{
				        try {
				        	mApplicationService.initializeApplication();
				        	mMessages.initializeMessages();
	
						} catch (InitializeApplicationException e) {
							// If initialization throws, the error is only logged and no further
							// screen is started from here.
							Ln.e(e);
						}
			        }
			    }
			}, 500);
        }
    }
    
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    protected void onResume(){
    	super.onResume();
    	gcmUtils.checkPlayServices(this);
    }
    
    /**
	 * Lancia l'activity per il download del bundle di default
	 */
	private void launchDownloadActivity(){
    	Intent intent = new Intent(this, DownloadActivity.class);
		startActivity(intent);
	}

    /**
	 * Controlla se il bundle di default è presente negli assets
	 * 
	 * @return true se il bundle di default esiste, false altrimenti
	 */
	private boolean checkAssetsBundle() {
		boolean hasDefaultBundle = false;
		try {
			// The asset is opened only to test that it exists; any exception means no default
			// bundle.
			getAssets().open("application/index.html");
			hasDefaultBundle = true;
		} catch (Exception ex) {
			Ln.e(ex);
		}
		return hasDefaultBundle;
	}
	
	/**
	 * Se il servizio è stato inizializzato allora viene chiamato un servizio di
	 * aggiornamento e successivamente viene lanciata l'activity dello splashscreen
	 */
	public void onApplicationInitialized(@Observes ApplicationInitializedEvent event) {
		// Lancio il servizio di aggiornamento e lancio l'activity dello splashscreen
		Intent intent = new Intent(this, UpdateIntentService.class);
		// The update service is started before the splashscreen, which follows 500 ms later.
		startService(intent);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		    public void run() {
		    	launchSplashscreen();
		    }
		}, 500);
	}
	
	/**
	 * Crea la directory dell'applicazione
	 * @return true se la directory del bundle è installata, false altrimenti
	 */
	private boolean createAppDirectory() {
		boolean installed = false;
		Ln.d("CreateAppDirectory...");
		File tmpBundle = new File(baseAppDirectory, BUNDLE_PREFIX + mAppId);
		if (!tmpBundle.exists()) {
			Ln.w("The default bundle doesn't exists");
		} else {
			tmpBundle.mkdir();
			Ln.d("tmpBundle.mkdir() absolutePath:" + tmpBundle.getAbsolutePath());
			Ln.d("tmpBundle installed");
			installed = true;
		}
		// True only when the bundle directory already existed.
		return installed;
	}

	/**
	 * Imposta la directory dell'applicazione e la modalità di caricamento
	 * in base all'esistenza di una versione in cache.
	 * 
	 * @return true se esiste una versione in cache, false altrimenti
	 */
	private boolean checkAppDirectory() {
		Ln.d("Check if a cached version of the app exists");
		boolean result;
		// The directory is set on the file manager in both branches; only the loading mode depends
		// on the stored bundle name.
		File appDirectory = new File(baseAppDirectory, BUNDLE_PREFIX + mAppId);
		mFileManager.setAppDirectory(appDirectory);
		// A cached version is decided only by the stored name, not by whether the directory is
		// present.
		if (updateName != null) {
			Ln.i("The cached version already exists");
			mFileManager.setLoadingMode(ELoadingMode.INTERNAL);
			result = true;
		} else {
			Ln.i("The cached version doesn't exists");
			mFileManager.setLoadingMode(ELoadingMode.ASSETS);
			createAppDirectory();
			result = false;
		}
		return result;
	}
	
	/**
	 * Lancia l'activity dello splashscreen
	 */
	private void launchSplashscreen()
	{
		Intent intent = new Intent(this, SplashscreenActivity.class);
		startActivity(intent);
	}
}
