/*
 * Binds a list of strings to rows that each hold a CheckedTextView, styling every row from the app
 * tint. A checked row shows a box-coloured background and a light or dark check mark. getView
 * inflates or reuses the row and stores its text view in ch; setTint then styles that view, so it
 * depends on getView having set ch first.
 */
package com.elnobex.app.modules.smartphone.booking.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elnobex.app.R;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class CheckedArrayAdapter extends ArrayAdapter<String>{

    List<String> mListData;
    /**
     * Holds the row most recently bound by getView; setTint works on this field rather than on a
     * parameter.
     */
    CheckedTextView ch;
    String mAppTint;
    @Inject
    SettingsService mSettings;

    public CheckedArrayAdapter(Context context, int textViewResourceId, List<String> listData, String appTint) {
        super(context, textViewResourceId, listData);
        // Fills mSettings, which setTint needs for the box colour.
        RoboGuice.injectMembers(context, this);
        mListData = listData;
        mAppTint = appTint;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // A recycled row is reused as is; only its text and styling are reset below.
            convertView = inflater.inflate(R.layout.module_booking_custom_list_item, null);
        }

        ch = (CheckedTextView)convertView.findViewById(R.id.booking_checked_text_view);
        ch.setText(mListData.get(position));

        Resources res = convertView.getResources();

        setTint(res);

        return convertView;
    }

    protected int fromDipToPixels(int dip, Resources res) {
        // Converts using the display density and truncates the result; at density 2.0, 40 dip
        // gives 80 pixels.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, res.getDisplayMetrics()));
    }

    protected void setTint(Resources res){
        StateListDrawable sd = new StateListDrawable();
        StateListDrawable background = new StateListDrawable();

        background.addState(new int[] { android.R.attr.state_checked },
                new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR)));

        // A tint parsed as LIGHT gets the light check image, and every other value falls to the
        // dark one. Both drawables define only the checked state, so unchecked rows show neither a
        // mark nor a background.
        switch (TintTheme.fromString(mAppTint)){
            case LIGHT:
                sd.addState(new int[] { android.R.attr.state_checked },
                        res.getDrawable(R.drawable.img_checklist_small_light));
                break;
            default:
                sd.addState(new int[] { android.R.attr.state_checked },
                        res.getDrawable(R.drawable.img_checklist_small_dark));
                break;
        }

        ch.setCheckMarkDrawable(sd);
        ViewUtils.setBackgroundCompat(ch, background);
        ch.setHeight(fromDipToPixels(40,res));

    }

}
