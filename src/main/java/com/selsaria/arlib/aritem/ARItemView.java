package com.selsaria.arlib.aritem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selsaria.arlib.R;
import com.selsaria.arlib.overlay.IOverlayClickListener;

/**
 * Container for AR elements shown in the AR view.
 * Manages the sizes and position of every single element on the AR view
 */
public class ARItemView<T extends ARItemOverlayLayout> extends RelativeLayout {

	// Default min distance scale
	private static final float DEFAULT_MIN_SCALE_FACTOR = .6f;

    private ARItem mItem;

	// Min distance scale
	private float mMinScaleFactor;

	// AR window layer defined from outside this class
	private int mRangeY;
	private int mARLayerCenterX;

	// Size of the overlay (AR) elements on the AR display surface
	private int mItemWidth;
	private int mItemHeight;
	private int mItemScaledWidth;
	private int mItemScaledHeight;

	// Vertical offset of overlay (AR) elements in the AR display surface
	private int mPoiTopOffset;

	// Position variables for faking translation
	private double mNormalizedPoiY;

	// Distance and rotation variables for performing the transformations for the POI objects
	private float mARDistance;
	private float mPoiDistanceScale;
	private float mPoiRotationStep;
	private float mPoiCenterX;
	private float mDeltaAzimut;
	private float mAzimut;

    private int mLeftCoord;

    private int mHalfRangeX;

	// The overlay view shown for the item
    private T mArView;

    // We also add a clickable view
    private IOverlayClickListener mListener;
    private View mClickView;
    private FrameLayout.LayoutParams mLayoutParams;
    private RelativeLayout.LayoutParams mClickViewParams;

    private Class<T> mArViewClass;

	public ARItemView(Context context, Class<T> argViewClass, ARItem item, int backgroundColor, int textColor) {
		super(context);
        mArViewClass = argViewClass;
        // A null class falls back to ARItemOverlayLayout.
        mArViewClass = mArViewClass == null ? (Class<T>) ARItemOverlayLayout.class : mArViewClass;
        mItem = item;

		init(context, backgroundColor, textColor);
	}

