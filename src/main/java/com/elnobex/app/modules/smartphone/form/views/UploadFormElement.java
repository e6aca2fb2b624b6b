/*
 * Shows an image slot in a form whose value is the path of a chosen image. Tapping the slot asks
 * the parent form module to open a file chooser for this field's index. The result comes back as
 * an OnImageLoaded event, which this element accepts only when it carries this module id and this
 * index offset by the gallery or camera prefix. It then sets a reduced bitmap as the slot
 * background and shows a remove button; confirming its dialog calls resetImage.
 */
package com.elnobex.app.modules.smartphone.form.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.form.events.OnImageLoaded;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.interfaces.IFormModule;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import roboguice.event.Observes;

public class UploadFormElement extends BaseFormElement {
	private int mFieldIndex;
	private IFormModule mModuleParent;
	private ImageView mUploadIcon;
	private RelativeLayout mUploadImage;
	private View mRemoveIcon;
	private String mId;

	public UploadFormElement(Context context, FormElementPojo field,
			String appTint, IFormModule moduleParent, String moduleId) {
		super(context);
		mContext = context;
		mAppTint = appTint;
		mType = FormElementType.IMAGE;
		// mLayout must be set before init, which inflates it. The parent and id are assigned after
		// init, which works because only click and event handlers read them.
		mLayout = R.layout.module_form_upload_layout;
		this.mInitPojoValue = field.value;
		init(field);
		mModuleParent = moduleParent;
		mId = moduleId;
		mFieldIndex = field.mIndex;
		setContainerPadding();
	}

	private int mLayout;

	protected void init(final FormElementPojo field) {

		mIsRequiredValue = field.required;
		RelativeLayout element = (RelativeLayout) getLocalInflater().inflate(
				mLayout, this, true);
		mIsRequiredValue = field.required;
		setupElement(element, field);

		mUploadImage = (RelativeLayout) element
				.findViewById(R.id.module_form_upload_image);
		mUploadIcon = (ImageView) element
				.findViewById(R.id.module_form_upload_icon);
		mRemoveIcon = element
				.findViewById(R.id.module_form_upload_image_remove);

		int background = mSettings.getTintValue(mAppTint,
				TintThemeParam.SECONDARY_TEXT_COLOR);
		ViewUtils.setBackgroundCompat(mUploadImage, new ColorDrawable(
				background));

		mUploadImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the index taken from the pojo, the same value kept in mFieldIndex for
				// matching the result event.
				mModuleParent.showFileChooser(field.mIndex);
			}
		});

		// setup delete button
		mRemoveIcon.setVisibility(INVISIBLE);
		mRemoveIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button clears the image; cancelling just closes the dialog.
				DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetImage();
					}
				};
				DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				DialogUtils
						.getAlertDialogBuilder(mContext, mAppTint)
						.setPositiveButton("Conferma", confirm)
						.setNegativeButton("Annulla", cancel)
						.setCancelable(true)
						.setTitle("Attenzione")
						.setMessage("Vuoi veramente rimuovere questa immagine?")
						.create().show();
			}
		});
	}

	/**
	 * RoboGuice calls this for every fired OnImageLoaded event, so each upload element must ignore
	 * events meant for other modules or fields.
	 */
	public void onImageLoaded(@Observes OnImageLoaded onImageLoaded) {

		if (mId.equals(onImageLoaded.mId)
				&& (onImageLoaded.mFieldIndex == FormModule.GALLERY_PHOTO_PREFIX
						+ mFieldIndex || onImageLoaded.mFieldIndex == FormModule.TAKE_PHOTO_PREFIX
						+ mFieldIndex)) {
			mUploadIcon.setVisibility(INVISIBLE);
			// mImageRef is treated as a file path, both for decoding here and as the field's
			// value.
			mFieldValue = onImageLoaded.mImageRef;

			// Read only the image bounds first to pick a sample size
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mFieldValue, options);

			// Targets a thumbnail of about 90 by 90 pixels; once the bounds are known, the second
			// decode returns a bitmap downscaled by the sample size.
			options.inSampleSize = calculateInSampleSize(options, 90, 90);
			options.inJustDecodeBounds = false;

			Bitmap scaleBmp = BitmapFactory.decodeFile(mFieldValue, options);
			ViewUtils.setBackgroundCompat(mUploadImage, new BitmapDrawable(
					getResources(), scaleBmp));
			mRemoveIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * Takes the smaller of the rounded height and width ratios, so the decoded image stays at
	 * least roughly the requested size in both directions. For example, a 400x300 image gives
	 * ratios 4 and 3, so 3 is used and the bitmap decodes at about 133x100. Images already within
	 * 90x90 keep factor 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public void resetImage() {
		mUploadIcon.setVisibility(VISIBLE);
		// Clearing the thumbnail and emptying the value makes the element count as having no image
		// again.
		mUploadImage.setBackgroundColor(Color.TRANSPARENT);
		mFieldValue = "";
		mRemoveIcon.setVisibility(INVISIBLE);
	}
}
