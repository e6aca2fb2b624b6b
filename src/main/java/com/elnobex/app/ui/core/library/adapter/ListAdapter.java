package com.elnobex.app.ui.core.library.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * ArrayAdapter showing ListPojo items with thumbnail, title, subtitle and date
 *
 * @param [T extends ListPojo]
 */
public class ListAdapter<T extends ListPojo> extends ArrayAdapter<ListPojo>
{
	@Inject
	private FilemanagerService mFileManager;
	@Inject
	private LayoutInflater mInflater;
	public int mTextColor;
	public int mSecondaryTextColor;
	private int listItemId;

	private int mImagePlaceholderRes;
	private int mImagePlaceholderPadding;
	private int mStatePressedColor;

	private String mDateFormat;

	/**
	 * Creates the adapter without a date format
	 *
	 * @param context
	 * @param textColor
	 * @param secondaryTextColor
	 * @param statePressedColor
	 * @param resource
	 *          layout of a list item
	 * @param objects
	 * @param imagePlaceholderRes
	 * @param imagePlaceholderPadding
	 */
	public ListAdapter(Context context, int textColor, int secondaryTextColor, int statePressedColor, int resource, List<ListPojo> objects, int imagePlaceholderRes,
			int imagePlaceholderPadding)
	{
		this(context, textColor, secondaryTextColor, statePressedColor, resource, objects, imagePlaceholderRes, imagePlaceholderPadding, null);
	}

	public ListAdapter(Context context, int textColor, int secondaryTextColor, int statePressedColor, int resource, List<ListPojo> objects, int imagePlaceholderRes,
			int imagePlaceholderPadding, String dateFormat)
	{
		super(context, resource, objects);
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.mTextColor = textColor;
		this.mSecondaryTextColor = secondaryTextColor;
		this.listItemId = resource;
		this.mImagePlaceholderRes = imagePlaceholderRes;
		this.mImagePlaceholderPadding = imagePlaceholderPadding;
		this.mStatePressedColor = statePressedColor;
		this.mDateFormat = dateFormat;
	}

	/**
	 * public View getView(int position, View convertView, ViewGroup parent)
	 *
	 * function work like main of every list this is use for show the object
	 * formatted in the layout
	 *
	 * @param [int] - [position] - [the position on the list]
	 * @param [View] - [convertview]
	 * @param [ViewGroup] - [parent]
	 * @return view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListPojo item = (ListPojo)getItem(position);
		//individuate the view holder
		final ViewHolder holder;
		//see if element created or not to use recycling
		if (convertView == null)
		{
			//inflate the element
			convertView = mInflater.inflate(listItemId, null);
			ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(mStatePressedColor));
			//create view holder
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			//memorize viewHolder
			convertView.setTag(R.string.view_recycle_tag, holder);
		}
		else
		{
			//get Object
			holder = (ViewHolder)convertView.getTag(R.string.view_recycle_tag);
		}

		holder.title.setTextColor(mTextColor);
		holder.subtitle.setTextColor(mTextColor);
		if (holder.date != null)
		{
			holder.date.setTextColor(mSecondaryTextColor);
		}

		addTempBackButton();

		//check if element have to be shown and save view
		if (!(item.title == null) && item.title.length() > 0)
		{
			holder.title.setText((item.title));
			holder.title.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.title.setVisibility(View.GONE);
		}
		//check if element have to be shown and save view
		if (!(item.subtitle == null) && item.subtitle.length() > 0)
		{
			String subtitleTxt = item.subtitle;
			subtitleTxt = StringEscapeUtils.unescapeHtml(subtitleTxt).replace("\n", " ").replace("<br>", " ");
			if (subtitleTxt.length() > 40)
			{
				subtitleTxt = subtitleTxt.substring(0, 40);
			}
			holder.subtitle.setText(Html.fromHtml(subtitleTxt) + "...");
			holder.subtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.subtitle.setVisibility(View.GONE);
		}
		//check if element have to be shown and save view
		if (holder.date != null && !(item.timestamp == null) && item.timestamp.length() > 0)
		{
			if (mDateFormat != null)
			{
				Date d = CalendarUtility.getDateFromTimestamp(item.timestamp);
				String dateString = CalendarUtility.getDateString(d, mDateFormat);
				Ln.d("@@@TIMESTAMP");
				holder.date.setText(dateString);
				holder.date.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.date.setText((item.date));
				holder.date.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (holder.date != null)
			{
				holder.date.setVisibility(View.GONE);
			}
			Ln.d("@@@NO TIMESTAMP");
		}
		//check if element have to be shown and save view

		String image = null;
		if (!(item.image == null) && item.image.length() > 0)
		{
			image = item.image;
		}
		else if (item.images != null && item.images.size() > 0)
		{
			for (String img : item.images)
			{
				if (img != null && img.length() > 0)
				{
					image = img;
					break;
				}
			}
		}
		if ((image != null))
		{
			mFileManager.getImage(item.id, image, holder.thumbnail);

			holder.thumbnail.setPadding(0, 0, 0, 0);
			holder.thumbnail.setVisibility(View.VISIBLE);
		}
		else if (mImagePlaceholderRes > 0)
		{
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.thumbnail.setPadding(mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding);
			holder.thumbnail.setImageResource(mImagePlaceholderRes);
			holder.thumbnail.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.thumbnail.setVisibility(View.GONE);
		}

		holder.reset();
		return convertView;
	}

	private void addTempBackButton()
	{
	}

	//reuse textviews object

	private static class ViewHolder extends BaseViewHolder
	{
		public TextView title;
		public TextView subtitle;
		public ImageView thumbnail;
		public TextView date;
	}
}
