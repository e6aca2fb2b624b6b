/*
 * A ListView that sends mostly horizontal drag events to its header view instead of to the list.
 * The header can then take horizontal swipes while vertical drags still scroll the list.
 * addHeaderView records the header that receives those events.
 */
package com.elnobex.app.ui.core.library.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** Lista che si auto-blocca consentendo lo slide della header view se si scorre nella direzione opportuna  */
public class LockableListView extends ListView {

    public LockableListView(Context context) {
        super(context);
    }

    public LockableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View mHeader;

    public void addHeaderView(View v) {
        // Only the last header added is kept, so with several headers only that one receives
        // redirected swipes.
        mHeader = v;
        super.addHeaderView(v);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Action value 2 is MotionEvent.ACTION_MOVE. History is needed because the movement is
        // measured from the last sample in the batch.
        if (ev.getHistorySize() > 0 && ev.getAction() == 2) {
            // Measures the distance since the last historical sample. For example, dx 12 and dy -3
            // counts as horizontal.
            float dx = ev.getX() - ev.getHistoricalX(ev.getHistorySize() - 1);
            float dy = ev.getY() - ev.getHistoricalY(ev.getHistorySize() -1);

            // Movimento prevalentemente orizzontale: l'evento va alla header view
            if ((Math.abs(dx) > Math.abs(dy)) && mHeader != null) {
            	mHeader.dispatchTouchEvent(ev);
                // Returning true consumes the event, so the list never sees it. Equal deltas fail
                // the strict test and go to the list.
                return true;
            }
            
        }
        return super.dispatchTouchEvent(ev);
    }

}
