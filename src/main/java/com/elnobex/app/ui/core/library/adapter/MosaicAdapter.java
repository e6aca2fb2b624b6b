/*
 * Shows a list of ListPojo pairs as mosaic rows: a pair whose second item is null fills one wide
 * cell, otherwise the two items share the row left and right. getView inflates or reuses a row
 * holding both layouts and caches all their views in a ViewHolder. It then routes to
 * setupSingleLayout or setupDoubleLayout, which hide the other layout and fill title, date, image
 * and tinted borders through shared helpers. Row 0 gets a taller image, a taller title wrapper and
 * its subtitle, while other single rows restore the sizes captured at inflation. Clicks reach the
 * NewsModule parent with the item's flat-list index derived from the row position, and colours
 * follow the parent's mAppColor and mAppTint.
 */
package com.elnobex.app.ui.core.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

/**
 * ArrayAdapter showing pairs of ListPojo items as a mosaic: one item on a
 * full row when the second is null, otherwise two items side by side
 *
 * @param [T extends ListPojo]
 */
public class MosaicAdapter<T extends ListPojo> extends ArrayAdapter<Pair<ListPojo, ListPojo>>
{
	/**
	 * Height in dp of the image in row 0 when that row is a single item; converted to pixels on
	 * each bind.
	 */
	private static final int SINGLE_LAYOUT_ITEM_HEIGHT_DP = 220;
	/**
	 * Height in dp of the bottom-aligned title wrapper in row 0.
	 */
	private static final int SINGLE_TEXT_WRAPPER_HEIGHT_DP = 90;

	@Inject
	private FilemanagerService mFileManager;

	@Inject
	private LayoutInflater mInflater;

	/**
	 * Applied to titles, the row 0 subtitle and dates on every bind.
	 */
	public int mTextColor;

	/**
	 * Layout inflated for each new row; it must hold both the single and the double layouts, since
	 * one reused view can serve either kind of row.
	 */
	private int listItemId;

	/**
	 * Drawable shown when an item has no image; a value of 0 or less hides the image view instead.
	 */
	private int mImagePlaceholderRes;
	/**
	 * Passed to setPadding on all four sides of the placeholder; setupImage clears it to 0 when a
	 * real image is loaded.
	 */
	private int mImagePlaceholderPadding;
	/**
	 * Colour of the pressed-state background that getBGSelector builds for each newly inflated
	 * row.
	 */
	private int mStatePressedColor;

	/**
	 * Supplies mAppColor, mAppTint and the activity resources, and receives clicks; every bind
	 * reads it, so it must not be null.
	 */
	private NewsModule mParent;