    private void init(Context context, int backgroundColor, int textColor) {

        mMinScaleFactor = DEFAULT_MIN_SCALE_FACTOR;

        // Start with the maximum size
        mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.TOP;

        // Keep the size of the actual view (we need to apply a translation to it when it's drawn)
        mItemWidth = getResources().getDimensionPixelSize(R.dimen.overlay_poi_width);
        mItemHeight = getResources().getDimensionPixelSize(R.dimen.overlay_poi_height);
        setLayoutParams(mLayoutParams);

        // Add view
        try {
            // The class needs a constructor taking only a Context. On any failure the exception is
            // only printed, and mArView stays null, so later positioning calls throw.
            mArView = mArViewClass.getDeclaredConstructor(Context.class).newInstance(context);
            mArView.setColors(backgroundColor, textColor);
            mArView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mArView.setItem(mItem);
            addView(mArView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Add clickable view on top
        mClickView = new View(context);
        mClickView.setBackgroundColor(Color.TRANSPARENT);
        // Starts at 0 by 0 and only gets a size in computeSizeAndYOffset, so it cannot be clicked
        // before the first recompute.
        mClickViewParams = new RelativeLayout.LayoutParams(0, 0);
        addView(mClickView);
    }

	public void setMinScaleFactor(float minScaleFactor) {
		this.mMinScaleFactor = minScaleFactor;
	}

    public void setOnOverlayClickListener(IOverlayClickListener listener) {
        this.mListener = listener;
        mClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(ARItemView.this);
                }
            }
        });
    }

	/**
	 * Set size and position of the image on the AR surface
	 * This is where the whole image and text effects are calculated and applied
	 * 
	 * @param centerX
	 *            AR view horizontal center
	 * @param rangeY
	 *            AR view height
	 * @param minDistance
	 *            Distance from the starting point of the AR view
	 * @param range
	 *            AR view distance range
	 * @param hAngRange
	 *            AR horizontal angle
	 * @param azimuth
	 *            AR azimut
	 * @param recomputePosition
	 *            Set whether the item dimensions need recalculation
	 */
	public void setOverlaySurfaceParams(int centerX, int rangeY, float minDistance, float range, double hAngRange,
			float azimuth, boolean recomputePosition) {

		mAzimut = azimuth;
		mARLayerCenterX = centerX;
		// One item height is removed so that a full-size item at the lowest offset still ends
		// inside rangeY.
		mRangeY = rangeY - mItemHeight;
		if (recomputePosition) {
			// Must run after mARLayerCenterX and mRangeY are set. Until it runs once, the scale
			// and rotation step are 0, which puts the item at the centre and draws it at zero
			// size.
			computeSizeAndYOffset(minDistance, range, hAngRange);			
			mArView.updateDistance();
		}

		// We need to get the real angle difference between the direction of the user and the direction of the item
		mDeltaAzimut = mItem.mAzimut - mAzimut;

		// Wraps the difference into -180..180 so the shorter way round is used. For example, an
		// item at 350° with a heading of 10° gives -20°, which is to the left.
		if (mDeltaAzimut < -180f) {
			mDeltaAzimut += 360f;
		} else if (mDeltaAzimut > 180f) {
			mDeltaAzimut -= 360f;
		}

		setScreenPosition();
	}

	private void setScreenPosition() {

		mArView.setScale(mPoiDistanceScale);

		// A positive angle difference moves the item right of the centre.
		mPoiCenterX = mARLayerCenterX + mPoiRotationStep * mDeltaAzimut;

        // Compute left coordinate on screen
        mLeftCoord = (int) (mPoiCenterX - (mItemScaledWidth / 2f));
        mArView.setLeftCoord(mLeftCoord);
        mClickViewParams.leftMargin = mLeftCoord;
        // Setting the params again requests a new layout, so the changed margin and size take
        // effect.
        setLayoutParams(mLayoutParams);
        mClickView.setLayoutParams(mClickViewParams);
	}

	private void computeSizeAndYOffset(float minDistance, float range, double hAngRange) {
		// Calculate the Y offset:
		// Start and top compression point between 0 (bottom) and 1 (top)
		mARDistance = mItem.mDistance - minDistance;
		// 0 at minDistance and 1 at minDistance plus range. The ratio is not clamped, so items
		// beyond the range exceed 1. A zero range treats every item as the nearest.
		float distanceRatio = range == 0 ? 0f : mARDistance / range;
		// Near items get the largest top margin (bottom) and far ones approach 0 (top). Spacing
		// shrinks towards the top: a ratio of 0.5 is already about 71% of the way up.
		mNormalizedPoiY = 1 - Math.sin(Math.PI / 2 * distanceRatio);
		// Translate the value into Y axis
		mPoiTopOffset = (int) (mNormalizedPoiY * mRangeY);
		// Calculate the distance scale
		mPoiDistanceScale = 1f - mMinScaleFactor * distanceRatio;
		// Calculate the new item size
		mItemScaledWidth = (int) (mItemWidth * mPoiDistanceScale);
		mItemScaledHeight = (int) (mItemHeight * mPoiDistanceScale);
		// Apply layout changes
		mLayoutParams.height = mItemScaledHeight;
		mLayoutParams.topMargin = mPoiTopOffset;
        // Apply changes also to the on-top clickable view
        mClickViewParams.width = mItemScaledWidth;
        mClickViewParams.height = mItemScaledHeight;

		mHalfRangeX = mARLayerCenterX + mItemScaledWidth / 2;
		// Pixels per degree of rotation
		mPoiRotationStep = (float) ((float) mHalfRangeX / hAngRange);
	}

    // Retrieve the AR item attached to this view
    public ARItem getItem() {
        return mItem;
    }
}
