/*
 * Shows location markers from a tree of page items on a map, with an address box that suggests and
 * searches item titles. setElements supplies the root items, and updateMap walks them and their
 * nodes through addPois, which indexes each marked item in mLocations under its lowercased title.
 * A search that matches narrows the map to that item and sets mCanGoBack, and goBack rebuilds the
 * full map. updateUI does nothing until onCreateView has inflated the page, so elements set
 * earlier appear when the view is built.
 */
package com.elnobex.app.modules.smartphone.locations.pages;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class SearchPage extends BasePage {
    public AutoCompleteTextView mAddress;
    private MapWrapper mMap;
    protected View mPage;
    private View mAddressContainer;
    private ImageView mAddressSearch;
    private List<PagesListPojo> mElements;
    /**
     * Index from lowercased title to item, rebuilt by each updateMap; it backs both search and the
     * suggestion list. Two items whose titles match ignoring case share one key, so the later one
     * walked wins.
     */
    private Map<String, PagesListPojo> mLocations;
    /**
     * True only while the map shows a single searched item; setupMap resets it.
     */
    private boolean mCanGoBack;

    public SearchPage(BaseFragment parent){
        super(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if(container != null){
            // With a container, the inflater is swapped for the one loadSettings returns for the
            // container's context before the layout is inflated.
            inflater = loadSettings(inflater, container.getContext());
        }
        mPage = inflater.inflate(R.layout.module_locations_search_page, container, false);
        mAddressContainer = mPage.findViewById(R.id.module_locations_map_address_container);
        mAddressSearch = (ImageView)mPage.findViewById(R.id.module_locations_map_address_search);
        mAddress = (AutoCompleteTextView)mPage.findViewById(R.id.module_locations_map_address);

        mMap = (MapWrapper)mPage.findViewById(R.id.module_locations_map_wrapper);
        mAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action triggers a lookup; other actions return false
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v);
                    handled = true;
                }
                return handled;
            }
        });
        mAddressSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(v);
            }
        });
        setupTint();
        updateUI();
        ImageView mCenter = ((ImageView) mPage.findViewById(R.id.module_locations_map_center));
        mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        mCenter.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.centerPosition();
            }
        });
        return mPage;
    }

    private void search(View view) {
        ViewUtils.hideSoftInput(view);
        // The text is lowercased but not trimmed, so it must equal a lowercased title exactly: for
        // a title "Old Port", typing "old port" matches while "old port " does not.
        final String address = mAddress.getText().toString();
        PagesListPojo item = getFromLocation(address.toLowerCase());
        if(item!=null){
            showSingleItem(item);
        } else {
            // On a miss the box shows an error hint with empty text for 1.5 seconds, then onFinish
            // restores the normal hint and the typed text; onTick is empty, so only onFinish acts.
            mAddress.setHint(mMessages.getMessage("location_error_search"));
            mAddress.setText("");
            new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mAddress.setHint(mMessages.getMessage("location_write_place"));
                    mAddress.setText(address);
                }
            }.
                    start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupTint() {
        int backgroundColor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
        int borderColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
        int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);

        mAddressContainer.setBackgroundColor(borderColor);
        mAddressSearch.setBackgroundColor(backgroundColor);
        mAddressSearch.setColorFilter(textColor);

        mAddress.setHintTextColor(borderColor);
        mAddress.setTextColor(textColor);
        mAddress.setHint(mMessages.getMessage("location_write_place"));
        mAddress.setText("");
        mAddress.setBackgroundColor(backgroundColor);
    }

    public void setElements(List<PagesListPojo> elements) {
        mElements = elements;
    }

    public void updateUI() {
        if(mPage != null){
            setupMap();
        }
    }

    private PagesListPojo getFromLocation(String location){
        // Returns null both before any updateMap has built the index and when no title matches.
        return mLocations != null && mLocations.containsKey(location) ? mLocations.get(location) : null;
    }
    private void setupMap() {
        // Clears the single-item state, draws the full set now, and registers a callback that runs
        // updateMap again when the map reports it has loaded.
        mCanGoBack = false;
        updateMap();
        mMap.setOnMapLoaded(new GenericListener() {
            @Override
            public void onCallback() {
                updateMap();
            }
        });
    }

    private void updateMap() {
        if(mLocations == null){
            mLocations = new HashMap<String, PagesListPojo>();
        } else {
            mLocations.clear();
        }
        mMap.removeAllPoints();
        mMap.showUserPosition();
        try {
            // An exception from any item stops the walk and is logged; items added before it keep
            // their markers and still reach the suggestions.
            if (mElements != null && mElements.size() > 0) {
                for (PagesListPojo item : mElements) {
                    addPois(item);
                }
            }
        } catch (Exception e){
            Ln.e(e);
        }

        ArrayAdapter adapter = null;
        if(mLocations != null && mLocations.size() > 0) {
            List<String> items = new ArrayList<String>();
            for(Map.Entry<String, PagesListPojo> item: mLocations.entrySet()){
                items.add(item.getValue().title);
            }
            // Titles are sorted by String natural order, which is case-sensitive, so "Zoo" comes
            // before "aquarium".
            Collections.sort(items);
            adapter = new ArrayAdapter<String>(mMap.getContext(), R.layout.autocomplete_text_view_item, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Colors are set only when a row is first inflated; recycled rows keep them
                    // and only get their text replaced.
                    if(convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.autocomplete_text_view_item, null);
                        ((TextView) convertView.findViewById(R.id.textView)).
                                setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
                        convertView.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
                    }
                    ((TextView) convertView.findViewById(R.id.textView)).setText(getItem(position));
                    return convertView;
                }
            };
        }
        // A null adapter, when no item was indexed, leaves the box with no suggestions.
        mAddress.setAdapter(adapter);
    }

    private void showSingleItem(final PagesListPojo item){
        // Hides the user position and leaves only the found item and its nodes, which addPois
        // walks as usual.
        mCanGoBack = true;
        mMap.removeAllPoints();
        mMap.hideUserPosition();
        addPois(item);
    }

    private void addPois(final PagesListPojo item){
        if(item == null){
            return;
        }
        // An item missing latitude, longitude or title gets no marker and is not searchable, but
        // its nodes are still walked.
        if(item.latitude!=null && item.longitude!=null && item.title!=null) {
            mLocations.put(item.title.toLowerCase(), item);
            mMap.addPOI(new MapPoi(item.id, item.latitude, item.longitude, item.title, new GenericListener() {
                @Override
                public void onCallback() {
                    // A marker tap reports the item to the parent with position -1, only when the
                    // parent implements IListPageModule, and the call is posted to the map view's
                    // queue.
                    if (mParent instanceof IListPageModule) {
                        mMap.post(new Runnable() {
                            @Override
                            public void run() {
                                ((IListPageModule) mParent).onItemSelected(mParent.mId, item, -1);
                            }
                        });
                    }
                }
            }));
        }
        if(item.nodes!=null && item.nodes.size()>0) {
            for (PagesListPojo mItem : item.nodes) {
                addPois(mItem);
            }
        }
    }

    public boolean canGoBack() {
        return mCanGoBack;
    }

    public void goBack() {
        mAddress.setText("");
        setupMap();
    }
}
