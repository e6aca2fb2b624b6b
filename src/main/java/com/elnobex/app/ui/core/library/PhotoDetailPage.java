/*
 * Shows a swipeable carousel of photos with an optional title and description, inside a lockable
 * scroll view. setPhotos must be called before setupUI, which builds the carousel adapter and page
 * indicator from that list and wires swipe detection through the scroll view's lock listener.
 * updateUI sizes the image area: from the screen configuration when there is description content,
 * or else from the measured page height via a one-off layout listener. onConfigurationChanged
 * reruns updateUI so the height follows rotation. Swipes report the page index they lead to to the
 * parent, which must be an IMultimediaPage.
 */
package com.elnobex.app.ui.core.library;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.carousel.Carousel;
import com.elnobex.app.ui.core.library.carousel.CarouselIndicator;
import com.elnobex.app.ui.core.library.carousel.ImagePagerAdapter;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;
import com.elnobex.app.ui.core.library.listener.OnSwipeTouchListener;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.LockableScrollView;

import java.util.List;

import roboguice.util.Ln;

/**
 * Page for show a Photo and (optionally) some information about it (Title and/or text description)
 * Is possible to override this class and redefine method the mainLayout (setted in the constructor) and setupUI, destroyUI and updateUI methods.  
 */
public class PhotoDetailPage extends MultimediaDetailPage {

	private static final int MAIN_IMAGE_HEIGHT_PORT_DP = 220;
	/**
	 * Landscape image height in dp, used by updateOrientation when there is description content.
	 */
	private static final int MAIN_IMAGE_HEIGHT_LAND_DP = 160;
	protected List<String> photos;
	protected Carousel mImages;
	protected ImagePagerAdapter mImageAdapter;
	protected CarouselIndicator mIndicator;
	/**
	 * When false, logEvent skips swipes whose computed index falls on -1 or count + 1.
	 */
	protected boolean isViewPageLogged;
	protected OnSwipeTouchListener mListener;
	protected String titleColor = null;
	protected View mTitleColor;
	protected View mTitleBgColor;
	protected LockableScrollView mScrollView;
	protected View mDescriptionWrapper;
	protected View mImageWrapper;
	
	public PhotoDetailPage(BaseFragment container) {
		this(container, R.layout.library_multimedia_photo_page);
		
	}
	
	public PhotoDetailPage(BaseFragment container, int mainLayout) {
		super(container, mainLayout);

	}
	@Override
	protected void setupUI() {
		mContext = mPage.getContext();
		mTitleColor = mPage.findViewById(R.id.titleColor);
		mTitleBgColor = mPage.findViewById(R.id.titleBgColor);
		mImages = (Carousel)mPage.findViewById(R.id.images);
		mIndicator = (CarouselIndicator)mPage.findViewById(R.id.indicator);
		// photos must already be set through setPhotos; the indicator gets one mark per photo.
		mIndicator.initializeIndicator(photos.size());
		mImageAdapter = new ImagePagerAdapter(getChildFragmentManager(), photos, mId, true);
		mImages.setAdapter(mImageAdapter);
		mImages.setIndicator(mIndicator);
		mTitleBgColor.bringToFront();
		mDescriptionWrapper = mPage.findViewById(R.id.descriptionWrapper);
		mImageWrapper = mPage.findViewById(R.id.imageWrapper);
		mScrollView = (LockableScrollView)mPage.findViewById(R.id.lockableScrollView);
		
		// The carousel's touches go through the scroll view's lock listener, which also forwards
		// them to the swipe listener, so a horizontal swipe can change page while the page is
		// scrolled vertically.
		mImages.setOnTouchListener(mScrollView.getScrollLockListener(getListener(),true));
	}
	private OnSwipeTouchListener getListener (){
		// The swipe listener is created once and reused on later setupUI calls; only left and
		// right swipes log anything.
		if (mListener == null)
			mListener = new OnSwipeTouchListener(mContext) {
				@Override
				public void onSwipeTop() {
				}
				@Override
				public void onSwipeRight() {
					logEvent(Direction.RIGHT);
				}
				@Override
				public void onSwipeLeft() {
					logEvent(Direction.LEFT);
				}
				@Override
				public void onSwipeBottom() {
				}
			 
			};
		mListener.onSwipeBottom();
		return mListener;
	}
	protected void logEvent (Direction dir) {
		// The index logged is the page the swipe is expected to lead to. For example, at page 2 of
		// 5, LEFT gives 3 and RIGHT gives 1; the value is not clamped against the range except at
		// -1 and count + 1.
		int current = mImages.getCurrentItem();
		int count = mImages.getAdapter().getCount();
		boolean left = dir.equals(Direction.LEFT);
		try {
			if (left){
				if (current != count +1)
					current++;
			}else{
				if (current != -1)
				current--;
			}
			if (!isViewPageLogged && 
					((dir == Direction.RIGHT && current == -1) || 
						(dir == Direction.LEFT && current == count +1)))
				return;
			((IMultimediaPage)mParent).logViewPage(""+current);
		} catch (Exception e) {
			Ln.d("The parent must be extended IMultimediaPage");
			Ln.d(e);
		}
	}
	@Override
	protected void destroyUI() {
	}
	
