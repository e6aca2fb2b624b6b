/*
 * Renders each TrackNodePojoGoogle of a route as a row of the library_track_list_item layout. Each
 * row shows a step number, a distance and a description, in the colors given at construction. Rows
 * are reused through convertView, so styling happens once per inflated view, while text and
 * visibility are set on every call.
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
import com.elnobex.app.ui.core.library.maps.pojo.TrackNodePojoGoogle;

public class TrackDetailGoogleAdapter extends ArrayAdapter<TrackNodePojoGoogle> {

    /**
     * Text color for the number, distance and description views; mBordersColor tints the number's
     * background image with a DST_ATOP blend.
     */
    private int mTextColor;
    private int mBordersColor;

    public TrackDetailGoogleAdapter(Context context, int textViewResourceId, int textColor, int bordersColor) {
        super(context, textViewResourceId);
        mTextColor = textColor;
        mBordersColor = bordersColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Colors are set only when a row is first inflated, because a recycled convertView keeps
        // them.
        if(convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.library_track_list_item, null);
            ((TextView)convertView.findViewById(R.id.track_list_item_id)).setTextColor(mTextColor);
            ((ImageView) convertView.findViewById(R.id.track_list_item_id_bg)).setColorFilter(mBordersColor, Mode.DST_ATOP);
            ((TextView)convertView.findViewById(R.id.track_list_item_distance)).setTextColor(mTextColor);
            ((TextView)convertView.findViewById(R.id.track_list_item_description)).setTextColor(mTextColor);
        }

        TrackNodePojoGoogle element = getItem(position);

        ((TextView)convertView.findViewById(R.id.track_list_item_id)).setText(String.valueOf(position + 1));
        // Start and arrival nodes carry -1 as distance, so their distance view is hidden. VISIBLE
        // must be restored on the other branch because a recycled row may arrive hidden.
        if(element.mDistanceToNext < 0) {
            convertView.findViewById(R.id.track_list_item_distance).setVisibility(View.GONE);
        }
        else {
            convertView.findViewById(R.id.track_list_item_distance).setVisibility(View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.track_list_item_distance)).setText(element.getDistance());
        }
        ((TextView)convertView.findViewById(R.id.track_list_item_description)).setText(element.getDescription());

        return convertView;
    }
}
