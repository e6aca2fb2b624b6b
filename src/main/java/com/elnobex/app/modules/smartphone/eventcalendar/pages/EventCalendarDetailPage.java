/*
 * Shows one calendar event as a detail page. setElement stores the event and its image list,
 * setupUI binds the views, builds the image carousel and tints the page, and updateUI fills in the
 * title, subtitle, date, time, description, event link and a single map point. setupUI calls
 * setAppTint first because that is where mZoomMap is looked up, before its click listener is
 * attached. Tapping the zoomed map logs the event as past or future and pushes a full map page
 * with the event as its only point. Orientation changes resize the image area and reload the map,
 * and updateUI applies the same sizing once without calling the superclass.
 */
package com.elnobex.app.modules.smartphone.eventcalendar.pages;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.eventcalendar.EventCalendarModule;
import com.elnobex.app.modules.smartphone.eventcalendar.pojo.EventPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.MultimediaDetailPage;
import com.elnobex.app.ui.core.library.carousel.Carousel;
import com.elnobex.app.ui.core.library.carousel.CarouselIndicator;
import com.elnobex.app.ui.core.library.carousel.ImagePagerAdapter;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventCalendarDetailPage extends MultimediaDetailPage {

	/**
	 * Height of the image area in dp, chosen in onConfigurationChanged: 220 in portrait and 160 in
	 * any other orientation.
	 */
	private static final int MAIN_IMAGE_HEIGHT_PORT_DP = 220;
	private static final int MAIN_IMAGE_HEIGHT_LAND_DP = 160;

	private TextView mHours;
	private TextView mDate;
	private TextView mSubTitle;
	private MapWrapper mMapWrapper;
	private View mImagesContainer;
	private RelativeLayout mZoomMap;

	/**
	 * True only when the event has a non-null, non-empty link; it decides whether the link row is
	 * hidden and whether it gets a click listener.
	 */
	private boolean mEnableShare;

	private EventPojo mElement;

	/**
	 * Taken from the event in setElement; null or empty hides the whole image area in setupUI.
	 */
	protected ArrayList<String> mImageList;
	protected Carousel mImages;
	protected CarouselIndicator mIndicator;
	private ImagePagerAdapter mImageAdapter;

	/**
	 * Passes the detail layout to the superclass and keeps the given context in the inherited
	 * mContext field.
	 */
	public EventCalendarDetailPage(BaseFragment parent, Context context) {
		super(parent, R.layout.module_eventcalendar_detail_page);
		mContext = context;
	}

	@Override
	protected void setupUI() {
		mHours = (TextView) mPage.findViewById(R.id.module_event_calendar_hours);
		mDate = (TextView) mPage.findViewById(R.id.module_event_calendar_date);
		mSubTitle =  (TextView) mPage.findViewById(R.id.subtitle);
		mMapWrapper = (MapWrapper) mPage.findViewById(R.id.module_event_calendar_mapWrapper);
		mImagesContainer = mPage.findViewById(R.id.module_event_calendar_image_container);

		mImages = (Carousel) mPage.findViewById(R.id.images);
		mIndicator = (CarouselIndicator) mPage.findViewById(R.id.indicator);

		// The carousel, its adapter and its indicator are built only when setElement supplied at
		// least one image.
		if (mImageList != null && mImageList.size() > 0) {
			mImagesContainer.setVisibility(View.VISIBLE);
			mIndicator.initializeIndicator(mImageList.size());
			mImageAdapter = new ImagePagerAdapter(getChildFragmentManager(), mImageList, mId, true);
			mImages.setAdapter(mImageAdapter);
			mImages.setIndicator(mIndicator);
		} else {
			mImagesContainer.setVisibility(View.GONE);
		}

		// Must run before the listener below, since setAppTint is where mZoomMap is assigned.
		setAppTint();

		mZoomMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Date currentDate = Calendar.getInstance().getTime();
				String pag = mElement.title+"#MAPPA";
				String cat;
				// The timestamp string is parsed as milliseconds since the epoch, so an event with
				// timestamp "0" is before now and gets the past-events category, while one later
				// than now gets the future one; a non-numeric timestamp makes Long.parseLong
				// throw.
				if(new Date(Long.parseLong(mElement.timestamp)).before(currentDate)){
					cat = mMessages.getMessage("event_calendar_past_events");
				}else {
					cat = mMessages.getMessage("event_calendar_future_events");
				}
				((EventCalendarModule) mParent).logTabMap(pag, cat);
				mParent.setCurrentPage(100);
				// The map page gets a list holding just this event and is pushed under the
				// parent's id plus "_map".
				List<MapPoi> pois = new ArrayList<MapPoi>();
				pois.add(new MapPoi(mElement.id,
						mElement.latitude,
						mElement.longitude,
						mElement.title, null));
				mParent.pushPage(new MapPage(mParent, pois), mParent.mId+"_map");
			}
		});
	}

	/**
	 * Icons and labels take the text color and the zoom container the overlay color; one border
	 * drawable, built from a rectangle, a fully transparent color, the border tint and a 1 dp
	 * width, is shared by the date label container and the description view.
	 */
	private void setAppTint() {
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);

		ImageView zoomMap = (ImageView) mPage.findViewById(R.id.module_event_calendar_zoom_map);
		ImageView imageArrow = (ImageView) mPage.findViewById(R.id.module_event_calendar_arrow_image);
		zoomMap.setImageResource(R.drawable.img_zoom_dark);
		zoomMap.setColorFilter(textColor);
		mZoomMap = (RelativeLayout) mPage.findViewById(R.id.module_event_calendar_container_zoom_map);
		mZoomMap.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		imageArrow.setImageResource(R.drawable.img_arrowlist_dark);
		imageArrow.setColorFilter(textColor);

		CustomShapeDrawable bg = new CustomShapeDrawable(new RectShape(), 0x00000000, mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR), ConvertDimesion.dpToPx(1, getResources()));

		TextView dateLabel = (TextView) mPage.findViewById(R.id.module_event_calendar_date_label);
		TextView hoursLabel = (TextView) mPage.findViewById(R.id.module_event_calendar_hours_label);
		TextView eventButton = (TextView) mPage.findViewById(R.id.module_event_calendar_eventlink);
		
		// Label texts come from the message catalog by key.
		dateLabel.setText(mMessages.getMessage("date"));
		hoursLabel.setText(mMessages.getMessage("time"));
		eventButton.setText(mMessages.getMessage("event_calendar_go_to_page"));
		
		dateLabel.setTextColor(textColor);
		hoursLabel.setTextColor(textColor);
		eventButton.setTextColor(textColor);
		ViewUtils.setBackgroundCompat(mPage.findViewById(R.id.module_event_calendar_date_label_container), bg);
		mPage.findViewById(R.id.module_event_calendar_date_hour_separator).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		ViewUtils.setBackgroundCompat(mDescriptionWebView, bg);
		// The description view gets 15 dp of padding on every side so its text sits inside the
		// border.
		int paddingValue = ConvertDimesion.dpToPx(15, getResources());
		mDescriptionWebView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
	}

	@Override
	protected void destroyUI() {
	}

	@Override
	public void updateUI() {
		mEnableShare = mElement.link != null && !"".equals(mElement.link);
		RelativeLayout eventLink = (RelativeLayout) mPage.findViewById(R.id.module_event_calendar_eventlink_wrapper);
		if (!mEnableShare) {
			// Invisible rather than gone, so the row keeps its space in the layout.
			eventLink.setVisibility(View.INVISIBLE);
		}

		mTitle.setText(mElement.title);
		
		// A null subtitle is set as empty text, so text from an earlier event does not remain.
		if(mElement.subtitle != null){
			mSubTitle.setText(mElement.subtitle);
		}else{
			mSubTitle.setText("");
		}
		
		// Time and date are HTML from the event; the link movement method makes any links in them
		// tappable.
		mHours.setMovementMethod(LinkMovementMethod.getInstance());
		mHours.setText(Html.fromHtml(mElement.timeDetail));
		mDate.setText(Html.fromHtml(mElement.dateDetail));
		mDate.setMovementMethod(LinkMovementMethod.getInstance());
		mDescriptionWebView.setText(((EventPojo) mElement).description);
		
		// The map is cleared before adding, so repeated updateUI calls leave one point; an event
		// without both coordinates gets no point.
		mMapWrapper.hideUserPosition();
		mMapWrapper.removeAllPoints();
		if (mElement.latitude != null && mElement.longitude != null) {

			mMapWrapper.addPOI(new MapPoi(mElement.id, mElement.latitude, mElement.longitude, mElement.title, null));
			
			// Once the map reports it has loaded, the same clear-and-add runs again on the loaded
			// map.
			mMapWrapper.setOnMapLoaded(new GenericListener() {
				@Override
				public void onCallback() {
					mMapWrapper.hideUserPosition();
					mMapWrapper.removeAllPoints();
					mMapWrapper.addPOI(new MapPoi(mElement.id, mElement.latitude, mElement.longitude, mElement.title, null));
				}
			});
			
		}

		if (mEnableShare) {
			eventLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EventCalendarModule) mParent).onSelected(mElement.link);
				}
			});
		}
		// Applies the orientation-dependent image height and map reload for the current
		// configuration, passing false so the superclass handler is not called.
		onConfigurationChanged(getResources().getConfiguration(),false);
	}
	


	/**
	 * Must be called before setupUI and updateUI: setupUI reads the image list and updateUI
	 * dereferences the event.
	 */
	public void setElement(EventPojo element) {
		mElement = element;
		mImageList = element.images;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig, true);
	}

	/**
	 * callParent is true when Android delivers a configuration change and false when updateUI
	 * calls this directly.
	 */
	public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
		if(callParent)
			super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mImagesContainer.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, getResources());
		} else {
			mImagesContainer.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, getResources());
		}
		mMapWrapper.reload();
	}

	public void setCurrentImage(int position) {
		if(mImages != null) {
		}
	}

}
