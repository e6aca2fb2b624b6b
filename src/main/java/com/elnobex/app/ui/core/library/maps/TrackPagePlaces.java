/*
 * Lets the user pick one place from a given list and confirm it through a callback. showPage
 * pushes a new instance onto the parent fragment's page stack under the fragment id plus a tag,
 * and getTag rebuilds that same key. onCreateView builds a list with a spacer header and a
 * separator footer. A tap toggles a single selection, stored as an adapter position plus the
 * matching place, and redraws the rows so only the selected one shows the checkmark. The confirm
 * button hands the current selection, possibly null, to ITrackPagePlaces.
 */
package com.elnobex.app.ui.core.library.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.pojo.PlacesPojo;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.List;

/**
 * Class to build places selection pages
 */
public class TrackPagePlaces extends BasePage {
    /**
     * Receives the place chosen when the confirm button is pressed; the argument is null when no
     * row is selected.
     */
    public interface ITrackPagePlaces {
        void onPlaceConfirmed(PlacesPojo selectedPlace);
    }

    // Layout
    private View mPage;
    /**
     * Callback set in the constructor; when it is null the confirm button does nothing.
     */
    private ITrackPagePlaces mTrackPagePlaces;
    /**
     * Place at mSelectedPosition, or null when nothing is selected; the click handler keeps the
     * two in step.
     */
    private PlacesPojo mSelectedPlace;
    private Button mConfirmButton;
    /**
     * Kept so the click handler can read the header count.
     */
    private ListView mList;
    /**
     * The caller's list, passed directly to the adapter as its data.
     */
    private List<PlacesPojo> mPlaces;

    /**
     * Checkmark drawable chosen from the tint in onCreateView before the adapter inflates any row.
     */
    private int mCheckedItemRes;
    private ArrayAdapter<PlacesPojo> mAdapter;
    private int mColor;
    /**
     * Selected row as an adapter position, not a ListView position, so getView can compare it with
     * its own position; INVALID_POSITION means none.
     */
    private int mSelectedPosition;

    /**
     * The default suffix matches the one showPage uses, so the key finds a page pushed with the
     * default tag.
     */
    public static String getTag(BaseFragment context) {
        return getTag(context, "_tracking_places");
    }

    /**
     * Key is the fragment id followed by the suffix, the same concatenation showPage passes to
     * pushPage.
     */
    public static String getTag(BaseFragment context, String strAdditionaID) {
        return context.mId + strAdditionaID;
    }

    public static void showPage(BaseFragment context, List<PlacesPojo> places,
                                ITrackPagePlaces trackPlacesPage) {
        showPage(context, "_tracking_places", places, trackPlacesPage);
    }

    public static void showPage(BaseFragment context, String tag, List<PlacesPojo> places,
                                ITrackPagePlaces trackPlacesPage) {
        // Send resource id to activity
        context.setCurrentPage(103);

        // Pushed under the fragment id plus tag, right after a fixed page id is sent to the
        // fragment.
        context.pushPage(new TrackPagePlaces(context, places, trackPlacesPage),
                context.mId + tag, true);
    }

    /**
     * To instantiate the page
     * @param parent fragment parent
     * @param places places to choose from
     * @param trackPlacesPage interface to launch callback
     */
    public TrackPagePlaces(BaseFragment parent, List<PlacesPojo> places,
                           ITrackPagePlaces trackPlacesPage) {
        super(parent);

        // The fragment's app color is copied now and used later for the confirm button background.
        mColor = parent.mAppColor;
        mPlaces = places;
        mTrackPagePlaces = trackPlacesPage;

        // Clear json
        parent.mCachedRouteJson = null;

        // Clear
        mSelectedPlace = null;
        // Starts with nothing selected, and the fragment's cached route JSON has just been
        // cleared, so confirming right away passes null to the callback.
        mSelectedPosition = AdapterView.INVALID_POSITION;
    }

