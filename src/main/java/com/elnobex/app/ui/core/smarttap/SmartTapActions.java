/*
 * Static helpers that turn a tapped item into an Android action: placing a call, composing an
 * email, adding a contact, opening a web page or map, sharing, or switching module. Most actions
 * first record a tracking event through logSmartEvent, which packs the module title and action
 * title into one string. The notification call path builds form fields, either posts them at once
 * or shows a dialog that collects name, phone and email before posting, then registers a
 * phone-state receiver and places the call. Every HTTP post runs on its own background thread, so
 * callers return before the server answers.
 */
package com.elnobex.app.ui.core.smarttap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.EditText;

import com.elnobex.app.CallReciever;
import com.elnobex.app.R;
import com.elnobex.app.activity.smarttap.MapActivity;
import com.elnobex.app.activity.smarttap.WeblinkActivity;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.smarttap.actions.CallNotificationAction;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.SpannedTextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;

import roboguice.event.EventManager;
import roboguice.util.Ln;

public class SmartTapActions {
	
	/**
	 * Request code used with startActivityForResult when an Activity context opens the mail
	 * composer, so that Activity can recognise the result.
	 */
	public static final int REQCODE_EMAIL = 100;
	
	/**
	 * Short form for plain calls: a null moduleType means no tracking event is logged.
	 */
	public static void doCall(Context context, String tel) {			
		doCall(context, tel, null, null, "");		
	}
	
	/**
	 * Delay in milliseconds before the notification dialog is posted to the caller's handler.
	 */
	public static final int NOTIFICATION_DIALOG_POST_TIME =  1000;
	/**
	 * Builds the form fields shared by both branches, then either posts now or asks the user for
	 * details first; the call is placed in either case. The same nameValuePairs list is later
	 * appended to by the dialog callbacks. mCc must be non-null, since its size is read without a
	 * check.
	 */
	public static void doNotificationCall(final CallNotificationAction callNotificationAction, final String endpoint) {			
		
		final List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("idapplication", callNotificationAction.mAppId));
        nameValuePairs.add(new BasicNameValuePair("to", callNotificationAction.mTo));
        nameValuePairs.add(new BasicNameValuePair("body", callNotificationAction.mBody));
        nameValuePairs.add(new BasicNameValuePair("subject", callNotificationAction.mSubject)); 
        
        nameValuePairs.add(new BasicNameValuePair("platform", "android"));
        
        List<String> ccArray = callNotificationAction.mCc;
        if (ccArray.size() > 0) {
        	// Each cc address is sent as a repeated cc[] field, so two addresses give two entries
        	// with that same name.
        	for (String cc : ccArray) {
        		nameValuePairs.add(new BasicNameValuePair("cc[]", cc));	
        	}
        }
        
        String popupText = callNotificationAction.mPopupText;
    	// A missing or empty popup text falls back to the string resource used as the dialog
    	// title.
    	if (popupText == null || popupText.equals(""))
    		popupText = callNotificationAction.mContext.getResources().getString(R.string.smarttap_notification_call_dialogTitle);
    	
    	final String dialogTitle = popupText;
        
