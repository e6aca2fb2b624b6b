/*
 * Adapter that shows FormPojo entries as rows with a thumbnail, title, subtitle and date, inflated
 * from the layout resource given to the constructor. getView reuses recycled rows and setup
 * refills every field, hiding each text view whose value is empty. The thumbnail comes from the
 * item's image through FilemanagerService, or else from the placeholder resource. Injection runs
 * in the constructor, so mInflater and mFileManager are ready before the first getView.
 */
package com.elnobex.app.modules.smartphone.form.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

public class FormListAdapter extends ArrayAdapter<FormPojo>{

	@Inject private FilemanagerService mFileManager;
	@Inject private EventManager mEventManager;	
	@Inject private LayoutInflater mInflater;	

	/**
	 * Colour applied to the title, subtitle and date text.
	 */
	public int mTextColor;
	
	
	private int mStatePressedColor;
	private int listItemId;
	private int mImagePlaceholderRes;
	private int mImagePlaceholderPadding;
	private boolean mIsImagePosition;

	public FormListAdapter(Context context, int textColor, int stateColor, int resource, List<FormPojo> objects, int imagePlaceHolder, int imagePlaceholderPadding) {
		super(context, resource, objects);
		
		// Fills the @Inject fields, including mInflater used by getView and mFileManager used by
		// setup.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);		
		mTextColor = textColor;
		listItemId = resource;
		mImagePlaceholderRes = imagePlaceHolder;
		mImagePlaceholderPadding = imagePlaceholderPadding;
		mStatePressedColor = stateColor;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FormPojo button = getItem(position);

		// The pressed-state background is set only on new rows; recycled rows keep the one set
		// when they were inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(listItemId, null);
			ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(mStatePressedColor));
		}

		setup(convertView, button);

		return convertView;
	}

	/**
	 * Reads the ListPojo fields that FormPojo inherits; text views are shown or hidden on each
	 * call because rows are recycled.
	 */
	private void setup(View convertView, ListPojo item) {
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
		TextView date = (TextView) convertView.findViewById(R.id.date);

		if(item.title != null && item.title.length() > 0){
			title.setText(item.title);
			title.setTextColor(mTextColor);
			title.setVisibility(View.VISIBLE);
		}
		else
			title.setVisibility(View.GONE);

		if(item.subtitle != null && item.subtitle.length() > 0){
			subtitle.setText(item.subtitle);
			subtitle.setTextColor(mTextColor);
			subtitle.setVisibility(View.VISIBLE);
		}
		else
			subtitle.setVisibility(View.GONE);

		if(item.timestamp != null && item.timestamp.length() > 0){
			// The timestamp string is parsed to a Date and reformatted as day, full month name and
			// four-digit year.
			Date d = CalendarUtility.getDateFromTimestamp(item.timestamp);
			String dateString = CalendarUtility.getDateString(d, "dd MMMM yyyy");
			date.setText(dateString);
			date.setTextColor(mTextColor);
			date.setVisibility(View.VISIBLE);
		}
		else
			date.setVisibility(View.GONE);


		String image = null;
		
		// A non-empty image wins; otherwise the first non-empty entry of images is used, skipping
		// null and empty ones, so ["", "b.jpg"] gives "b.jpg".
		if(item.image != null && item.image.length() > 0){
			image = item.image;
		} else if (item.images != null && item.images.size() > 0) {
			for (String img : item.images) {
				if (img != null && img.length() > 0) {
					image = img;
					break;
				}
			}
		}
		
		// The item id and image reference go to the file manager together with the placeholder
		// resource.
		if(image != null)
			mFileManager.getImage(item.id, image, thumbnail, mImagePlaceholderRes, null);
		else if(mImagePlaceholderRes > 0){
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			thumbnail.setPadding(mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding);
			thumbnail.setImageResource(mImagePlaceholderRes);
			thumbnail.setVisibility(View.VISIBLE);
		}
		else if(mIsImagePosition){
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(mImagePlaceholderRes);
			thumbnail.setVisibility(View.VISIBLE);
		}
		else
			thumbnail.setVisibility(View.GONE);
	}
}
