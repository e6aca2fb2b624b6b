package com.elnobex.app.ui.core.library.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The Carousel component allows to create an image viewer with a communication pointed by {@link CarouselIndicator}
 *
 */
public class Carousel extends ViewPager {
    
    /**
     * The mIndicator is used to show the current position of the element inside the carousel.
     * The user has to add it inside the GUI and pass it through the {@link #setIndicator(CarouselIndicator)}
     */
    private CarouselIndicator mIndicator;

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Carousel(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Keeps three pages on each side alive while swiping.
        setOffscreenPageLimit(3);

        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {               
                // setIndicator must be called before the first page change, or mIndicator is null
                // here. An indicator without circles has no children, so nothing happens.
                for (int i = 0; i < mIndicator.getChildCount(); i++){
                    if (i == position) {
                        mIndicator.enableView(i);
                    } else {
                        mIndicator.disableView(i);
                    }
                }
            }
        });
    }

    public void setIndicator(CarouselIndicator indicator) {
        mIndicator = indicator;
    }
}
