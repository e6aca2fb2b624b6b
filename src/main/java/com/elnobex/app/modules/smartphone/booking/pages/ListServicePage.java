/*
 * Shows the booking services as a single-choice list, with a confirm button that stays disabled
 * until a row is tapped. setData must supply the list before the view is created, because
 * onCreateView calls updateUI, which hands mListData to a CheckedArrayAdapter. A tap stores the
 * item in mStr and enables the button, and pressing the button passes mStr to the listener given
 * to the constructor.
 */
package com.elnobex.app.modules.smartphone.booking.pages;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.booking.adapters.CheckedArrayAdapter;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.GenericListenerResponse;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.List;

import roboguice.util.Ln;

public class ListServicePage extends BasePage {

    protected ListView mListView;
    protected ArrayAdapter<String> mAdapter;
    private View mPage;
    private List<String> mListData;
    /**
     * Last tapped item, sent to mListener on confirm.
     */
    private String mStr;
    private GenericListenerResponse mListener;
    private Button mButton;

    public ListServicePage(BaseFragment parent, String id, GenericListenerResponse genericListenerResponse) {
        super(parent);
        mListener = genericListenerResponse;
        mId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater;
        if (container != null)
            localInflater = loadSettings(inflater, container.getContext());

        mPage = localInflater.inflate(R.layout.module_booking_list_page, container, false);

        mListView = (ListView) mPage.findViewById(R.id.booking_listview);
        mButton = (Button) mPage.findViewById(R.id.booking_list_page_button);
        mButton.setBackgroundColor(mAppColor);
        mButton.setText(mMessages.getMessage("request_confirm"));

        updateUI();
        // Each newly created view starts with the button disabled; only a row tap enables it.
        enableConfirm(false);

        return mPage;
    }

    public void setData(List<String> listData, String textButton) {
        mListData = listData;
    }

    public void updateUI() {
        mAdapter = new CheckedArrayAdapter(mPage.getContext(), R.layout.module_booking_custom_list_item, mListData, mAppTint);
        mAdapter.notifyDataSetChanged();

        mListView.setAdapter(mAdapter);
        // Single choice mode lets the list mark only the tapped row as checked, which brings in
        // the checked-state drawables set by the adapter.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setDrawableBackground();

        // Specify what the listview should do once a listitem is selected
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                mStr = (String) av.getItemAtPosition(pos);

                // Enables the button on the first tap; later taps only update mStr.
                if (!mButton.isEnabled())
                    enableConfirm(true);

            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Ln.d(mStr);
                // The button can be pressed only after a tap has set mStr, so the listener
                // receives the tapped item.
                mListener.onCallback(mStr);

            }
        });

    }

    /**
     * A disabled button gets the white_transparent_55 text colour, an enabled one plain white.
     */
    private void enableConfirm(boolean value) {
        if (value) {
            mButton.setEnabled(true);
            mButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            mButton.setEnabled(false);
            mButton.setTextColor(getResources().getColor(R.color.white_transparent_55));
        }
    }

    protected void setDrawableBackground() {

        int bgColor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
        int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

        // One dp, converted to pixels, is used both as the divider height and as the border width
        // of the list background.
        int size = ConvertDimesion.dpToPx(1, getResources());
        mListView.setDivider(new ColorDrawable(bordersColor));
        mListView.setDividerHeight(size);

        ViewUtils.setBackgroundCompat(mListView, new CustomShapeDrawable(new RectShape(), bgColor, bordersColor, size));

    }
}