	/**
	 * Creates the mosaic adapter
	 *
	 * @param context
	 * @param parent
	 *          module receiving the item selections
	 * @param textColor
	 * @param statePressedColor
	 * @param resource
	 *          layout of a mosaic row
	 * @param objects
	 * @param imagePlaceholderRes
	 * @param imagePlaceholderPadding
	 */
	public MosaicAdapter(Context context, NewsModule parent, int textColor, int statePressedColor, int resource, List<Pair<ListPojo, ListPojo>> objects, int imagePlaceholderRes, int imagePlaceholderPadding)
	{
		super(context, resource, objects);
		// Fills the @Inject fields; getView needs mInflater and setupImage needs mFileManager.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.mTextColor = textColor;
		this.listItemId = resource;
		this.mStatePressedColor = statePressedColor;
		this.mImagePlaceholderRes = imagePlaceholderRes;
		this.mImagePlaceholderPadding = imagePlaceholderPadding;

		mParent = parent;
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
		// Each adapter item is one row; pair.first must be non-null, as the helpers read its
		// fields directly.
		Pair<ListPojo, ListPojo> pair = (Pair<ListPojo, ListPojo>)getItem(position);
		ListPojo first = pair.first;
		ListPojo second = pair.second;

		//individuate the view holder
		final ViewHolder holder;
		//see if element created or not to use recycling
		if (convertView == null)
		{
			//inflate the element
			convertView = mInflater.inflate(listItemId, null);
			// Set only on inflation, so a recycled row keeps the selector it was built with.
			ViewUtils.setBackgroundCompat(convertView, getBGSelector(mStatePressedColor));
			//create view holder
			holder = new ViewHolder();

			//SETUP double element layout

			holder.singleElementLayout = convertView.findViewById(R.id.mosaic_single_element_layout);
			// Both layouts are looked up on every row so that a reused view can switch between
			// single and double mode.
			holder.doubleElementLayout = convertView.findViewById(R.id.mosaic_double_element_layout);

			holder.leftContainer = (RelativeLayout)convertView.findViewById(R.id.mosaic_double_element_layout_left);
			holder.mainImageLeft = (ImageView)convertView.findViewById(R.id.mosaic_left_image);
			holder.titleLeftWrapper = (RelativeLayout)convertView.findViewById(R.id.mosaic_left_title_wrapper);
			holder.titleLeft = (TextView)convertView.findViewById(R.id.mosaic_left_title);
			holder.dateLeft = (TextView)convertView.findViewById(R.id.mosaic_left_date);
			holder.borderTopLeft = (ImageView)convertView.findViewById(R.id.mosaic_left_top_border);
			holder.borderBottomLeft = (ImageView)convertView.findViewById(R.id.mosaic_left_bottom_border);

			holder.rightContainer = (RelativeLayout)convertView.findViewById(R.id.mosaic_double_element_layout_right);
			holder.mainImageRight = (ImageView)convertView.findViewById(R.id.mosaic_right_image);
			holder.titleRightWrapper = (RelativeLayout)convertView.findViewById(R.id.mosaic_right_title_wrapper);
			holder.titleRight = (TextView)convertView.findViewById(R.id.mosaic_right_title);
			holder.dateRight = (TextView)convertView.findViewById(R.id.mosaic_right_date);
			holder.borderTopRight = (ImageView)convertView.findViewById(R.id.mosaic_right_top_border);
			holder.borderBottomRight = (ImageView)convertView.findViewById(R.id.mosaic_right_bottom_border);

			//SETUP single element layout

			holder.container = (RelativeLayout)convertView.findViewById(R.id.mosaic_single_element_layout);
			holder.mainImage = (ImageView)convertView.findViewById(R.id.mosaic_single_image);
			holder.titleSingleWrapper = (RelativeLayout)convertView.findViewById(R.id.mosaic_single_title_wrapper);
			// Default params captured right after inflation, so that later single rows can undo
			// the enlarged sizes row 0 applies to a reused view.
			holder.mainImageDefaultParams = holder.mainImage.getLayoutParams();
			holder.titleSingleWrapperDefaultParams = holder.titleSingleWrapper.getLayoutParams();
			holder.borderTopSingle = (ImageView)convertView.findViewById(R.id.mosaic_single_top_border);
			holder.title = (TextView)convertView.findViewById(R.id.mosaic_single_title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.mosaic_single_subtitle);
			holder.date = (TextView)convertView.findViewById(R.id.mosaic_single_date);
			holder.borderBottomSingle = (ImageView)convertView.findViewById(R.id.mosaic_single_bottom_border);

			//memorize viewHolder
			convertView.setTag(R.string.view_recycle_tag, holder);
		}
		else
		{
			//get Object
			holder = (ViewHolder)convertView.getTag(R.string.view_recycle_tag);
		}

		// A null second item selects the single layout; otherwise both items are bound side by
		// side.
		if (second == null)
		{
			setupSingleLayout(holder, first, position);
		}
		else
		{
			setupDoubleLayout(holder, first, second, position);
		}

		holder.reset();
		return convertView;
	}

