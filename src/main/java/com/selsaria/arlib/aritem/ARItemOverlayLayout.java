package com.selsaria.arlib.aritem;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsaria.arlib.R;

/**
 * Can be used as base class for view elements on the AR layer. It's a simple wrapper for a traditional android layout, like one loaded
 * from an XML file.
 */
public class ARItemOverlayLayout extends FrameLayout {

    // The view inflated from the XML layout
	protected View mOverlay;

    // Item data structure
    protected ARItem mItem;

    // Name of the overlay
    protected TextView mName;

    // Distance of overlay from user
    protected TextView mDistance;

    private float mScale = 1.0f;

    private int mLeftCoord;

    public ARItemOverlayLayout(Context context) {
        super(context);

        init(context);
    }

    protected void init(Context context){

        // Inflate view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the layout root itself is returned, so it must be added by hand
        // and its children are looked up through it.
        mOverlay = inflater.inflate(R.layout.aritem_layout, this, false);
        addView(mOverlay);

        // Keep references
        mName = (TextView) mOverlay.findViewById(R.id.overlay_poi_name);
        mDistance = (TextView) mOverlay.findViewById(R.id.overlay_poi_distance);

        // Make sure onDraw is called
        setWillNotDraw(false);
    }

    public void setColors(int backgroundColor, int textColor) {
    }

    /**
     * Must be called before updateDistance, which reads mItem without a null check.
     */
    public void setItem(ARItem mItem) {
        this.mItem = mItem;
        this.mName.setText(this.mItem.mName);
        this.mDistance.setText(this.mItem.getDistanceLabel());
    }

    public void updateDistance() {
        this.mDistance.setText(mItem.getDistanceLabel());
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    public void setLeftCoord(int leftCoord) {
        mLeftCoord = leftCoord;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Simple scale and translation
        canvas.translate(mLeftCoord, 0);
        canvas.scale(mScale, mScale);

        super.onDraw(canvas);
    }
}
