/*
 * Places one ARItemView per ARItem over the camera image and keeps their placement in step with
 * heading, field of view and view size. setItems rebuilds the child views and derives the distance
 * span. setAzimut and size changes then push width, height, span, FOV and azimuth to every child.
 * The click listener is handed to each view at creation or when set; colours are handed over only
 * at creation.
 */
package com.selsaria.arlib.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selsaria.arlib.aritem.ARItem;
import com.selsaria.arlib.aritem.ARItemOverlayLayout;
import com.selsaria.arlib.aritem.ARItemView;

import java.util.List;

public class OverlaySurface<T extends ARItemOverlayLayout> extends FrameLayout {

	private static final int DEFAULT_ITEM_BG_COLOR = 0xFF_FFFFFF;
	private static final int DEFAULT_ITEM_TEXT_COLOR = 0xFF_444444;

	private IOverlayClickListener mOverlayClickListener;

	// Camera Params
	private double mFov;
	private float mAzimut;

	// POI Params
	private List<ARItem> mItems;
	private float mMinDistance;
	private float mMaxDistance;
	private float mRange;
	private int mItemBGColor;
	private int mItemTextColor;
	private Class<T> mArViewClass;

	public OverlaySurface(Context context) {
		super(context);
		init(context);
	}

	public OverlaySurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OverlaySurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		mAzimut = 0;

		mMinDistance = 0f;
		mMaxDistance = 0f;
		mRange = 0f;

		mFov = 30d;

		setItemParams(DEFAULT_ITEM_BG_COLOR, DEFAULT_ITEM_TEXT_COLOR);

	}

	public void setArViewClass(Class<T> clazz) {
		mArViewClass = clazz;
	}

	/**
	 * Colours are read only when addPois creates views, so call this before setItems to affect the
	 * current items.
	 */
	public void setItemParams(int bgColor, int textColor) {
		mItemBGColor = bgColor;
		mItemTextColor = textColor;
	}

	public void setOnOverlayClickListener(IOverlayClickListener listener) {
		mOverlayClickListener = listener;
		// Views already added get the new listener, matched by index up to the item count and
		// skipping non-ARItemView children; later views get it in addPois.
		if (mItems != null && mItems.size() > 0) {
			int size = mItems.size();
			for (int i = size - 1; i >= 0; i--) {
				View view = getChildAt(i);
				if (view == null || !(view instanceof ARItemView)) {
					continue;
				}

				((ARItemView) view).setOnOverlayClickListener(mOverlayClickListener);
			}
		}
	}

	/**
	 * The new value reaches item views only on the next updatePois, e.g. from setAzimut or a size
	 * change.
	 */
	public void setFov(double fov) {
		mFov = fov;
	}

	public double getFov() {
		return mFov;
	}

	public void setAzimut(float azimut) {
		mAzimut = azimut;
		updatePois(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePois(true);
	}

	public void setItems(List<ARItem> items) {
		mItems = items;
		// Min and max come from the first and last item, so they are true bounds only for a list
		// in ascending distance; e.g. 100, 250, 400 gives min 100, max 400, range 300.
		mMinDistance = (mItems == null || mItems.size() <= 0 ? 0f : mItems.get(0).mDistance);
		mMaxDistance = (mItems == null || mItems.size() <= 0 ? 0f : mItems.get(mItems.size() - 1).mDistance);
		mRange = mMaxDistance - mMinDistance;
		addPois();
		updatePois(true);
	}

	private void addPois() {
		// Old views are dropped on every call, so each setItems rebuilds the whole overlay.
		removeAllViews();
		if (mItems == null || mItems.size() <= 0) {
			return;
		}

		int size = mItems.size();
		// Before layout these are 0; onSizeChanged later resends the real size with force set.
		int h = getHeight();
		int w = getWidth() / 2;
		// Adding in reverse puts the last item at child index 0 and the first item on top of the
		// drawing order.
		for (int i = size - 1; i >= 0; i--) {
			ARItemView view = new ARItemView<>(getContext(), mArViewClass, mItems.get(i), mItemBGColor,
					mItemTextColor);
			view.setOnOverlayClickListener(mOverlayClickListener);
			view.setOverlaySurfaceParams(w, h, mMinDistance, mRange, mFov, mAzimut, true);
			addView(view);
		}
	}

	private void updatePois(boolean force) {
		if (mItems == null || mItems.size() <= 0) {
			return;
		}

		int size = mItems.size();
		int h = getHeight();
		int w = getWidth() / 2;
		for (int i = size - 1; i >= 0; i--) {
			View view = getChildAt(i);
			if (view == null || !(view instanceof ARItemView)) {
				continue;
			}

			((ARItemView) view).setOverlaySurfaceParams(w, h, mMinDistance, mRange, mFov, mAzimut, force);
		}

		invalidate();
	}

}
