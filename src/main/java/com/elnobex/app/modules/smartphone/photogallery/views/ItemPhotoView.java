/*
 * Builds one horizontal collage row from a list of one, two or three photos, choosing the layout
 * by list size in setupUI. Each photo gets its own ImageView: its thumbnail is loaded through the
 * file manager, its tag holds the photo's position id, and a click sends that id to the parent's
 * onShowPhoto. Three-photo rows switch their arrangement by row position, so neighbouring rows
 * mirror each other. clean drops the ImageView references for the type that was built.
 */
package com.elnobex.app.modules.smartphone.photogallery.views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class ItemPhotoView extends LinearLayout{
	
	/**
	 * Row padding before conversion with ConvertDimesion.pxToDp; half of the converted value is
	 * used for the vertical padding and for the gaps between photos.
	 */
	public static final int ITEM_PHOTO_PADDING = 5;
	
	private static final int TYPE_SINGLE_PHOTO = 1;
	private static final int TYPE_DOUBLE_PHOTO = 2;
	private static final int TYPE_TRIPLE_PHOTO = 3;
	
	private FilemanagerService mFileManager;
		
	private String mId;
	/**
	 * Photo count of the built row; it stays -1 until setupUI runs, and clean uses that value to
	 * skip clearing.
	 */
	private int mType;
	private int padding;
	/**
	 * Row index in the list; only its parity is used, to choose the three-photo arrangement.
	 */
	private int currentPosition;
	//image view declaration
	public ImageView mFirstImage;
	public ImageView mSecondImage;
	public ImageView mThirdImage;
	
	private Context mContext;
	private IPhotoPageModule mParent;
	
	public ItemPhotoView(Context context, String id, FilemanagerService filemanager, int position, IPhotoPageModule parent) {
		super(context);
		this.mFileManager = filemanager;
		this.mContext = context;
		this.currentPosition = position;
		this.mId = id;
		this.padding = ConvertDimesion.pxToDp(ITEM_PHOTO_PADDING, context);
		this.mType = -1;
		this.mParent = parent;
		
		RoboGuice.injectMembers(context, this);
		
		//Params setup
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 0));
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Horizontal padding is full and vertical padding is half, so two stacked rows together
		// leave one full padding between them.
		this.setPadding(padding, (padding/2), padding, (padding/2));
		
	}
	
	public ItemPhotoView(Context context, String id, IPhotoPageModule parent) {
		super(context);
		if(! isInEditMode()) {			
			// Injection is skipped in the layout editor.
			RoboGuice.injectMembers(context, this);
		}
		this.mContext = context;
		this.mParent = parent;
	}
	
	public void setupUI(List<Photo> listPhoto){
		
		// List sizes other than 1 to 3 match no case and leave the row empty.
		this.mType = listPhoto.size();
		
		switch (this.mType) {
		case TYPE_SINGLE_PHOTO:
			singlePhotoLayout(listPhoto);
			break;
		case TYPE_DOUBLE_PHOTO:
			doublePhotoLayout(listPhoto);
			break;
		case TYPE_TRIPLE_PHOTO:
			triplePhotoLayout(listPhoto);
			break;

		default:
			break;
		}
		
	}
	//a single photo fills the whole row
	private void singlePhotoLayout(List<Photo> listPhoto){
		
		mFirstImage = new ImageView(mContext );
		
		Photo photo = listPhoto.get(0);
		setupImage(photo, mFirstImage);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mFirstImage.setLayoutParams(params);
		
		this.addView(mFirstImage);
		
	}
	
	private void doublePhotoLayout(List<Photo> listPhoto){
		
		this.setWeightSum(2);
		
		mFirstImage = new ImageView(mContext);
		Photo photo = listPhoto.get(0);
		setupImage(photo, mFirstImage);
		
		mSecondImage = new ImageView(mContext);
		Photo photo1 = listPhoto.get(1);
		setupImage(photo1, mSecondImage);
		
		// Equal weights of 1 out of a sum of 2 give each photo half the width, and the
		// half-padding margins on the inner edges add up to one full padding between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
		params.setMargins(0, 0, (padding/2), 0);
		mFirstImage.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
		params.setMargins((padding/2), 0, 0, 0);
		mSecondImage.setLayoutParams(params);
		
		this.addView(mFirstImage);
		this.addView(mSecondImage);
		
	}
	
	private void triplePhotoLayout(List<Photo> listPhoto){
		
		// Nine weight units: the column holding two stacked photos takes 6 and the single photo
		// takes 3, so the single photo fills one third of the row width.
		this.setWeightSum(9);
		
		//set imageview
		mFirstImage = new ImageView(mContext);
		mSecondImage = new ImageView(mContext);
		mThirdImage = new ImageView(mContext);
		LinearLayout linearLayout = new LinearLayout(mContext);
		
		// Even rows put the stacked first and second photos on the left and the third on the
		// right; odd rows put the first photo on the left and stack the second and third on the
		// right.
		if(this.currentPosition%2==0){
			
			//add view
			linearLayout.addView(mFirstImage);
			linearLayout.addView(mSecondImage);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 6);
			linearLayout.setLayoutParams(params);
			linearLayout.setPadding(0, 0, padding, 0);
			
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 3);
			mThirdImage.setLayoutParams(params);
			
			//params setup
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 5);
			params.setMargins(0, 0, 0, padding/2);
			mFirstImage.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 5);
			params.setMargins(0, padding/2, 0, 0);
			mSecondImage.setLayoutParams(params);
			
			this.addView(linearLayout);
			this.addView(mThirdImage);
			
		}else{
			
			//add view
			linearLayout.addView(mSecondImage);
			linearLayout.addView(mThirdImage);
			mFirstImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 3));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 6);
			linearLayout.setLayoutParams(params);
			linearLayout.setPadding(padding, 0, 0, 0);
			
			//params setup
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 5);
			params.setMargins(0, 0, 0, padding/2);
			mSecondImage.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 5);
			params.setMargins(0, padding/2, 0, 0);
			mThirdImage.setLayoutParams(params);
			
			this.addView(mFirstImage);
			this.addView(linearLayout);
			
		}
		
		Photo photo = listPhoto.get(0);
		setupImage(photo, mFirstImage);
		
		// With zero height and weight 5 each inside this sum of 10, the two stacked photos split
		// the column height equally.
		linearLayout.setWeightSum(10);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		Photo photo1 = listPhoto.get(1);
		setupImage(photo1, mSecondImage);
		Photo photo2 = listPhoto.get(2);
		setupImage(photo2, mThirdImage);
		
	}
	
	private void setupImage(Photo photo, ImageView image){
		
		String url = photo.getThumbnailUrl();
		mFileManager.getImage(photo.getId(), url, image);
		// The position id stored here is what the click listener reads back, so it must be an
		// Integer.
		image.setTag(photo.getPositionId());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		setClickImage(image);
		
	}
	
	public void setClickImage(final ImageView image){
		
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Ln.d("@@ event fire ShowImageEvent in ItemPhotoView Class");
				// Casts the tag back to the Integer that setupImage stored.
				mParent.onShowPhoto(mId, "ImageScrollFragment", (Integer)image.getTag());
			}
		});
		
	}
	
	public void clean(){
		
		// Only the field references are cleared; the ImageViews stay attached to this row.
		if(mType != -1){
			
			switch (this.mType) {
			case TYPE_SINGLE_PHOTO:
				
				mFirstImage = null;
				
				break;
			case TYPE_DOUBLE_PHOTO:
				
				mFirstImage = null;
				mSecondImage = null;

				break;
			case TYPE_TRIPLE_PHOTO:
				
				mFirstImage = null;
				mSecondImage = null;
				mThirdImage = null;
				
				break;

			default:
				break;
			}
			
		}
		
	}

}