    /**
     * Build the page view
     * @param inflater layout inflater
     * @param container view group
     * @param savedInstanceState saved bundle
     * @return created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container != null) {
            // Load common settings
            inflater = loadSettings(inflater, container.getContext());
        }
        mPage = inflater.inflate(R.layout.layout_calcpath_places, container, false);

        // Set color
        mConfirmButton = (Button)mPage.findViewById(R.id.confirm_place);
        mConfirmButton.setBackgroundColor(mColor);
        mConfirmButton.setText(mMessages.getMessage("confirm"));

        // Set defined operation of button
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever is selected at tap time, null included; nothing in this handler
                // removes the page.
                if (mTrackPagePlaces != null) {
                    mTrackPagePlaces.onPlaceConfirmed(mSelectedPlace);
                }
            }
        });

        // Set image resource by tint
        switch (TintTheme.fromString(mAppTint)) {
            // Every tint other than LIGHT gets the dark checkmark.
            case LIGHT: {
                mCheckedItemRes = R.drawable.img_checklist_light;
            } break;
            default: {
                mCheckedItemRes = R.drawable.img_checklist_dark;
            } break;
        }

        // List of places
        mList = (ListView)mPage.findViewById(R.id.places_list);

        // Add padding to list header
        View headerPadding = new View(mList.getContext());
        // A blank header 10 units high gives the list a top gap; it also shifts every ListView
        // position up by one, which the click handler undoes.
        headerPadding.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ConvertDimesion.pxToDp(10, mList.getContext())));
        mList.addHeaderView(headerPadding);

        // Add separator to list footer
        View headerSeparator = new View(mList.getContext());
        // A one-unit footer in the borders color closes the list below the last place.
        headerSeparator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ConvertDimesion.pxToDp(1, mList.getContext())));
        headerSeparator.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
        mList.addFooterView(headerSeparator);

        // Populate
        mAdapter = new ArrayAdapter<PlacesPojo>(container.getContext(), R.layout.layout_calcpath_places_item, mPlaces) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Tint colors and the checkmark image are set only when a row is first inflated;
                // recycled rows keep them.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(),
                            R.layout.layout_calcpath_places_item, null);

                    // Apply tint to view
                    ((TextView)convertView.findViewById(R.id.track_place_label)).setTextColor(
                            mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
                    convertView.findViewById(R.id.track_place_container).setBackgroundColor(
                            mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
                    ((ImageView)convertView.findViewById(R.id.track_place_checkmark)).setImageResource(
                            mCheckedItemRes);
                }

                // Check if item selected
                if (mSelectedPosition == position) {
                    // A selected row gets a solid box color and a visible checkmark; other rows
                    // get the pressed-state selector and a hidden checkmark. Both run on every
                    // call because a recycled row may still show another position's selection.
                    convertView.findViewById(R.id.track_place_label)
                            .setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
                    convertView.findViewById(R.id.track_place_checkmark).setVisibility(View.VISIBLE);
                } else {
                    ViewUtils.setBackgroundCompat(convertView.findViewById(R.id.track_place_label),
                            ViewUtils.getBGSelector(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR),
                                    mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR)));
                    // INVISIBLE rather than GONE keeps the checkmark's space, so labels stay
                    // aligned whether a row is selected or not.
                    convertView.findViewById(R.id.track_place_checkmark).setVisibility(View.INVISIBLE);
                }

                // Set description
                ((TextView)convertView.findViewById(R.id.track_place_label)).setText(getItem(position).getLabel());

                return convertView;
            }
        };
        // The header and footer are added before this call, which older platform versions require.
        mList.setAdapter(mAdapter);

        // Register list clicks
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Depends on header
                position -= mList.getHeaderViewsCount();

                // Ignore clicks on header and footer views
                if (position < 0 || position >= mAdapter.getCount()) {
                    // With three places and one header, ListView position 0 (the header) becomes
                    // -1 and position 4 (the footer) becomes 3, equal to the count, so both end
                    // here; positions 1 to 3 map to places 0 to 2.
                    return;
                }

                // Check if was previously selected
                if (mSelectedPosition == position) {
                    // Tapping the selected row again clears the selection, so at most one place is
                    // selected at a time.
                    mSelectedPosition = AdapterView.INVALID_POSITION;
                    mSelectedPlace = null;
                } else {
                    mSelectedPosition = position;
                    // getItem takes the adjusted adapter position, the same kind of position
                    // getView compares against.
                    mSelectedPlace = mAdapter.getItem(mSelectedPosition);
                }
                // Redraws the visible rows so the checkmark moves from the old row to the new one.
                mAdapter.notifyDataSetChanged();
            }
        });

        return mPage;
    }
}
