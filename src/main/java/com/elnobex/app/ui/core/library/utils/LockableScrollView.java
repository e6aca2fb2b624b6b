/*
 * A PageScrollView whose scrolling can be switched off. The listeners from getScrollLockListener
 * are meant for child views: they lock scrolling when a move is at least as horizontal as vertical
 * and unlock it on up or cancel. While locked, both touch handlers return false, so the scroll
 * view neither intercepts nor handles the gesture and the child keeps it.
 */
package com.elnobex.app.ui.core.library.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnobex.app.ui.core.library.PageScrollView;

/** ScrollView il cui scroll si puo' bloccare, ad esempio durante uno scorrimento orizzontale  */
public class LockableScrollView extends PageScrollView {

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = true;

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked means the scroll view does not consume the event, so it
        // does not scroll.
        if (!mScrollable) return false;
        else return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while locked lets a horizontal gesture continue to reach the child.
        if (!mScrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Returns a new listener on each call. It always returns false, so the view it is attached to
     * still handles the event as usual.
     */
    public View.OnTouchListener getScrollLockListener() {
        return new View.OnTouchListener() {

        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		// Up and cancel both unlock scrolling, so a gesture that ends either way never
        		// leaves the view locked.
        		if(MotionEvent.ACTION_UP == event.getAction()) {
        			setScrollingEnabled(true);
        		}
        		if(MotionEvent.ACTION_CANCEL == event.getAction()) {
        			setScrollingEnabled(true);
        		}
        	    if(MotionEvent.ACTION_MOVE == event.getAction() && event.getHistorySize()>0) {
        	        float dx = event.getX() - event.getHistoricalX(event.getHistorySize() - 1);
        	        float dy = event.getY() - event.getHistoricalY(event.getHistorySize() -1);

        	        // Movimento orizzontale: blocca lo scroll verticale
        	        if (Math.abs(dx) >= Math.abs(dy)) {
        				setScrollingEnabled(false);
        	        }
        	    }
        		return false;
        	}
        	
        };
    }
    
    /**
     * Runs the same lock logic first, then passes the event to combineWith when it is not null.
     * The result is combineWith's return value only when useCombineWithReturnStatement is true,
     * and false otherwise, including when combineWith is null.
     */
    public View.OnTouchListener getScrollLockListener(final View.OnTouchListener combineWith, final boolean useCombineWithReturnStatement) {
        return new View.OnTouchListener() {

        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		boolean retStatus = false;
        		if(MotionEvent.ACTION_UP == event.getAction()) {
        			setScrollingEnabled(true);
        		}
        		if(MotionEvent.ACTION_CANCEL == event.getAction()) {
        			setScrollingEnabled(true);
        		}
        	    if(MotionEvent.ACTION_MOVE == event.getAction() && event.getHistorySize()>0) {
        	        float dx = event.getX() - event.getHistoricalX(event.getHistorySize() - 1);
        	        float dy = event.getY() - event.getHistoricalY(event.getHistorySize() -1);

        	        // Movimento orizzontale: blocca lo scroll verticale
        	        if (Math.abs(dx) >= Math.abs(dy)) {
        				setScrollingEnabled(false);
        	        }
        	    }
        	    if (combineWith != null) {
        	    	// combineWith is called in both branches. The flag only chooses whether its
        	    	// result is returned.
        	    	if (useCombineWithReturnStatement) retStatus = combineWith.onTouch(v, event);
        	    	else combineWith.onTouch(v, event);
        	    }
        		return retStatus;
        	}
        	
        };
    }
}
