/*
 * Shows one photo at full size with an optional title and HTML description, colored from the app
 * configuration and the tint settings. init inflates the layout into this view, injects services,
 * looks up the child views, wires the zoom click and applies colors; setItem then fills the views
 * for a given photo. Clicking the image passes the current photo and this view to the IZoomImage
 * parent.
 */
package com.elnobex.app.modules.smartphone.photogallery.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.interfaces.IZoomImage;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.utils.SpannedTextUtils;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class PhotoDetailView extends RelativeLayout {
	protected ImageView mImage;
	protected TextView mTitle;
	protected TextView mDescription;
	protected View mDescriptionContainer;

	@Inject
	FilemanagerService mFilemanager;

	private String mAppTint;
	@Inject
	ApplicationService mApplication;
	@Inject private SettingsService mSettings;
	
	/**
	 * Receives zoom requests; when it is null, clicks on the image do nothing.
	 */
	private IZoomImage mParent;
	/**
	 * Last photo passed to setItem; it is null before the first call, and a click would then pass
	 * null to onZoom.
	 */
	private Photo mPhoto;
	
	public PhotoDetailView(Context context, IZoomImage viewParent) {
		super(context);
		mParent = (IZoomImage)viewParent;
		init(context);
	}

	private void init(Context context) {
		//inflate photo detail view
				LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.library_multimedia_photo_view, this, true);
        if(! isInEditMode()) {
            // Injection is skipped in the layout editor, so the injected fields keep their default
            // null there.
            RoboGuice.injectMembers(context, this);
        }
        
        mImage = (ImageView)findViewById(R.id.image);
        mTitle = (TextView)findViewById(R.id.title);
        mDescription = (TextView)findViewById(R.id.description);
        mDescriptionContainer = findViewById(R.id.description_container);
        
        setupZoom();
        
      //tint color setup
      		mAppTint = mApplication.getAppConfiguration().styles.tint;
        
      		final int mAppColor = Color.parseColor(mApplication.getAppConfiguration().styles.color);
          
        // Combines the alpha of the tint's overlay background color with the red, green and blue
        // of the app color; an overlay alpha of 0x80 and an app color of 0xFF3366 give 0x80FF3366.
        int color = android.graphics.Color.argb(android.graphics.Color.alpha(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR)), android.graphics.Color.red(mAppColor), android.graphics.Color.green(mAppColor), android.graphics.Color.blue(mAppColor));
      	mTitle.setBackgroundColor(color);
      	mTitle.setTextColor(Color.WHITE);
      		mDescription.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
      		
      		mDescriptionContainer.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        
        
	}

	
	
  /**
   * A null photo is stored, but all views are left as they were.
   */
  public void setItem(Photo photo) {
  	//set local reference
  	mPhoto = (Photo)photo;
  	
  	//image
    if(photo != null) {
        //setup filemanager
      	mFilemanager.getImage(photo.getId(), photo.getImageUrl(), mImage);

      	//setup title
        String mTitleString = photo.getTitle();
        // A null or empty title hides the label with INVISIBLE, so the label keeps its space in
        // the layout.
        if(mTitleString != null && !"".equals(mTitleString)){
            mTitle.setText(mTitleString);
            mTitle.setVisibility(View.VISIBLE);
        }else{
            mTitle.setVisibility(View.INVISIBLE);
        }

        //setup description
        String description = photo.getDescription();
        // With a description the image is pinned to the top instead of centered; addRule with 0
        // removes the opposite rule, so the two rules never apply together.
        if(description != null && !"".equals(description)){
            //handle image scaling
            ((LayoutParams)mImage.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
            ((LayoutParams)mImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);

            //setup text view
        	mDescription.setMovementMethod(LinkMovementMethod.getInstance());
            // The link movement method set above makes links in the parsed HTML clickable; the
            // text is passed through SpannedTextUtils.trim before display.
            mDescription.setText(SpannedTextUtils.trim(Html.fromHtml(description)));
            mDescriptionContainer.setVisibility(View.VISIBLE);
        }else{
            // Without a description the text block is removed from the layout and the image is
            // centered vertically.
            mDescriptionContainer.setVisibility(View.GONE);
            ((LayoutParams)mImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            ((LayoutParams)mImage.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        }
      }
  }
  
  private void setupZoom(){
  	mImage.setOnClickListener(new OnClickListener() {
  		@Override
  		public void onClick(View paramView) {
  			if(mParent != null){
  				// Passes the photo from the latest setItem call.
  				mParent.onZoom(mPhoto, PhotoDetailView.this);
  			}
  		}
  	});
  }


}