	private void setupDoubleLayout(ViewHolder holder, final ListPojo itemFirst, final ListPojo itemSecond, final int position)
	{
		// Hides the single layout explicitly, because a reused view may last have shown a single
		// row.
		holder.singleElementLayout.setVisibility(View.GONE);
		holder.doubleElementLayout.setVisibility(View.VISIBLE);

		// The four border strips take the parent's app colour on every bind.
		holder.borderTopLeft.setBackgroundColor(mParent.mAppColor);
		holder.borderBottomLeft.setBackgroundColor(mParent.mAppColor);
		holder.borderTopRight.setBackgroundColor(mParent.mAppColor);
		holder.borderBottomRight.setBackgroundColor(mParent.mAppColor);

		//left
		setupListener(holder.leftContainer, itemFirst, position, true);
		setuptTitle(itemFirst, holder.titleLeft);
		setupImage(itemFirst, holder.mainImageLeft);
		setupDate(itemFirst, holder.dateLeft);
		setTitleWrapperColor(holder.titleLeftWrapper);

		//right
		setupListener(holder.rightContainer, itemSecond, position, false);
		setuptTitle(itemSecond, holder.titleRight);
		setupDate(itemSecond, holder.dateRight);
		setupImage(itemSecond, holder.mainImageRight);
		setTitleWrapperColor(holder.titleRightWrapper);
	}