	@Override
	@SuppressLint("NewApi")
	public void updateUI() {
		
		
		// The layout listener is built once; it is removed below before any add, so repeated
		// updateUI calls never register it twice.
		if (mOnLayoutChangeListener == null){
		mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
				
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {

					Ln.i( "onLayoutChange(View v, left: "+left+", top: "+top+", right: "+right+", bottom: "+bottom+", oldLeft: "+oldLeft+", oldTop: "+oldTop+", oldRight: "+oldRight+", oldBottom: "+oldBottom+")");
					// The first measured height goes to mHeight1 and a later different one to
					// mHeight2. Portrait uses the larger; landscape uses the smaller unless it is
					// 0, e.g. mHeight1 = 800 and mHeight2 = 0 gives 800.
					int h = bottom - top;
					if (mHeight1 <= 0)
						mHeight1 = h;
					else{
						if (mHeight1!=h)
							mHeight2 = h;
					}
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						h = Math.max(mHeight1, mHeight2);
					}else{
						h = Math.min(mHeight1, mHeight2);
						if (h <= 0)
							h = Math.max(mHeight1, mHeight2);
					}

					Ln.i( "mHeight1: "+mHeight1+", mHeight2: "+mHeight2+", height: "+h);
					final int mHeight = h;
					 // The new height is applied in a posted runnable rather than inside
					 // onLayoutChange, so the layout params change after the current layout pass.
					 mPage.post(new Runnable() {
						@SuppressLint("NewApi")
						@Override
					    public void run() {
							mImageWrapper.getLayoutParams().height = mHeight;

							mImageWrapper.setVisibility(View.VISIBLE);
					    }
					});
				}
				
		};
			
		}
		mPage.removeOnLayoutChangeListener(mOnLayoutChangeListener);
		// With description content the image height comes from the screen configuration. Without
		// it, the image area is hidden until the layout listener has measured the page and applied
		// a height.
		if (this.content != null && !"".equals(this.content.trim())){
			mDescriptionWrapper.setVisibility(View.VISIBLE);
			updateOrientation();	
		}
		else{

			mImageWrapper.setVisibility(View.GONE);
			mPage.addOnLayoutChangeListener(mOnLayoutChangeListener);
			mDescriptionWrapper.setVisibility(View.GONE);
		}
		mImageAdapter.notifyDataSetChanged();
		if (titleColor != null)
			mTitleColor.setBackgroundColor(Color.parseColor(titleColor));
		mTitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		if (title != null && !"".equals(title)){ 
			mTitleBgColor.setVisibility(View.VISIBLE);
			mTitleBgColor.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
			
		}
		else
			mTitleBgColor.setVisibility(View.INVISIBLE);
		// Each update returns the scroll view to the top so a new item is not shown mid-scroll.
		mScrollView.scrollTo(0, mScrollView.getTop());
		mScrollView.fullScroll(View.FOCUS_UP);
		
		super.updateUI();
	}
	/**
	 * First page height measured by the layout listener; 0 means not measured yet.
	 */
	protected int mHeight1 = 0;
	/**
	 * A later measured height that differs from mHeight1; it stays 0 until such a height appears.
	 */
	protected int mHeight2 = 0;
	protected View.OnLayoutChangeListener mOnLayoutChangeListener = null;
	
	
	public void updateOrientation (){
		Configuration configuration = mContext.getResources().getConfiguration();
		int screenWidthDp = configuration.screenWidthDp; //The current width of the available screen space, in dp units, corresponding to screen width resource qualifier.
		int screenHeightDp = configuration.screenHeightDp; //The current height of the available screen space, in dp units, corresponding to screen height resource qualifier.
		// Portrait uses 60% of the screen height, e.g. 640 dp gives 384 dp converted to pixels;
		// landscape uses the fixed 160 dp.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			mImageWrapper.getLayoutParams().height = ConvertDimesion.dpToPx((int) (screenHeightDp*0.6), getResources());
		else
			mImageWrapper.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, getResources());
		
	}
	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the image height and the rest of the UI for the new orientation.
		updateUI();
	}
	
	/**
	 * Swipe direction passed to logEvent: LEFT steps the index forward and RIGHT steps it back.
	 */
	public enum Direction {
		LEFT,
		RIGHT
	}
	
}
