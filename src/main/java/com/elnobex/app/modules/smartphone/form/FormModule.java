/*
 * Shows one or more forms taken from the module settings and sends a filled form as an email with
 * image attachments. onSettingsLoaded converts the settings "data" map into FormPojo objects: a
 * single form opens at once as a single-page or multi-step page, while any other count first shows
 * a list page whose selection arrives in onItemSelected. Pages are cached under keys built from
 * mId, and the page state set through setCurrentPage decides the action bar and what the back
 * button does. On send, buildBody turns the fields into text and collects image paths,
 * checkEmailToField picks the recipient, and doEmail starts a send intent whose return resets the
 * form. Image fields open a chooser dialog whose request codes are a prefix plus the field index,
 * matched again in onActivityResult.
 */
package com.elnobex.app.modules.smartphone.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.form.events.OnButtonSendClickedEvent;
import com.elnobex.app.modules.smartphone.form.events.OnChangePageClickedEvent;
import com.elnobex.app.modules.smartphone.form.events.OnImageLoaded;
import com.elnobex.app.modules.smartphone.form.pages.FormListPage;
import com.elnobex.app.modules.smartphone.form.pages.FormPage;
import com.elnobex.app.modules.smartphone.form.pages.ListOptionsPage;
import com.elnobex.app.modules.smartphone.form.pojo.FormConverter;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.services.system.CheckPrivacyPojo;
import com.elnobex.app.ui.core.library.interfaces.IFormModule;
import com.elnobex.app.utils.Callback;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.SpannedTextUtils;
import com.elnobex.app.utils.Utils;
import com.elnobex.app.views.GPSProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import roboguice.util.Ln;

public class FormModule extends BaseSmartphoneFragment implements IFormModule {

	/**
	 * Page states passed to setCurrentPage: LIST_PAGE is the form list, FIRST_PAGE is the first or
	 * only form page, and GENERIC_PAGE is any later step of a multi-step form.
	 */
	public static final int LIST_PAGE = 1;
	public static final int FIRST_PAGE = 2;
	public static final int GENERIC_PAGE =3; 
	public static final int SELECT_LIST = 4;
	/**
	 * Request code of the send intent; onActivityResult treats any return with this code as the
	 * end of sending and resets the form.
	 */
	public static final int REQCODE_EMAIL = 100;
	
	protected static final String BLANK_VALUE = "";
	protected Context mContext;
	protected View mModuleview;
	
	protected FormPage mFormPage;
	protected FormPojo mFormPojo;
	/**
	 * Forms converted from the settings; a size of exactly one skips the list page.
	 */
	protected ArrayList<FormPojo> mFormPojoList;
	protected FormLayoutType mLayoutType;
	protected boolean mIsEmail;

	/**ci sono piu form, da mostrare come lista*/ 
	protected boolean mAsList;
	private Dialog mDialog;
	
	/**
	 * Request codes are prefix plus field index, so field 3 gives 7780 for the camera and 8891 for
	 * the gallery, which keeps requests from different image fields apart.
	 */
	public static int TAKE_PHOTO_PREFIX = 7777;
	public static int GALLERY_PHOTO_PREFIX = 8888;
	/**
	 * Codes of the latest gallery and camera requests, set to -1 each time the chooser opens so
	 * that only the latest choice is matched.
	 */
	private int mLastGalleryRequestCode;
	private int mLastPhotoRequestCode;
	 private static final int REQUEST_IMAGE_CAPTURE = 1;
	

	/**
	 * indice della form da visualizzare se la form è una lista (selezione di modulo)
	 */
	protected int mFormPosition = 0;
	/**
	 * mMaxPageNumber is the zero-based index of the last step, the element count minus one;
	 * mCurrentPageNumber is the zero-based step on screen.
	 */
	protected int mMaxPageNumber = 1;
	protected int mCurrentPageNumber = 0;
	
	public FormModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		LayoutInflater localInflater = inflater;
		if( container != null ) {
			localInflater = loadSettings(inflater, mContext);
		}
		
		mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
		
		
		// Starts a location lookup as soon as the view exists, so addGPSLocation can read a fix
		// when the form is sent; no callback is given because the result is only read later
		// through hasLocation and getLocation.
		GPSProgressDialog.get(getActivity()).retrieveLocation(null, true);
		
		return mModuleview;
	}

	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {

		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = (HashMap<String, Object>)mSettings.get("data");
		
		mFormPojoList = new ArrayList<FormPojo>();
		
		mFormPosition = 0;
		mFormPojoList = FormConverter.fromJsonToPojo(data);
		// Always true here; it is passed only to the single-layout FormPage constructor.
		mIsEmail = true;
		
		// Exactly one form opens directly; zero or several forms go to the list page.
		if (mFormPojoList.size() == 1)
		{
			mAsList = false;
			
			mFormPojo = mFormPojoList.get(0);
			String  layoutType = mFormPojo.mLayoutType;
			
			// Page state is set before loading so the action bar built for this page sees
			// FIRST_PAGE.
			setCurrentPage(FIRST_PAGE);
			if ("multistep".equals(layoutType))
			{
				mLayoutType = FormLayoutType.MULTI;
				loadFormMulti(0, mFormPojo);
			}
			else
			{
				mLayoutType = FormLayoutType.SINGLE;
				loadForm(mFormPojo, mFormPosition);
			}
		}
		else
		{
			mAsList = true;
			showFormListPage();
		}
	}

	/**
	 * Only the exact string "multistep" yields MULTI; null or any other value yields SINGLE.
	 */
	private  FormLayoutType getLayoutType(String layout)
	{
		
		return "multistep".equals(layout) ? FormLayoutType.MULTI :  FormLayoutType.SINGLE;
	}
	
	
	
	private void showFormListPage() {
		// The list page is cached under "list_" + mId; the back handlers call cachedPage with the
		// same key to return here, so the two must stay equal.
		setCurrentPage(LIST_PAGE);
		
		//check if page is in cache
		if( !cachedPage("list_" + mId) ) {
			
			// Hands the page its own list holding the same FormPojo objects.
			ArrayList<FormPojo> listElements = new ArrayList<FormPojo>();
			for(FormPojo f : mFormPojoList)
			{
				listElements.add(f);
			}
			
			FormListPage page = new FormListPage(this, "list" + mId);
			page.setElements(listElements);
			pushPage(page, "list_" + mId);
		}
	}

	
	
	 public  void  onItemSelected(String pageId, FormPojo pojo, int position) {
		
		
		 // The list position becomes part of the cache key of a single-layout form, so each
		 // selected form keeps its own cached page; multi-step forms all share "form" + mId.
		 mFormPosition = position;
		 mFormPojo = pojo;
		
		 mLayoutType = getLayoutType(pojo.mLayoutType);
		if (mLayoutType == FormLayoutType.SINGLE)
		{
			loadForm(mFormPosition );
		}else 
		{
			loadFormMulti(0,mFormPojo);
		}
	}


	 /**
	  * carica il tipo di layout normale/singola
	  * @param formPojo
	  * @param formIndex
	  */
	public void loadForm(FormPojo formPojo     , int formIndex) {
		// Cache key example: mId "12" and index 0 give "form120"; a cached page is reused as is,
		// without setElements being called again.
		setCurrentPage(FIRST_PAGE);
		mFormPojo = formPojo;
		if( !cachedPage("form" + mId + formIndex) ) {
			
			  mFormPage = new FormPage(mContext, mId, this, FormLayoutType.SINGLE, getPrivacy(), mIsEmail);
						 
			mFormPage.setElements(mFormPojo);
			pushPage(mFormPage, "form" + mId + formIndex,true);

		}
		else mFormPage = (FormPage) getCachedPage("form" + mId + formIndex);
		
	}
	
	
	
	public void loadForm(int  formIndex )
	{
		// Delegates with the stored form and position, as last set by onItemSelected or
		// onSettingsLoaded.
		loadForm(mFormPojo, mFormPosition);
	}
	
	
	 /**
	  * carica il tipo di layout a step
	  * @param currentPageNumber
	  * @param formPojo
	  */
	public void loadFormMulti( int currentPageNumber, FormPojo formPojo) {

		// Step 0 is FIRST_PAGE and every later step is GENERIC_PAGE, which the multi action bar
		// uses to decide between returning to the list and going back one step.
		mCurrentPageNumber = currentPageNumber;
		if ( 0 == currentPageNumber)
			setCurrentPage(FIRST_PAGE);
		else
			setCurrentPage(GENERIC_PAGE);
			
		String pageId = "form" +  mId;
		mFormPojo = formPojo ;
		// One step per form element: a form with 4 elements gives mMaxPageNumber 3, so steps run
		// from 0 to 3.
		mMaxPageNumber =  mFormPojo.formElementPojoList.size()  -1;
	
		
		// All steps share one page object; only its step fields and layout change, through
		// updatedFormLayout, whether it is new or taken from the cache.
		if (! cachedPage(pageId)  )
		{
				mFormPage = new FormPage(mContext, mId, mFormPojo, this, FormLayoutType.MULTI, getPrivacy());
				mFormPage.mMaxPageNumber = mMaxPageNumber;
				mFormPage.mCurrentPageNumber = currentPageNumber;
				mFormPage.updatedFormLayout(currentPageNumber, mFormPojo);
				
				pushPage(mFormPage, pageId );
		}
		else
		{
			mFormPage = (FormPage) getCachedPage(pageId);
			mFormPage.mMaxPageNumber = mMaxPageNumber;
			mFormPage.mCurrentPageNumber = currentPageNumber;
			mFormPage.updatedFormLayout(currentPageNumber, mFormPojo);
			// A cached page is not pushed again, so the base class field is set by hand to mark it
			// as the page on screen.
			currentPage = 	pageId;
			
		}
	
		
	}

	/**
	 * button pager delle form con piu step
	 */
	@Override
	public void onChangePage(OnChangePageClickedEvent event) {
		// Only forward moves are handled here: an event from step 1 loads step 2; going back is
		// done by the back handler in setupMultiActionBar.
		if (OnChangePageClickedEvent.PageDirection.NEXT  == event.mDirection)
		{
			
			loadFormMulti(event.mPageNumber + 1, event.mformPojo);
		}
		else
		{
			Ln.e("@@ onChange, direction is different from Next:");
		}
		
	}
	 
	
	
	/**
	 * il bottone invia delle form viene cliccato.
	 */
	@Override
	public void onButtonSendClicked(OnButtonSendClickedEvent event , int currentPageNumber ) {
		
		mCurrentPageNumber = currentPageNumber;
		ArrayList<String> images = new ArrayList<String>();
		// buildBody fills images as a side effect, so it must run before the list is handed to
		// doEmail.
		String body = buildBody(images).toString();
		 
		 
		 if (mLayoutType.equals(FormLayoutType.MULTI))
		 {
		    } 
		
		
		String trackEvent = "compila form" ;
		
		mTracking.onEvent(trackEvent, "invia richiesta", mAlias);
		
		
		// forcePrivacy is false and moduleTitle is null, so doEmail neither shows the privacy
		// dialog nor logs a smart event here.
		String emailTo = checkEmailToField(mFormPojo);
	    doEmail(getActivity(), emailTo,  mFormPojo.mEmailSubject, body, null, null , false, "", true, images);
		
	}
	
	/**
	 * controllo se il destinatario e presete nella mail da inviare cercando
	 * sull'input tipo select email o se e presente una mail da inviare
	 * @param pojo
	 */

	private String checkEmailToField(FormPojo pojo)   
	{
		// The first emailselection field whose value contains "@" is the recipient; values without
		// "@" are skipped, and when none qualifies the form's mAction is used, which handleEmail
		// may strip of a "mailto:" prefix.
		for(FormElementPojo element : pojo.formElementPojoList)
		{
	        if( !"emailselection".equals(element.type) ) continue;
	        
	        final String value = element.value;
	   
	        // se la mail e valida ritorno quella altrimenti propago oltre
	        if (null != value && value.contains("@"))
	        {
	        	return value;
	        }
	    }
		return pojo.mAction;
	}

	
	/**
	 * crea il body del messaggio dai campi della form
	 * @param images riceve i percorsi delle immagini da allegare
	 */
	private  StringBuffer buildBody (ArrayList<String> images)
	{
		ArrayList<FormElementPojo> fieldList = mFormPojo.formElementPojoList;
		
		final StringBuffer bodyStream = new StringBuffer(fieldList.size());
		// The body starts with an empty line before the first field.
		bodyStream.append("\n");
		
	    for(FormElementPojo element : fieldList)
	    {
	    	if( "gps".equals(element.type) )
	    	{
	    		// A gps field adds coordinates only when its value is the string "true"; its label
	    		// is not written.
	    		if( "true".equals(element.value) ) {
	    			addGPSLocation(bodyStream);
	    		}
		        
	    	}
	    	else if( "emailselection".equals(element.type) )
	    	{	        
	    		
		        String value = null;
		        // The body shows the label of the option whose value matches the selection, not
		        // the raw value: a selection "1" with an option labelled "Sales" writes "label:
		        // Sales"; with no match the value is empty.
		        for(OptionsPojo option : element.selectOptions)
		        {
		        	if( option.value.equals(element.value) ) {
		        		value = option.label;
		        		break;
		        	}
		        }
		        if (value == null || value == BLANK_VALUE) 
		        	{
		        		value = "";
		        	}
		        bodyStream.append(element.label + ": " + value + "\n\n");
		        
	    	}  else if( "statictext".equals(element.type) ) {
	    		// i testi statici non vanno nel body
	    	} else if( "image".equals(element.type) )  	{
	    		// Image values are file paths; they are attached, not written into the text.
	    		images.add(element.value);
	    	} else  	{
	    		// Every other field type is written as "label: value" followed by an empty line,
	    		// with null written as empty.
	    		String value = element.value;
	    		if( value == null || value == BLANK_VALUE) value = "";
	    		bodyStream.append(element.label + ": " + value + "\n\n");
	    	}
	    	
	    }
	    return bodyStream;
		
	}
	
	/**
	 * aggiungo la posizione al'email
	 * @param bodyStream
	 */
	private void addGPSLocation(StringBuffer bodyStream) {
		bodyStream.append("Coordinate GPS: ");
        
        // Uses whatever fix the lookup started in onCreateView has found, giving for example
        // "Coordinate GPS: LAT: 45.1 LON: 9.2".
        if(!GPSProgressDialog.get(getActivity()).hasLocation()) {
        	
        	bodyStream.append("Posizione non disponibile\n\n");
        } else {
        	final Location location = GPSProgressDialog.get(getActivity()).getLocation();
        	bodyStream.append("LAT: " + location.getLatitude() + " LON: " + location.getLongitude() + "\n\n");
        	
        }
	}
	

	@Override
	public void setupActionbar() 
	{
		if (getCurrentPage() == LIST_PAGE) {
			super.setupActionbar();
		} 
		else {
			
			
			
			// Any page other than the list needs mLayoutType set by onSettingsLoaded or
			// onItemSelected, because a switch on a null enum throws NullPointerException.
			switch( mLayoutType )
			{
				case SINGLE: setupSingleActionBar(); break;
				
				case MULTI: setupMultiActionBar(); break;

				default: setupSingleActionBar(); break;
			}

		}
	}
	
	
	
	/**
	 * la action bar del versione multi 
	 */
	private void setupMultiActionBar() 
	{
		// Runs on every action bar setup, before any back navigation reloads a step from
		// mFormPojo.
		mFormPage.updateFormPojoWithFilledValues();
		  
		// No back button on the list page, nor on the first page when there is no list behind it.
		if (LIST_PAGE == getCurrentPage()    || (!mAsList && FIRST_PAGE == getCurrentPage())) {
			super.setupActionbar(getFormActionBarTitle());
		}
		else
		{
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					
					setReverseAnimation();
					// Back from a later step lowers the step and reloads it: from step 2 it loads
					// step 1, and from step 1 it loads step 0, where loadFormMulti sets FIRST_PAGE
					// again.
					if (GENERIC_PAGE == getCurrentPage() )
						mCurrentPageNumber--;
					
					// Back from the first page returns to the cached list only when the module
					// shows several forms.
					if (mAsList && getCurrentPage() == FIRST_PAGE) {
						setCurrentPage(LIST_PAGE);
						
						setReverseAnimation();
						cachedPage("list_" + mId);
					} else {
						loadFormMulti(mCurrentPageNumber, mFormPojo); 
					}
					
				}
			}, getFormActionBarTitle() );
		}
	}

	
	/**
	 * la action bar della versione singola delle form
	 */
	private void setupSingleActionBar() {
		if (LIST_PAGE == getCurrentPage()    || (!mAsList && FIRST_PAGE == getCurrentPage())) 
		{
			super.setupActionbar();
		}
		else {
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					// From the first page of a listed form, back returns to the cached list; from
					// any other page it reloads the stored form as FIRST_PAGE.
					if (mAsList && getCurrentPage() == FIRST_PAGE) {
						setCurrentPage(LIST_PAGE);
						
						setReverseAnimation();
						cachedPage("list_" + mId);
					} else {
						setCurrentPage(FIRST_PAGE);
						
						setReverseAnimation();
						loadForm(mFormPojo, mFormPosition);
					}
				}
			});
		}
	}


	/**
	 * ritorno il nome della title bar per il layout multi-step
	 */
	private String getFormActionBarTitle() 
	{
		// One-based step counter added to the title: mTitle "Contatti" on step 0 with
		// mMaxPageNumber 2 gives "Contatti 1/3".
		int current = mCurrentPageNumber + 1;
	    int max = mMaxPageNumber + 1 ;
	 return mTitle + " " + current + "/"  + max;
	}

	private CheckPrivacyPojo getPrivacy()
	{
		// With no privacy configuration the pages get a disabled CheckPrivacyPojo with empty text.
		return this.mApplicationService.getAppConfiguration().checkPrivacy == null ? new CheckPrivacyPojo(false, "") : this.mApplicationService.getAppConfiguration().checkPrivacy;
	}

	
	@Override
	public void onSelectCallback() {
		
		// Rebuilds the action bar and reloads the stored form with a reverse animation.
		setReverseAnimation();
		setupActionbar();
		loadForm(mFormPosition);
		
	}


	@Override
	public void pushListPage(ListOptionsPage optionsPage, String title, boolean force)
	{
			// Option pages share the cache key "select" + mId.
			pushPage(optionsPage,  "select"+mId, true);			
	}
	
	@Override
	public void showFileChooser(int fieldIndex) {
	
		
		showImageDialog(fieldIndex);
	}
	
	
	
	   @Override
	    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
	      // The email request resets the form whatever the result code is.
	      if ( requestCode == REQCODE_EMAIL )
	      {
	    	  
	    	  mFormPage.resetValue();
	      }
		   
		   else if (resultCode == Activity.RESULT_OK && data != null ) {
		        
		        // Matches only the code stored by the latest chooser choice; after the reset to -1
		        // a result for an earlier request falls through both branches.
		        if (requestCode == mLastGalleryRequestCode)
		        {
		        	  Uri selectedImageURI = data.getData();
			        String value = getPath(selectedImageURI);
		            
		            mEventManager.fire(new OnImageLoaded (requestCode, value, mId));
		            
		        } else if (requestCode == mLastPhotoRequestCode) {
		        	
		        	// A "single_path" extra is preferred; without it, Lollipop and later take the
		        	// bitmap from the "data" extra and upload it through mFilemanager, converting
		        	// the returned reference to a path in the callback, while older versions read
		        	// the result URI.
		        	final String imageRef = data.getStringExtra("single_path");
		        	if(imageRef == null) {
		        		
		        		
		        		if (Utils.hasLollipop())
		        		{
	        			 final Bitmap image = (Bitmap) data.getExtras().get("data");
		        		mFilemanager.uploadFile(image, new Callback<String>() {

							@Override
							public void onSuccess(String imageRef) {
								String realPathFromURI = getRealPathFromURI(mContext,imageRef);
								// Dismisses the chooser before the loaded image is announced to
								// the form page through the event manager.
								mDialog.dismiss(); 
								mEventManager.fire(new OnImageLoaded (requestCode, realPathFromURI, mId));
							}
		        			
		        		});
		        		}
		        		else
		        		{ 
		        		final String dataString = data.getData().toString();
		        		final String realPathFromURI = getRealPathFromURI(mContext,dataString);
		        		mDialog.dismiss(); 
		        		mEventManager.fire(new OnImageLoaded (requestCode, realPathFromURI, mId));
		        		}
		        		
		        	} else {
		        		
		        		mDialog.dismiss(); 
		        		 mEventManager.fire(new OnImageLoaded (requestCode, imageRef, mId));
		        		
		        	}
		        	
		        }
		    } else {
		        // Cancelled results and results without data are only logged.
		        Ln.w("onActivityResult INVALID RESULT " + resultCode);
		    }
	    	
	    	
	    }

	   /**
	    * Resolves a content URI to a file path through the MediaStore DATA column; when the
	    * resolver returns no cursor it falls back to the URI path, and a null URI gives null.
	    */
	   public String getPath(Uri uri) {
		   String path = null;
		   if (uri != null) {   
		   String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
	        if (cursor != null) {
	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            cursor.moveToFirst();
	            path = cursor.getString( column_index );
	        } else 
	            path = uri.getPath();
	      
	       }
		   return path;
	    }
	   

		
	   

		
	   /**
	    * Parses the reference as a URI and reads the DATA column of the first row, falling back to
	    * the URI path when no cursor is returned; the cursor is closed in every case.
	    */
	   public String getRealPathFromURI(Context context, String imageRef) {
		
		Uri contentUri = Uri.parse(imageRef);
		
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor == null) {
				return contentUri.getPath();
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index); 
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		}
	

		private void showImageDialog(final int fieldIndex) {

			// Resetting both codes first means only the option chosen in this dialog can be
			// matched in onActivityResult.
			mLastGalleryRequestCode = -1;
			mLastPhotoRequestCode= -1; 
            
			final String dialogTitle = "Scegli file..."; 
			final String UPLOAD_TYPE_PHOTO = "Fotocamera";
            final String UPLOAD_TYPE_GALLERY = "Galleria";
            final String UPLOAD_TYPE_CANCEL = "Chiudi";
            final String[] UPLOAD_TYPES = { UPLOAD_TYPE_PHOTO, UPLOAD_TYPE_GALLERY, UPLOAD_TYPE_CANCEL };

           
          
        AlertDialog.Builder builder = DialogUtils.getAlertDialogBuilder(mContext, mAppTint);
			  AlertDialog alertDialog = builder.setTitle(dialogTitle)
	            .setItems(UPLOAD_TYPES, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	switch( which ) {
		                	case 0:
								Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera starts only if some activity handles the capture
								// intent; otherwise nothing happens and the dialog stays open.
								if ( takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
									// Stored before starting so the result can be matched to this
									// image field.
									mLastPhotoRequestCode = TAKE_PHOTO_PREFIX + fieldIndex;
									startActivityForResult(takePictureIntent,  TAKE_PHOTO_PREFIX + fieldIndex);
									closeDialog();
								}
		                	break;
	                		
		                	case 1:
								Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								mLastGalleryRequestCode = GALLERY_PHOTO_PREFIX + fieldIndex;
								startActivityForResult(intent, mLastGalleryRequestCode);
								closeDialog();
		                	break;
		                	// "Chiudi" and any other index only close the dialog.
		                	default: 
		                		
 
		                		closeDialog();
								
				    	
		                }
	                }
	            }).create();
	        	 // Kept in a field so closeDialog and onActivityResult can dismiss it later.
	        	 mDialog = alertDialog;
	        	alertDialog.show();
		}
		
		protected void closeDialog() 
		{
			// the dialog is dismissed after 500 ms
			final int closeDelay = 500;
			// Posted on the module view, so it runs on the UI thread and needs onCreateView to
			// have run.
			mModuleview.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mDialog.dismiss();	
				}
			}, closeDelay);
		}


		public enum FormLayoutType {
			SINGLE,
			MULTI;
		}
		
		/**
		 * Logs a smart event only when disableTracelog is false and moduleTitle is non-null; shows
		 * the privacy text first only when forcePrivacy is set and the app configuration enables
		 * it, sending on OK and only dismissing on cancel.
		 */
		public void  doEmail(final Context context, final String receiver, final String subject, final String message, 
				final String moduleTitle, final String moduleType, final boolean forcePrivacy, final String actionTitle, boolean disableTracelog,
				  final ArrayList<String> images)
				  {
					if(!disableTracelog&& moduleTitle!=null) 
					{
						logSmartEvent(context, "smart tap invia mail", moduleTitle, moduleType, actionTitle);
					}
					
			        boolean showPrivacy = false;
			        
			        final ElnobexApplication application = (ElnobexApplication) context.getApplicationContext();
			        
			        // The app privacy setting is read only when forcePrivacy is true.
			        if( forcePrivacy  && application.getApplicationPojo().checkPrivacy.enabled) {
			        	showPrivacy = true;
			        } else {
			        	showPrivacy = false;
			        }
			        
			        
			        if( showPrivacy ) {
			        	
			        	
			        	
						final String title= "Attenzione";
						final String positive="OK";
						final String negative = new MessagesService(context).getMessage("alert_cancel");
					
					
				        
				        DialogUtils.getAlertDialogBuilder(context, application.getApplicationPojo().styles.tint).setTitle(title)
				        .setMessage(SpannedTextUtils.trim(Html.fromHtml(application.getApplicationPojo().checkPrivacy.text)))
				        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	handleEmail(context, receiver, subject, message, images);
				            }})
				            .setNegativeButton(negative, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	dialog.dismiss();
				            }}).create().show();
				        
				        
			        } else {
			        	handleEmail(context, receiver, subject, message, images);
			        }
			    }
				
		private void handleEmail(final Context context, final String receiver, final String subject, final String message, final ArrayList<String> images) {
			
			String to = receiver;
			// A receiver such as "mailto:info" becomes "info"; other values, including null, pass
			// unchanged.
			if(receiver != null&& receiver.startsWith("mailto:")) {
				to = receiver.substring("mailto:".length());
			}
				
		        new MessagesService(context);
		        final Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		        
		        intent.setType("plain/text");
		        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {to});
		        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
		        intent.putExtra(android.content.Intent.EXTRA_TEXT, message == null ? "": message);
		        ArrayList<Uri> uris = new ArrayList<Uri>();
		        if (images != null && images.size() > 0)
		        {
			        for(String image:images)
			        	{
			        		if (image != null)
			        			uris.add(  Uri.parse("file://" + image ) );
			        	
			        	}
		        }
		        // The stream extra is always set, with an empty list when there are no images.
		        intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
		        // Started for a result with REQCODE_EMAIL so that returning to the app resets the
		        // form.
		        startActivityForResult(intent, REQCODE_EMAIL);  
			
			
		}
				
		
		 /**
		  * this method performs a trackingservice.onEvent with smart tap.
		  * the label is built in the format
		  * {MODID}#{MODULE_TITLE}#{ACTION_TITLE}
		  */
		  private static void logSmartEvent(Context context, String action, String moduleTitle, String moduleType, String actionTitle) {
			  // "{MODID}" is written literally: title "News" and action "Invia" give
			  // "{MODID}#News#Invia", sent with moduleType as the third argument.
			  String label = "{MODID}#" + moduleTitle + "#" + actionTitle;
			  
			  new TrackingService(context).onEvent(action, label, moduleType);
		}
		
}