        // With custom enabled nothing is posted here; the dialog decides later whether to post the
        // entered details or a cancel flag.
        if (callNotificationAction.mEnableCustom) {
        	        	
        	nameValuePairs.add(new BasicNameValuePair("enableCustom", "true"));
        	
        	// The Handler is created on the calling thread, so the delayed dialog runs on that
        	// thread's looper even though it is posted from a new thread; the caller therefore
        	// needs a Looper, normally the main thread.
        	final Handler mHandler = new Handler();
        	Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							openNotificationDialog(callNotificationAction.mContext, 
									callNotificationAction.mAppTint,
									dialogTitle, 
									endpoint, 
									nameValuePairs);							
						}
					}, NOTIFICATION_DIALOG_POST_TIME);
					
				}
			});
        	
        	thread.start();
        	
        } else {
        	// Without custom fields the data is posted immediately, before the call starts.
        	nameValuePairs.add(new BasicNameValuePair("enableCustom", "false"));
        	
			postData(endpoint, nameValuePairs);
        }
        
        
        // Registered before dialing so the receiver gets the phone-state broadcasts caused by the
        // call that follows.
        callNotificationAction.mContext.registerReceiver(new CallReciever(callNotificationAction), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        doCall(callNotificationAction.mContext, callNotificationAction.mTel, null, null, "");
	}

	@SuppressLint("NewApi")
	private static void openNotificationDialog(Context context, String appTint, String popupText, final String endpoint, final List<NameValuePair> nameValuePairs) {
		
        // A final holder object lets the OK and dismiss listeners share one mutable flag.
        final AtomicBoolean emailSended = new AtomicBoolean(false);
        
        AlertDialog builder = DialogUtils.getAlertDialogBuilder(context, appTint)  
        		.setTitle(popupText)
        		.setPositiveButton("OK", 
        				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {
        				
        				Dialog d = (Dialog)dialog;
        				String name = ((EditText)d.findViewById(R.id.smarttap_notification_call_name)).getText().toString();
        				String tel = ((EditText)d.findViewById(R.id.smarttap_notification_call_tel)).getText().toString();
        				String email = ((EditText)d.findViewById(R.id.smarttap_notification_call_email)).getText().toString();
        							
        				// Blank fields are left out of the post rather than sent as empty values.
        				if (!tel.equals(""))
        					nameValuePairs.add(new BasicNameValuePair("phone", tel));
        				if (!name.equals(""))
            				nameValuePairs.add(new BasicNameValuePair("realname", name));
        				if (!email.equals(""))
            				nameValuePairs.add(new BasicNameValuePair("email", email));
        				
        				
						postData(endpoint, nameValuePairs);
						
						// Must be set before dismiss(), because dismissing triggers onDismiss,
						// which would otherwise post a second, cancel-flagged request.
						emailSended.set(true);
						
        				dialog.dismiss(); 
        			}
        		}
        		)
	        	.setNegativeButton("Annulla",
	        			new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        			// Dismissing here leaves the flag false, so onDismiss sends the cancel
	        			// post.
	        			dialog.dismiss();
	        		}
	        	}
	        	)        	
	        	.setOnCancelListener(
	        			new DialogInterface.OnCancelListener() {		
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				})
				.setOnDismissListener(
						new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!emailSended.get()) {
							nameValuePairs.add(new BasicNameValuePair("cancel", "true"));
							postData(endpoint, nameValuePairs);
						}						
					}
				})
				.create();
        
        // The form layout is set on the created dialog before show(), so the OK handler can find
        // the three EditText fields by id.
        builder.setView(builder.getLayoutInflater().inflate(R.layout.layout_smarttap_notification_call, null));
        
        builder.show();
		
		
	}

	/**
	 * Normalises the number and starts a direct call; tracking happens only when moduleType is
	 * set. Trace: "tel:+12 345" loses its spaces to "tel:+12345", drops the scheme to "+12345",
	 * then becomes "0012345". tel must not be null, since trim is called on it.
	 */
	public static void doCall(Context context, String tel, String moduleTitle, String moduleType, String actionTitle) {
		if (moduleType != null)
			logSmartEvent(context, "smart tap chiama ora", moduleTitle, moduleType, actionTitle);
		
		String toCall = tel.trim().replace(" ", "");
		
		if (toCall.startsWith("tel:")) {
			toCall = toCall.replace("tel:", "");
		}
			
		if (toCall.startsWith("+")) {
			// replace swaps every plus sign, not only the leading one, for 00.
			toCall = toCall.replace("+", "00");
		}
		toCall = Uri.encode(toCall);
		
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", toCall, null));
		// NEW_TASK lets the call start from a non-Activity context such as a service or receiver.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {			
			// A missing handler for the intent is only logged; the method returns normally.
			context.startActivity(callIntent);
		} catch (ActivityNotFoundException e) {
			Ln.e(e);
		}	

	}

	public static void doEmail(Context context, String email, String subject, String text, String moduleTitle, String moduleType, String actionTitle, boolean disableTraceLog) {
		// Always applies the privacy check and attaches no images.
		doEmail(context, email, subject, text, moduleTitle, moduleType, true, actionTitle, disableTraceLog, null);
	}
	
	public static void doEmail(Context context, String email, String subject, String text) {
		// moduleTitle is null here, so no tracking event is logged.
		doEmail(context, email, subject, text, null, null, true, "", false, null);
	}
	
	public static void doEmail(Context context, String email) {
		doEmail(context, email, null, null, null, null, true, "", false, null);
	}

	@SuppressLint("NewApi")
	public static void doEmail(final Context context, final String email, final String subject, final String body, String moduleTitle, String moduleType, boolean includePrivacyCheck, String actionTitle, boolean disableTraceLog, final ArrayList<String> images) {		
		if (!disableTraceLog && moduleTitle != null) {
			logSmartEvent(context, "smart tap invia mail", moduleTitle, moduleType, actionTitle);
		}
		
		final ElnobexApplication application = (ElnobexApplication)context.getApplicationContext();
		if (includePrivacyCheck && application.getApplicationPojo().checkPrivacy.enabled) {
					
			
			String title = "Attenzione";
			String cancelButtonText = "OK";			
			final String sendMailButtonText =new MessagesService(context).getMessage("alert_cancel");
			
			
			// The positive button, labelled OK, proceeds to the composer; the negative one,
			// labelled from the alert_cancel message, only closes the dialog.
			Dialog dialog = DialogUtils.getAlertDialogBuilder(context, application.getApplicationPojo().styles.tint)
			.setTitle(title)
			.setMessage(SpannedTextUtils.trim(Html.fromHtml(application.getApplicationPojo().checkPrivacy.text)))
			.setPositiveButton(cancelButtonText, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							handleEmail(context, email, subject, body, images);
						}
					}
					)
					.setNegativeButton(sendMailButtonText,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}
					)      	
					.create();
			
			dialog.show();
		                 
		
		} else {
			handleEmail(context, email, subject, body, images);
		}
		
	}

	/**
	 * With an Activity context, sends a send intent carrying address, subject, body and any image
	 * URIs and expects a result under REQCODE_EMAIL. Otherwise it opens a sendto intent on the
	 * email string exactly as given, so subject, body and images are not passed on that path.
	 */
	private static void handleEmail(Context context, String email, String subject, String body, ArrayList<String> images) {
		String uri = email;
		String address = email;
		
		// Strips the seven characters of the mailto: prefix, so the recipient extra holds the bare
		// address.
		if (address != null && address.startsWith("mailto:"))
			address = address.substring(7);
		
		new MessagesService(context);
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {address});
		// A null subject or body becomes an empty string, so both extras are always present.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  subject == null ? "" : subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body == null ? "" : body);
		
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Null entries are skipped and each remaining path is parsed as a URI; the stream extra is
		// added only when at least one survives.
		if (images != null && images.size() > 0) {	    			
			for (String file : images) {
				if (file != null) {
					Ln.d("ADD IMAGE TO EMAIL: " + file);
					uris.add(Uri.parse(file));		
				}
				
			}
		}
		if (uris.size() > 0)
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		if (context instanceof Activity) {
			((Activity)context).startActivityForResult(emailIntent, REQCODE_EMAIL);
		} else {
			Intent sending = new Intent(android.content.Intent.ACTION_SENDTO);
			// uri is the unmodified input, so on this path it must already be a mailto: URI for a
			// mail app to handle it.
			sending.setData(Uri.parse(uri));
			context.startActivity(sending);	
		}
	}

	/**
	 * Opens the system insert-contact screen prefilled with the title, the first email, the first
	 * phone and the company; later list entries are not passed. Both lists must be non-null, since
	 * their sizes are read without a check.
	 */
	public static void doAddToContacts(Context context, ContactPojo contact) {
				
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

		intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.title);
		
		if (contact.emails.size() > 0)
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.emails.get(0).mEmail);
		
		if (contact.phones.size() > 0)
			intent.putExtra(ContactsContract.Intents.Insert.PHONE,  contact.phones.get(0).mNumber);

		// A null company is left out rather than sent as an empty extra.
		if (contact.companyName != null)
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY,  contact.companyName);

		context.startActivity(intent);
	}

	public static void doShowWeblink(Context context, String url) {
		// Short form without tracking.
		doShowWeblink(context, url, null, null, "");
	}
	
	/**
	 * Logs only when moduleType is set, then opens the in-app web view activity with the URL and
	 * module details; any failure to start it is logged, not thrown.
	 */
	public static void doShowWeblink(Context context, String url, String moduleTitle, String moduleType, String actionTitle) {
		if (moduleType != null)
			logSmartEvent(context, "smart tap apri link", moduleTitle, moduleType, actionTitle);
		
		try {
			Intent i = new Intent(context, WeblinkActivity.class);
			i.putExtra("url", url);
			i.putExtra("mode", "map");	
			i.putExtra("title", actionTitle);
			i.putExtra("moduleTitle", moduleTitle);
			i.putExtra("moduleType", moduleType);
			
			context.startActivity(i);
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	/**
	 * Wraps the single coordinate in a one-element MapPoi list, serialises it to JSON with Jackson
	 * and hands it to the map activity in map mode. Unlike doCall and doShowWeblink, it logs
	 * without checking moduleType.
	 */
	public static void doShowMap(Context context, String title, int pushcolor, double latitude, double longitude, String moduleTitle, String moduleType, String moduleId) {								
		logSmartEvent(context, "smart tap visualizza su mappa", moduleTitle, moduleType, title);
		
		List<MapPoi> points = new ArrayList<MapPoi>();
		// Each call gets a fresh random five-character alphanumeric id for the point.
		points.add(new MapPoi(RandomStringUtils.randomAlphanumeric(5), latitude, longitude, title, null));
		
		try {				
			 ObjectMapper mapper = new ObjectMapper();	
			 // A serialisation failure lands in the catch below, so the map activity is not
			 // started and the error is only logged.
			 String pointsAsJson = mapper.writeValueAsString(points);
			
			Intent i = new Intent(context, MapActivity.class);
			i.putExtra("pointsAsJson", pointsAsJson);
			i.putExtra("mode", "map");
			i.putExtra("color", pushcolor);
			i.putExtra("title", title);
			i.putExtra("moduleId", moduleId);
			i.putExtra("moduleTitle", moduleTitle);
			i.putExtra("moduleType", moduleType);

			context.startActivity(i);
		} catch (Exception e) {
			 Ln.e(e);
		}		
		 
	}

	/**
	 * Logs, then shows the directions dialog; only its callback builds the same one-point JSON as
	 * doShowMap and opens the map activity in route mode. The parameters are final because the
	 * callback captures them.
	 */
	public static void doGetDirections(final Context context, final String title, final String tint, final int pushcolor, final double latitude, final double longitude, final String moduleTitle, final String moduleType, final String moduleId) {
		logSmartEvent(context, "smart tap calcola percorso", moduleTitle, moduleType, title);
		
		MapWrapper.showGetDirectionDialog(context, tint, new GenericListener() {			
			@Override
			public void onCallback() {
				List<MapPoi> points = new ArrayList<MapPoi>();
				points.add(new MapPoi(RandomStringUtils.randomAlphanumeric(5), latitude, longitude, title, null));
			
				try {				
					 ObjectMapper mapper = new ObjectMapper();	
					 String pointsAsJson = mapper.writeValueAsString(points);
				
					Intent i = new Intent(context, MapActivity.class);
					i.putExtra("pointsAsJson", pointsAsJson);
					i.putExtra("mode", "route");
					i.putExtra("title", title);
					i.putExtra("color", pushcolor);
				  	i.putExtra("moduleId", moduleId);
					i.putExtra("moduleTitle", moduleTitle);
					i.putExtra("moduleType", moduleType);
					
					context.startActivity(i);
				} catch (Exception e) {
					Ln.e(e);
				}		
			}
		});
	}

	/**
	 * A non-empty body is shared as is through a chooser; a null or empty body falls through to
	 * the store-link overload with null module fields.
	 */
	public static void doShare(Context context, String title, String headTitle, String body) {
		if (body != null && body.length() > 0) {		
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent .putExtra(android.content.Intent.EXTRA_TEXT, body);
			sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, R.drawable.ic_launcher);		
			context.startActivity(Intent.createChooser(sharingIntent, title));
			
		} else {
			doShare(context, title, headTitle, null, null);
		}
	}
	
	/**
	 * Always shares the store link for this package rather than headTitle; for a package named
	 * com.example.app the text ends in details?id=com.example.app. The event is logged before the
	 * chooser opens.
	 */
	public static void doShare(Context context, String title, String headTitle, String moduleTitle, String moduleType) {		
		logSmartEvent(context, "smart tap condividi", moduleTitle, moduleType, title);
									
		String sharedBody =  headTitle; 
			
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent .putExtra(android.content.Intent.EXTRA_TEXT, sharedBody + " " + headTitle);
		sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, R.drawable.ic_launcher);		
		
		String shareURL = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		Ln.d("Share URL: " + shareURL);
		// the store link replaces the text set above
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareURL);
		
		context.startActivity(Intent.createChooser(sharingIntent, title));
	}
	
	/**
	 * Packs the module titles into one string after a literal {MODID} marker, separated by #;
	 * moduleTitle News and actionTitle Call give {MODID}#News#Call, and a null value appears as
	 * the text null. A new TrackingService is made for each event.
	 */
	private static void logSmartEvent(Context context, String action, String moduleTitle, String moduleType, String actionTitle) {
		String data = "{MODID}#" + moduleTitle + "#" + actionTitle;
	
		TrackingService service = new TrackingService(context);
    	service.onEvent(action, data, moduleType);
	}


	/**
	 * Form-encodes the pairs on the calling thread, so an encoding failure is logged before any
	 * thread starts; the request then runs on a new thread and its status is only logged. Callers
	 * get no response and no error back, and each call uses a fresh DefaultHttpClient.
	 */
	public static void postData(final String endpoint, final List<NameValuePair> nameValuePairs) {
		   // Create a new HttpClient and Post Header
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost(endpoint);

		   try {		       
		       // The list is read here, so pairs added afterwards are not sent; the dialog
		       // therefore adds its fields before calling.
		       httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		     
		       // Execute HTTP Post Request
		       Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							Ln.i("post to url " + endpoint);
						    HttpResponse response = httpclient.execute(httppost);
						    if (response != null) {
						    	Ln.i("response status code:" + response.getStatusLine().getStatusCode());
						    }
					    	response.getStatusLine().getStatusCode();
						} catch (Exception e) {
							Ln.e(e.getMessage(), e);
						}
					};
				};
		    	thread.start();
		   } catch (IOException e) {
			   Ln.e(e.getMessage(), e);
		   }
		   
		}


	/**
	 * Logs an action name that embeds the target type and id, then fires a ChangeModuleEvent
	 * carrying the target and the source module, so listeners on this EventManager can switch
	 * module.
	 */
	public static void doChangeModule(Context context, String title, String headTitle, String moduleId, String moduleType, String changeToModuleId, String changeToModuleType, EventManager eventManager) {
		logSmartEvent(context, "smart tap change to moduleType" + changeToModuleType + " moduleId:" + changeToModuleId, headTitle, moduleType, title);
		
		eventManager.fire(new ChangeModuleEvent(changeToModuleId, changeToModuleType, moduleId, moduleType));	
	}


}
