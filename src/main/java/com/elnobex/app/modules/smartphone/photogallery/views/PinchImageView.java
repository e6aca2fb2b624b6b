package com.elnobex.app.modules.smartphone.photogallery.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image fits the view and can be zoomed with two fingers (up to the max zoom) and dragged.
 * A tap that does not move the image is a click.
 */
public class PinchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int CLICK = 3;

	private Matrix mMatrix;
	private int mMode = NONE;
	private PointF mLast = new PointF();
	private PointF mStart = new PointF();
	private float mMinScale = 1f;
	private float mMaxScale = 3f;
	private float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private boolean mPinchZoom;

	private int mViewWidth, mViewHeight;
	private int mOldMeasuredWidth, mOldMeasuredHeight;
	protected float mOrigWidth, mOrigHeight;

	/** Current zoom: 1 means the image fits the view (it is fitted again at the next measure). */
	public float saveScale = 1f;

	public PinchImageView(Context context) {
		super(context);
		mMatrix = new Matrix();
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
	}

	public void setMaxZoom(float maxZoom) {
		mMaxScale = maxZoom;
	}

	public void setPinchZoom() {
		mPinchZoom = true;
		mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
		setImageMatrix(mMatrix);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mMatrix != null && mPinchZoom) {
			saveScale = 1f;
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPinchZoom) {
			return super.onTouchEvent(event);
		}

		mScaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLast.set(curr);
				mStart.set(mLast);
				mMode = DRAG;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mMode == DRAG) {
					float fixTransX = getFixDragTrans(curr.x - mLast.x, mViewWidth, mOrigWidth * saveScale);
					float fixTransY = getFixDragTrans(curr.y - mLast.y, mViewHeight, mOrigHeight * saveScale);
					mMatrix.postTranslate(fixTransX, fixTransY);
					fixTrans();
					mLast.set(curr.x, curr.y);
				}
				break;

			case MotionEvent.ACTION_UP:
				int xDiff = (int) Math.abs(curr.x - mStart.x);
				int yDiff = (int) Math.abs(curr.y - mStart.y);
				if (mMode == DRAG && xDiff < CLICK && yDiff < CLICK) {
					performClick();
				}
				mMode = NONE;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				mMode = NONE;
				break;
		}

		setImageMatrix(mMatrix);
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (!mPinchZoom || mViewWidth == 0 || mViewHeight == 0
				|| (mOldMeasuredWidth == mViewWidth && mOldMeasuredHeight == mViewHeight)) {
			return;
		}
		mOldMeasuredWidth = mViewWidth;
		mOldMeasuredHeight = mViewHeight;

		if (saveScale == 1f) {
			fitImage();
		}
		fixTrans();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| mViewWidth == 0 || mViewHeight == 0) {
			return;
		}
		int bmWidth = drawable.getIntrinsicWidth();
		int bmHeight = drawable.getIntrinsicHeight();

		float scale = Math.min((float) mViewWidth / (float) bmWidth, (float) mViewHeight / (float) bmHeight);
		mMatrix.setScale(scale, scale);

		// center the image
		float redundantXSpace = (float) mViewWidth - (scale * (float) bmWidth);
		float redundantYSpace = (float) mViewHeight - (scale * (float) bmHeight);
		mMatrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);

		mOrigWidth = mViewWidth - redundantXSpace;
		mOrigHeight = mViewHeight - redundantYSpace;
		setImageMatrix(mMatrix);
	}

	private void fixTrans() {
		mMatrix.getValues(mValues);
		float transX = mValues[Matrix.MTRANS_X];
		float transY = mValues[Matrix.MTRANS_Y];

		float fixTransX = getFixTrans(transX, mViewWidth, mOrigWidth * saveScale);
		float fixTransY = getFixTrans(transY, mViewHeight, mOrigHeight * saveScale);

		if (fixTransX != 0 || fixTransY != 0) {
			mMatrix.postTranslate(fixTransX, fixTransY);
		}
	}

	private float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans, maxTrans;

		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans) {
			return -trans + minTrans;
		}
		if (trans > maxTrans) {
			return -trans + maxTrans;
		}
		return 0;
	}

	private float getFixDragTrans(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mMode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			float origScale = saveScale;
			saveScale *= scaleFactor;
			if (saveScale > mMaxScale) {
				saveScale = mMaxScale;
				scaleFactor = mMaxScale / origScale;
			} else if (saveScale < mMinScale) {
				saveScale = mMinScale;
				scaleFactor = mMinScale / origScale;
			}

			if (mOrigWidth * saveScale <= mViewWidth || mOrigHeight * saveScale <= mViewHeight) {
				mMatrix.postScale(scaleFactor, scaleFactor, mViewWidth / 2, mViewHeight / 2);
			} else {
				mMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			}

			fixTrans();
			return true;
		}
	}
}
