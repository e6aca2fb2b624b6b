/*
 * Draws a circular radar: a background bitmap and a FOV wedge fixed to point up, then a north
 * arrow and one pin per item on a canvas turned by the negative azimuth. Pin positions scale each
 * item's longitude and latitude offsets so that the last item's distance maps to the pin radius.
 * setAzimut and setItems trigger a redraw.
 */
package com.selsaria.arlib.radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selsaria.arlib.R;
import com.selsaria.arlib.aritem.ARItem;

import java.util.List;

public class RadarView extends View {

	public static final double DEFAULT_FOV = 30d;

	private static final int DEFAULT_FOV_COLOR = 0x33_000000;
	private static final boolean DEFAULT_FOV_OVER_BG = false;

	// Camera Params
	private double mFov;
	private float mAzimut;

	private List<ARItem> mItems;
	private float mMaxDistance;

	private Bitmap mBGBmp;
	private int mBGPadding;
	private int mPoisPadding;
	private int mFovColor;
	private boolean mFovOverBG;
	private Bitmap mPoiBmp;
	private Paint mPoiBmpPaint;
	private int mPoiBmpSize;
	private int mPoiBmpHalfSize;

	private Paint mPaint;
	private Path mArrowPath;

	public RadarView(Context context) {
		super(context);
		init(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		mAzimut = 0;
		mMaxDistance = 0f;

		// Background
		int size = getResources().getDimensionPixelSize(R.dimen.radar_size);
		Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radar_bg);
		mBGBmp = Bitmap.createScaledBitmap(rawBitmap, size, size, true);
		mBGPadding = getResources().getDimensionPixelSize(R.dimen.radar_bg_padding);
		mPoisPadding = getResources().getDimensionPixelSize(R.dimen.radar_pois_padding);

		// FOV
		mFov = DEFAULT_FOV;
		mFovColor = DEFAULT_FOV_COLOR;
		mFovOverBG = DEFAULT_FOV_OVER_BG;

		// POI pin
		mPoiBmpSize = getResources().getDimensionPixelSize(R.dimen.radar_poi_size);
		// Subtracted from the centre in onDraw so each pin's centre, not its corner, sits on the
		// item position.
		mPoiBmpHalfSize = mPoiBmpSize / 2;
		rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radar_poi);
		mPoiBmp = Bitmap.createScaledBitmap(rawBitmap, mPoiBmpSize, mPoiBmpSize, true);
		mPoiBmpPaint = new Paint();
		mPoiBmpPaint.setAntiAlias(true);

		// One paint serves the FOV wedge and the north arrow; each draw method sets colour and
		// style before use.
		mPaint = new Paint();

		// North arrow
		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);

		mArrowPath = new Path();
	}

	public void setFovParams(int color, boolean drawOverBackground) {
		setFovParams(DEFAULT_FOV, color, drawOverBackground);
	}

	public void setFovParams(double fov, int color, boolean drawOverBackground) {
		mFov = fov;
		mFovColor = color;
		mFovOverBG = drawOverBackground;
	}

	public double getFov() {
		return mFov;
	}

	public void setAzimut(float azimut) {
		mAzimut = azimut;
		invalidate();
	}

	public void setItems(List<ARItem> items) {
		mItems = items;
		mMaxDistance = (mItems == null || mItems.size() <= 0 ? 0f : mItems.get(mItems.size() - 1).mDistance);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int width = getWidth();
		int height = getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		int radius = Math.min(width, height) / 2;

		// Drawn before the rotation, so background and FOV wedge stay fixed while the arrow and
		// pins turn.
		drawBGAndFOV(canvas, centerX, centerY, radius - mBGPadding);

		// Rotating by the negative azimuth points north its real way; e.g. azimuth 90 turns the
		// upward arrow 90 degrees counter-clockwise, to the left.
		canvas.rotate(-mAzimut, centerX, centerY);

		drawNorthArrow(canvas, centerX, centerY, radius - mBGPadding);

		drawPois(canvas, centerX - mPoiBmpHalfSize, centerY - mPoiBmpHalfSize, radius - mPoisPadding);
	}

	private void drawBGAndFOV(Canvas canvas, int x, int y, int radius) {

		mPaint.setColor(mFovColor);
		mPaint.setStyle(Paint.Style.FILL);
		// Arc angles run clockwise from the positive x axis, so start 270 minus fov with sweep 2 ×
		// fov centres the wedge straight up; fov 30 covers 240 to 300 degrees.
		RectF r = new RectF(x - radius, y - radius, x + radius, y + radius);

		// Order decides which layer covers the other; the bitmap is placed at the view's top-left
		// corner.
		if (mFovOverBG) {
			canvas.drawBitmap(mBGBmp, 0, 0, null);
			canvas.drawArc(r, (float) (270 - mFov), (float) (2 * mFov), true, mPaint);
		} else {
			canvas.drawArc(r, (float) (270 - mFov), (float) (2 * mFov), true, mPaint);
			canvas.drawBitmap(mBGBmp, 0, 0, null);
		}

	}

	private void drawNorthArrow(Canvas canvas, int x, int y, int radius) {

		mPaint.setColor(0xFF_FFFFFF);
		mPaint.setStyle(Paint.Style.FILL);
		// Shaft runs from a quarter radius below centre to the radius edge; the triangle's tip
		// sits 5 px beyond it with its base 8 px inside.
		canvas.drawLine(x, y + radius / 4, x, y - radius, mPaint);
		canvas.drawCircle(x, y, 5, mPaint);

		mArrowPath.rewind();
		mArrowPath.moveTo(x, y - radius - 5);
		mArrowPath.lineTo(x + 5, y - radius + 8);
		mArrowPath.lineTo(x - 5, y - radius + 8);
		mArrowPath.close();
		canvas.drawPath(mArrowPath, mPaint);

	}

	private void drawPois(Canvas canvas, int x, int y, int radius) {

		if (mItems == null || mItems.size() <= 0) {
			return;
		}

		// Radius 100 and max distance 500 give ratio 0.2, so longitude distance 250 and latitude
		// distance 100 draw 50 px right and 20 px up; y is subtracted because screen y grows
		// downward.
		float ratio = radius / mMaxDistance;
		for (ARItem item : mItems) {
			int distHor = (int) ((item.mLongitudeDistance) * ratio);
			int distVer = (int) ((item.mLatitudeDistance) * ratio);
			canvas.drawBitmap(mPoiBmp, x + distHor, y - distVer, mPoiBmpPaint);
		}
	}

}
