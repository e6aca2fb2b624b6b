/*
 * Shows one news item from a list, with previous and next buttons to move through that list in
 * place. setElements stores the list and the current index. updateUI then fills the title, text,
 * date and image from the current item, styles the buttons from the theme tint, and shows only the
 * buttons that have a neighbour to go to. Each button press moves the index, logs the newly
 * selected item's title to the parent module, and runs updateUI again. The image height is set by
 * orientation, both at the end of updateUI and on configuration changes.
 */
package com.elnobex.app.ui.core.library;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.news.IListNewsModule;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;

import java.util.Date;
import java.util.List;

public class NewsDetailPage extends MultimediaDetailPage {
	
	private static final int MAIN_IMAGE_HEIGHT_PORT_DP = 220;
	private static final int MAIN_IMAGE_HEIGHT_LAND_DP = 160;
	
	protected RelativeLayout mTitleBackground;
	protected TextView mDate;
	
	protected ImageView mImage;
	
	protected View mButtonsContainer;
	protected View mButtonsContainerSeparator;
	protected View mButtonPrev;
	protected TextView mButtonPrevLabel;
	protected ImageView mButtonPrevArrow;
	protected View mButtonNext;
	protected TextView mButtonNextLabel;
	protected ImageView mButtonNextArrow;

	protected String mPrevNewsLabel;
	protected String mNextNewsLabel;

	protected String mTextColor;
	protected List<ListPojo> mItems;
	protected ListPojo mElement;
	/**
	 * Index of mElement in mItems. The buttons keep it within 0..size-1 because they are shown
	 * only when a neighbour exists.
	 */
	protected int mCurrentItem;
	
	public NewsDetailPage(BaseFragment module, String prevNewsBtnLabel, String nextNewsBtnLabel) {
		super(module, R.layout.library_multimedia_news_page);
		this.mPrevNewsLabel = prevNewsBtnLabel;
		this.mNextNewsLabel = nextNewsBtnLabel;
	}
	
	@Override
	protected void setupUI() {
		mImage = (ImageView) mPage.findViewById(R.id.image);
		mTitleBackground = (RelativeLayout) mPage.findViewById(R.id.title_background);
		mDate = (TextView) mPage.findViewById(R.id.date);
		// The context is taken from the inflated page here because onConfigurationChanged needs it
		// to convert dp to pixels.
		mContext = mPage.getContext();
	}
	@Override
	protected void destroyUI() {
	}

	@Override
	public void updateUI() {
		mTextColor = mSettings.getTintValueString(mAppTint, TintThemeParam.TEXT_COLOR).toUpperCase();
		// A nine-character value is treated as "#" plus eight hex digits, and only the last six
		// are kept. For example, "#FF112233" becomes "#112233".
		if (mTextColor.length()==9){
			mTextColor = "#"+mTextColor.substring(3);
		}
		
		mButtonsContainer = mPage.findViewById(R.id.buttons_container);
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		mButtonsContainerSeparator = mPage.findViewById(R.id.buttons_container_separator);
		mButtonsContainerSeparator.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		
		mButtonPrev = mPage.findViewById(R.id.button_prev);
		// The listeners are set again on every updateUI. Each press changes the index, logs the
		// new item's title and redraws the page.
		mButtonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentItem--;
				setElement(mItems.get(mCurrentItem));
				((IListNewsModule) mParent).logItemSelected(mItems.get(mCurrentItem).title);
				updateUI();
			}
		});

		mButtonNext = mPage.findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentItem++;
				setElement(mItems.get(mCurrentItem));
				((IListNewsModule) mParent).logItemSelected(mItems.get(mCurrentItem).title);
				updateUI();
			}
		});
		
		mButtonPrevArrow = (ImageView) mPage.findViewById(R.id.button_prev_arrow);
		mButtonPrevArrow.setColorFilter(textColor);
		
		mButtonNextArrow = (ImageView) mPage.findViewById(R.id.button_next_arrow);
		mButtonNextArrow.setColorFilter(textColor);
		
		mButtonPrevLabel = (TextView) mPage.findViewById(R.id.button_prev_label);
		mButtonPrevLabel.setTextColor(textColor);
		mButtonPrevLabel.setText(mPrevNewsLabel);
        
		mButtonNextLabel = (TextView) mPage.findViewById(R.id.button_next_label);
		mButtonNextLabel.setTextColor(textColor);
		mButtonNextLabel.setText(mNextNewsLabel);

		mTitle.setText(mElement.title);
		
		mTitleBackground.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));

		// The item's subtitle is used as the body text of the description view.
		mDescriptionWebView.setText(mElement.subtitle);
		// With no timestamp, the date view is left unchanged.
		if (mElement.timestamp!=null && !mElement.timestamp.equals("")){
			Date d = CalendarUtility.getDateFromTimestamp(mElement.timestamp);
			String date = CalendarUtility.getDateString(d, "dd MMMM yyyy");
			mDate.setText(date);
		}

		if (mElement.image!=null && mElement.image.length()>0) {
			// The image is loaded through the file manager, keyed by the item's id, into the image
			// view.
			mFileManager.getImage(mElement.id, mElement.image, mImage);
			mImage.setVisibility(View.VISIBLE);
		}else{
			mImage.setVisibility(View.GONE);
		}
		
		boolean hasPrev = false;
		boolean hasNext = false;
		// For example, with 3 items at index 2, prev is shown and next is hidden. With a single
		// item, both are hidden and the container collapses.
		if(mCurrentItem>0){
			hasPrev = true;
			mButtonPrev.setVisibility(View.VISIBLE);
		}else{
			mButtonPrev.setVisibility(View.INVISIBLE);
		}
		
		if(mItems != null && mCurrentItem < mItems.size()-1){
			hasNext = true;
			mButtonNext.setVisibility(View.VISIBLE);
		}else{
			mButtonNext.setVisibility(View.INVISIBLE);
		}
		
		mButtonsContainer.setVisibility(hasNext || hasPrev? View.VISIBLE: View.GONE);
		// Applies the image height for the current orientation without calling the base handler,
		// since no configuration actually changed.
		onConfigurationChanged(getResources().getConfiguration(), false);

	}

	/**
	 * position must be a valid index into items, because it is read at once.
	 */
	public void setElements(List<ListPojo> items, int position) {
		this.mItems = items;
		this.mCurrentItem = position;
		setElement(mItems.get(position));
	}
		
	public void setElement(ListPojo element) {
		mElement = element;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig, true);
	}
	
	public void onConfigurationChanged(Configuration newConfig, boolean doSuper) {
		if(doSuper) super.onConfigurationChanged(newConfig);
		// Any orientation other than portrait gets the shorter landscape height (160 dp instead of
		// 220 dp).
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mImage.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, mContext.getResources());
		}else{
			mImage.getLayoutParams().height  = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, mContext.getResources());
		}
	}

}
