package com.elnobex.app.ui.core.library.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnobex.app.R;

/**
 * The CarouselIndicator is a container providing circles for each image contained inside the {@link Carousel}
 * <p/>
 * When a element has been selected, it will be highlighted
 */
public class CarouselIndicator extends LinearLayout {

    public CarouselIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CarouselIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CarouselIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public CarouselIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    /**
     * Initialize the indicator with enough circles for supporting {@code numOfElements}
     * @param numOfElements Number of elements supported by the view
     */
    public void initializeIndicator(int numOfElements) {
        // Old circles are discarded, so this can be called again when the element count changes.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // A single element gets no circles, and zero elements also leave the container empty. With
        // no children, enableView and disableView do nothing.
        if (numOfElements != 1) {
            for (int i = 0; i < numOfElements; i++) {
                createView();
            }

            // The first circle starts highlighted, matching the pager's first page.
            enableView(0);
        }
    }

    private void createView() {
        IndicatorView iv = new IndicatorView(getContext());
        addView(iv);

    }

    /**
     * Highlight the current circle
     * @param i the position of circle
     */
    public void enableView(int i) {
        if (getChildCount() != 0) {
            // i must be below the child count. getChildAt returns null otherwise and the call
            // throws.
            IndicatorView view = (IndicatorView) getChildAt(i);
            view.enable();
        }
    }

    /**
     * Disable the circle at the specified position
     * @param i position of the element to disable
     */
    public void disableView(int i) {
        if (getChildCount() != 0) {
            IndicatorView view = (IndicatorView) getChildAt(i);
            view.disable();
        }
    }


    private static class IndicatorView extends RelativeLayout {

        private View mEnable;
        private View mDisable;

        public IndicatorView(Context context) {

            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.library_carousel_indicator, this, true);

            mEnable = findViewById(R.id.carousel_indicator_enable);
            mDisable = findViewById(R.id.carousel_indicator_disable);

            bringToFront();
        }

        /**
         * Each state is its own view switched between VISIBLE and INVISIBLE, so the circle keeps
         * its size in both states.
         */
        public void enable() {
            mEnable.setVisibility(VISIBLE);
            mDisable.setVisibility(INVISIBLE);
        }

        public void disable() {
            mDisable.setVisibility(VISIBLE);
            mEnable.setVisibility(INVISIBLE);
        }
    }
}
