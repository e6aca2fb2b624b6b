/*
 * Renders each TrackNodePojoSeat as a row of the same list-item layout. A row shows the node's own
 * mId, its distance to the next node, and a sentence built from its state with the locality
 * appended. Row views are recycled, so colors are applied once at inflation and content on every
 * call.
 */
package com.elnobex.app.ui.core.library.maps.adapters;

import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoSeat;
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoSeat.State;

public class TrackDetailSeatAdapter extends ArrayAdapter<TrackNodePojoSeat> {

    private int mTextColor;
    private int mBordersColor;

    public TrackDetailSeatAdapter(Context context, int textViewResourceId, int textColor, int bordersColor) {
        super(context, textViewResourceId);
        mTextColor = textColor;
        mBordersColor = bordersColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.library_track_list_item, null);
            ((TextView)convertView.findViewById(R.id.track_list_item_id)).setTextColor(mTextColor);
            ((ImageView) convertView.findViewById(R.id.track_list_item_id_bg)).setColorFilter(mBordersColor, Mode.DST_ATOP);
            ((TextView)convertView.findViewById(R.id.track_list_item_distance)).setTextColor(mTextColor);
            ((TextView)convertView.findViewById(R.id.track_list_item_description)).setTextColor(mTextColor);
        }

        // State is computed once and reused for both the END check and getDescription(state).
        // getLocality then appends " (place)" or nothing, giving text such as "Arrivo in Via Roma
        // (Roma)".
        TrackNodePojoSeat trackNodePojoSeat = getItem(position);
        State state = trackNodePojoSeat.getState();

        ((TextView)convertView.findViewById(R.id.track_list_item_id)).setText(String.valueOf(trackNodePojoSeat.mId));
        // The END node has no next node, so its distance view is hidden. Every other state shows
        // it and resets VISIBLE for recycled rows.
        if(state.equals(State.END)) {
            convertView.findViewById(R.id.track_list_item_distance).setVisibility(View.GONE);
        }
        else {
            convertView.findViewById(R.id.track_list_item_distance).setVisibility(View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.track_list_item_distance)).setText(trackNodePojoSeat.getDistance());
        }
        ((TextView)convertView.findViewById(R.id.track_list_item_description)).setText(trackNodePojoSeat.getDescription(state) + trackNodePojoSeat.getLocality());

        return convertView;
    }
}