	private void setupSingleLayout(ViewHolder holder, final ListPojo item, final int position)
	{
		holder.doubleElementLayout.setVisibility(View.GONE);
		// container has the same view id as singleElementLayout, so showing it undoes the GONE
		// that setupDoubleLayout sets.
		holder.container.setVisibility(View.VISIBLE);

		setupListener(holder.container, item, position, true);

		boolean isFirst = false;
		// Only row 0 is enlarged, to 220 dp for the image and 90 dp for the title wrapper, each
		// converted with ConvertDimesion.dpToPx.
		if (position == 0)
		{
			//change mosaic elements aspect
			//change image
			int px = ConvertDimesion.dpToPx(SINGLE_LAYOUT_ITEM_HEIGHT_DP, getContext().getResources());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);
			holder.mainImage.setLayoutParams(lp);

			int pxText = ConvertDimesion.dpToPx(SINGLE_TEXT_WRAPPER_HEIGHT_DP, getContext().getResources());
			RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pxText);
			// Fresh LayoutParams carry none of the inflated layout's rules, so the bottom
			// alignment is added here.
			lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			holder.titleSingleWrapper.setLayoutParams(lpText);
			isFirst = true;
		}
		else
		{
			//restore the layout aspect of the inflated row
			holder.mainImage.setLayoutParams(holder.mainImageDefaultParams);
			// Without this restore, a recycled view that last showed row 0 would keep the 220 dp
			// and 90 dp sizes.
			holder.titleSingleWrapper.setLayoutParams(holder.titleSingleWrapperDefaultParams);
		}

		//set and show data
		setuptTitle(item, holder.title);
		// isFirst is true only for row 0, so only that row shows a subtitle.
		setupSubTitle(item, holder.subtitle, isFirst);
		setupDate(item, holder.date);
		setupImage(item, holder.mainImage);

		setTitleWrapperColor(holder.titleSingleWrapper);

		holder.borderTopSingle.setBackgroundColor(mParent.mAppColor);
		holder.borderBottomSingle.setBackgroundColor(mParent.mAppColor);
	}

	private void setupDate(ListPojo item, TextView date)
	{
		// A null or empty timestamp hides the date; otherwise the date is formatted with the fixed
		// pattern "dd MMMM yyyy".
		if (item.timestamp != null && !item.timestamp.equals(""))
		{
			String dateString = CalendarUtility.getDateString(CalendarUtility.getDateFromTimestamp(item.timestamp), "dd MMMM yyyy");
			date.setText(dateString);
			date.setTextColor(mTextColor);
			date.setVisibility(View.VISIBLE);
		}
		else
		{
			date.setVisibility(View.GONE);
		}
	}

	private void setupListener(RelativeLayout container, final ListPojo item, final int position, final boolean first)
	{
		container.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// map the row position back to the index of the item in the flat list
				int pos;
				// Example: row 0 maps to 0, and row 2 maps its left item to 3 and its right item
				// to 4, which fits a flat list where item 0 alone fills row 0 and each later row
				// holds two items.
				if (position == 0)
				{
					pos = 0;
				}
				else if (first)
				{
					pos = position * 2 - 1;
				}
				else
				{
					pos = position * 2;
				}
				// The first argument is always an empty string.
				mParent.onItemSelected("", item, pos);
			}
		});
	}

	private void setupImage(ListPojo item, ImageView mainImage)
	{
		String image = null;
		// Prefers item.image; otherwise takes the first non-null, non-empty entry of item.images.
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
			mFileManager.getImage(item.id, image, mainImage);
			// Clears placeholder padding that a reused view may still carry.
			mainImage.setPadding(0, 0, 0, 0);
			mainImage.setVisibility(View.VISIBLE);
		}
		else if (mImagePlaceholderRes > 0)
		{
			// The placeholder is centred without being scaled up and is inset by
			// mImagePlaceholderPadding on each side.
			mainImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mainImage.setPadding(mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding);
			mainImage.setImageResource(mImagePlaceholderRes);
			mainImage.setVisibility(View.VISIBLE);
		}
		else
		{
			mainImage.setVisibility(View.GONE);
		}
	}

	private void setupSubTitle(ListPojo item, TextView subtitle, boolean isFirst)
	{
		// The subtitle is shown only when isFirst is true, with its markup rendered through
		// Html.fromHtml.
		if (!(item.subtitle == null) && item.subtitle.length() > 0 && isFirst)
		{
			subtitle.setText(Html.fromHtml(item.subtitle));
			subtitle.setTextColor(mTextColor);
			subtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			subtitle.setVisibility(View.GONE);
		}
	}

	private void setuptTitle(ListPojo item, TextView title)
	{
		if (!(item.title == null) && item.title.length() > 0)
		{
			title.setText((item.title));
			title.setTextColor(mTextColor);
			title.setVisibility(View.VISIBLE);
		}
		else
		{
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a selector whose pressed state shows statePressedColor; StateListDrawable uses the
	 * first entry whose states match, so the pressed entry is checked before the transparent one.
	 * It is static and needs no adapter instance.
	 */
	public static Drawable getBGSelector(int statePressedColor)
	{
		StateListDrawable listItemBG = new StateListDrawable();
		ColorDrawable stateDefault = new ColorDrawable(Color.TRANSPARENT);
		ColorDrawable statePressed = new ColorDrawable(statePressedColor);

		listItemBG.addState(new int[] { android.R.attr.state_pressed }, statePressed);

		listItemBG.addState(new int[] { android.R.attr.defaultValue }, stateDefault);

		return listItemBG;
	}

	private void setTitleWrapperColor(RelativeLayout r)
	{
		// The tint string "dark" gives a translucent black title background; any other value, null
		// included, gives translucent white.
		if ("dark".equals(mParent.mAppTint))
		{
			r.setBackgroundColor(mParent.getActivity().getResources().getColor(R.color.black_transparent_aa));
		}
		else
		{
			r.setBackgroundColor(mParent.getActivity().getResources().getColor(R.color.white_transparent_aa));
		}
	}

	//reuse textviews object
	private static class ViewHolder extends BaseViewHolder
	{
		//common
		public RelativeLayout leftContainer;
		public RelativeLayout rightContainer;

		/**
		 * Root views of the two modes; after each bind one is visible and the other is GONE.
		 */
		public View singleElementLayout;
		public View doubleElementLayout;

		public TextView date;
		public TextView dateRight;
		public TextView dateLeft;

		//double
		public ImageView mainImageLeft;
		public ImageView mainImageRight;

		public RelativeLayout titleLeftWrapper;
		public RelativeLayout titleRightWrapper;

		public TextView titleLeft;
		public TextView titleRight;

		public ImageView borderTopLeft;
		public ImageView borderTopRight;
		public ImageView borderBottomLeft;
		public ImageView borderBottomRight;

		//single
		public TextView title;
		public TextView subtitle;
		public ImageView mainImage;
		public ImageView borderTopSingle;
		public ImageView borderBottomSingle;

		public RelativeLayout container;
		public RelativeLayout titleSingleWrapper;

		/**
		 * Captured once per inflated view and reapplied on single rows other than row 0.
		 */
		public ViewGroup.LayoutParams mainImageDefaultParams;
		public ViewGroup.LayoutParams titleSingleWrapperDefaultParams;
	}
}
