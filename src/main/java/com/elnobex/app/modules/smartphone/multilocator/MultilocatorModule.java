/*
 * Shows a set of locations from the module settings as a map, a list, an augmented-reality
 * "multilocator" view, a detail page and a photo zoom, all inside one fragment. setCurrentPage
 * appends a page code to mPagesHistory and getCurrentPage reads the last entry, so the list works
 * as a back stack; goBack pops it and shows whatever is now on top. Each page is built from
 * buildItems the first time and pushed under a tag made from mId, and later visits reuse it
 * through cachedPage. setupActionbar picks the action bar from the current page code, including
 * the raw codes 100 and 101 that goBack pairs with the map and track page tags.
 */
package com.elnobex.app.modules.smartphone.multilocator;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.GeoDetailPage;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.MultilocatorPage;
import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.MultilocatorGeoListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;
import com.selsaria.arlib.aritem.ARItem;
import com.selsaria.arlib.aritem.ARItemUtils;
import com.selsaria.arlib.aritem.IARItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

/**
 * Hosts every location page of the module and answers list, zoom and photo callbacks from those
 * pages, routing each one to the next page through the shared history.
 */
public class MultilocatorModule extends BaseSmartphoneFragment implements IListPageModule,
        IListPageZoomModule, IPhotoPageModule {
    /**
     * The location shown on the detail page; onItemSelected sets it before showDetailPage reads
     * its title, and the fullscreen map action builds its single point from it.
     */
    protected GeoListPojo mCurrentDetailItem;
    protected View mContainer;
    /**
     * Stack of page codes, either Pages ordinals or 100 to 102, with the newest last; created in
     * onCreateView, so page methods called before that fall back to MAP.
     */
    protected List<Integer> mPagesHistory;
    /**
     * Created on the first zoom of an image list and reused afterwards with new photos.
     */
    private ImageScrollFragment mImageScrollFragment;
    private ImageDetailPage mImgDetail;
    /**
     * Kept after the first detail visit so cached visits can swap its item and onChangePhoto can
     * move its shown image.
     */
    private GeoDetailPage mDetailPage;
    protected View mModuleview;

    /**
     * Only the ordinals are stored in mPagesHistory, so reordering these constants changes every
     * stored code; 100 to 102 lie outside this enum.
     */
    public enum Pages {
        MAP,
        LIST,
        MULTILOCATOR,
        DETAIL,
        ZOOM_PHOTO
    }

    public MultilocatorModule(HashMap<String, Object> module) {
        super(module);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // loadSettings may hand back a different inflater, which then inflates the layout; with no
        // container the given inflater is used as is.
        if (container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }

        mModuleview = inflater.inflate(R.layout.module_generic, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);
        mPagesHistory = new LinkedList<>();
        // Seeding MAP here means showMapPage, called from onSettingsLoaded, finds MAP already on
        // top and adds no second entry.
        setCurrentPage(Pages.MAP.ordinal());
        return mModuleview;
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        showMapPage();
    }

    /**
     * Returns an empty list, never null, so a null result from buildItems is safe here; each pojo
     * is added as an IARItem without conversion.
     */
    protected List<IARItem> buildIARItemItems(List<MultilocatorGeoListPojo> items) {
        List<IARItem> pojos = new LinkedList<>();
        if (items != null && items.size() > 0) {
            for (MultilocatorGeoListPojo item : items) {
                pojos.add(item);
            }
        }
        return pojos;
    }

    @SuppressWarnings("unchecked")
    protected List<MultilocatorGeoListPojo> buildItems() {
        // Stays null when "data" or "locations" is missing or empty; the two converters in this
        // class treat null like an empty list.
        List<MultilocatorGeoListPojo> pojos = null;
        HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
        if(data != null){
            List<HashMap<String, Object>> locations = (List<HashMap<String, Object>>) data.get("locations");

            if (locations != null && locations.size() > 0) {
                pojos = new LinkedList<>();
                for (HashMap<String, Object> location : locations) {
                    final MultilocatorGeoListPojo pojo = new MultilocatorGeoListPojo();
                    pojo.title = (String) location.get("title");
                    pojo.subtitle = (String) location.get("subtitle");
                    pojo.description = (String) location.get("content");
                    pojo.images = (ArrayList<String>) location.get("images");
                    // Coordinates arrive as strings, so "45.5" becomes 45.5; a missing or
                    // non-numeric value throws from Double.valueOf and stops the whole build.
                    pojo.latitude = Double.valueOf((String) location.get("latitude"));
                    pojo.longitude = Double.valueOf((String) location.get("longitude"));
                    pojos.add(pojo);
                }
            }
        }
        return pojos;
    }

    /**
     * Copies only the picture, name and coordinates of an AR item; description and image list stay
     * unset on the result.
     */
    protected MultilocatorGeoListPojo buildItem(ARItem item) {
        final MultilocatorGeoListPojo pojo = new MultilocatorGeoListPojo();
        pojo.image = item.mPicture;
        pojo.title = item.mName;
        pojo.latitude = item.mLatitude;
        pojo.longitude = item.mLongitude;
        return pojo;
    }

    protected List<MapPoi> buildMapPoiItems(List<MultilocatorGeoListPojo> items) {
        List<MapPoi> pois = new LinkedList<>();
        if (items != null && items.size() > 0) {
            for (final MultilocatorGeoListPojo item : items) {
                pois.add(buildMapPoiItem(item));
            }
        }
        return pois;
    }

    /**
     * The point's tap callback may arrive off the UI thread, so selection is posted to it and
     * reported with the page id "map" + mId, which onItemSelected accepts.
     */
    protected MapPoi buildMapPoiItem(final MultilocatorGeoListPojo item) {
        return new MapPoi(item.id, Double.valueOf(item.latitude.doubleValue()),
                Double.valueOf(item.longitude.doubleValue()), item.title, new GenericListener() {
            @Override
            public void onCallback() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onItemSelected("map" + mId, item, 0);
                    }
                });

            }
        });
    }

    protected void showMapPage() {
        // Adds MAP only when it is not already on top, so returning here through goBack does not
        // grow the history.
        if (mPagesHistory.size() <= 0 || getCurrentPage() != Pages.MAP.ordinal()) {
            setCurrentPage(Pages.MAP.ordinal());
        }

        // check cache
        if (!cachedPage("map_" + mId)) {
            List<MapPoi> elements = buildMapPoiItems(buildItems());
            MapTempPage page = new MapTempPage(this, "map" + mId);
            page.setElements(elements);
            pushPage(page, "map_" + mId);
        }
    }

    protected void showListPage() {
        if (mPagesHistory.size() <= 0 || getCurrentPage() != Pages.LIST.ordinal()) {
            setCurrentPage(Pages.LIST.ordinal());
        }

        // check cache
        if (!cachedPage("list_" + mId)) {
            List<MultilocatorGeoListPojo> elements = buildItems();
            // The icon size is 20 density-independent pixels turned into real pixels, for example
            // 40 at a density of 2.0.
            ListPage page = new ListPage<>(this,"list" + mId,0,R.drawable.img_location_blue,(int)(getResources().getDisplayMetrics().density * 20));
            page.setElements(elements);
            pushPage(page, "list_" + mId);
        }
    }

    protected void showMultilocatorPage() {
        if (mPagesHistory.size() <= 0
                || getCurrentPage() != Pages.MULTILOCATOR.ordinal()) {
            setCurrentPage(Pages.MULTILOCATOR.ordinal());
        }

        // check cache
        if (!cachedPage("multilocator_" + mId)) {
            // Settings maps become pojos, then IARItems, then ARItems through ARItemUtils, which
            // the multilocator page displays.
            final List<ARItem> elements = ARItemUtils.buildItems(buildIARItemItems(buildItems()));
            final MultilocatorPage page = new MultilocatorPage(this, "multilocator" + mId);
            page.setElements(elements);
            pushPage(page, "multilocator_" + mId);
        }
    }

    protected void showDetailPage() {
        if (mPagesHistory.size() <= 0
                || getCurrentPage() != Pages.DETAIL.ordinal()) {
            setCurrentPage(Pages.DETAIL.ordinal());
        }

        // Requires mCurrentDetailItem to be set, which onItemSelected does before calling here.
        logTrackView(mCurrentDetailItem.title);


        // check cache
        if (!cachedPage("detail_" + mId)) {
            // The first visit builds the page and keeps it in mDetailPage; the else branch reuses
            // that page with the new item and then shows it from the cache.
            mDetailPage = new GeoDetailPage(this, true);
            GeoDetailPage page = mDetailPage;
            page.setElement(mCurrentDetailItem);
            pushPage(page, "detail_" + mId, true);
        }
        else{
            //update item detail
            mDetailPage.setElement(mCurrentDetailItem);
            cachedPage("detail_" + mId);
        }
    }

    @Override
    public void onItemSelected(String pageId, ListPojo pojo, int position) {
        // Only selections from this module's map, list and multilocator pages open the detail
        // page; other page ids are ignored and the pojo is expected to be a GeoListPojo.
        if (pageId.equals("map" + mId) || pageId.equals("list" + mId)
                || pageId.equals("multilocator" + mId)) {
            mCurrentDetailItem = (GeoListPojo) pojo;
            showDetailPage();
        }
    }

    @Override
    public void setupActionbar() {
        final int currentPage = getCurrentPage();

        // Multilocator and detail show a back bar with the module title, zoom a back bar with no
        // title, and the codes 100 to 102 their own map bars.
        if (Pages.MULTILOCATOR.ordinal() == currentPage
                || Pages.DETAIL.ordinal() == currentPage) {
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, mTitle);
        } else if (Pages.ZOOM_PHOTO.ordinal() == currentPage) {
            addBackActionbar(new BaseFragment.IBackListener() {

                @Override
                public void onBack() {
                    goBack();
                }
            }, "");
        } else if (100 == currentPage) {
            // Code 100 is the fullscreen map; its second action opens the track page with one
            // point built from the current detail item.
            MapWrapper.handleFullscreenMapActionbar(mAppTint, new GenericListener() {
                @Override
                public void onCallback() {
                    goBack();

                }
            }, new GenericListener() {
                @Override
                public void onCallback() {
                    final List<MapPoi> pois = new ArrayList<>();
                    pois.add(mCurrentDetailItem.getMapPoi(null));
                    TrackPage.showPage(MultilocatorModule.this, pois);
                }
            }, null, mEventManager);
        }
        else if (101 == currentPage) {
            MapWrapper.handleTrackingActionbar(new GenericListener() {
                @Override
                public void onCallback() {
                    goBack();
                }
            }, new GenericListener() {
                @Override
                public void onCallback() {
                    // Opens route details from mCachedRouteJson, which this class only reads.
                    TrackDetailPage.showPage(MultilocatorModule.this, mCachedRouteJson);
                }
            }, null, mEventManager);
        }
        else if (102 == currentPage) {
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, mMessagesService.getMessage("maps_route_details"));
        }
        else {
            // MAP and LIST, and any other code not matched above, get the module's own bar with
            // drawer, multilocator and map/list buttons.
            setupCustomActionbar();
        }
    }

    @Override
    public void goBack() {
        /**
         * Check if is needed remove image in fullscreen first
         */
        if (getCurrentPage() == Pages.ZOOM_PHOTO.ordinal() && mImageScrollFragment != null
                && mImageScrollFragment.closeZoom()) {
            return;
        }

        // Pops the current page; the history must hold at least one entry here.
        mPagesHistory.remove(mPagesHistory.size() - 1);

        setReverseAnimation();
        // The new top decides what is shown; MAP, LIST and MULTILOCATOR find themselves on top and
        // reuse their cached page without adding history, while DETAIL and ZOOM_PHOTO both bring
        // back the cached detail page.
        int currentPage = getCurrentPage();
        if (currentPage == Pages.MAP.ordinal()) {
            logTrackView();
            showMapPage();
        } else if (currentPage == Pages.LIST.ordinal()) {
            showListPage();
        } else if (currentPage == Pages.MULTILOCATOR.ordinal()) {
            showMultilocatorPage();
        }
        else if (currentPage == Pages.DETAIL.ordinal() || currentPage == Pages.ZOOM_PHOTO.ordinal()) {
            cachedPage("detail_" + mId);
        }
        else if (currentPage == 100) {
            cachedPage(MapPage.getTag(this));
        }
        else if (currentPage == 101) {
            cachedPage(TrackPage.getTag(this));
        }

        // Rebuilt last, so the bar matches the page now on top.
        setupActionbar();
    }

    private void setupCustomActionbar() {
        Map<Integer, View.OnClickListener> actions = new HashMap<>();
        actions.put(R.id.drawer_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEventManager.fire(new OpenDrawerEvent());
            }
        });

        actions.put(R.id.multilocator_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMultilocatorPage();
            }
        });

        // Toggles between map and list, with the reverse animation when going back to the map.
        actions.put(R.id.map_list_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Pages.MAP.ordinal() == getCurrentPage()) {
                    showListPage();
                } else {
                    setReverseAnimation();
                    showMapPage();
                }
            }
        });

        mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_multilocator, actions));

        // Both helpers look up action bar views through the activity, so they run after the layout
        // change event is fired.
        checkMultilocator();
        switchMapListButton();
    }

    private void switchMapListButton() {
        // On the list page the button shows the map icon, and on any other page the list icon.
        boolean map = Pages.LIST.ordinal() == getCurrentPage();

        int image = map ? R.drawable.img_location : R.drawable.icon_list;

        ImageView mapList = (ImageView) getActivity().findViewById(R.id.map_list_button_img);
        mapList.setImageResource(image);
    }

    private void checkMultilocator() {
        // Only a null from Camera.open clears this; a RuntimeException from it is logged and
        // leaves the button enabled as far as the camera goes.
        boolean enable = true;

        try {
            Camera c = Camera.open();
            if (c == null) {
                enable = false;
            } else {
                // The camera is opened only to test that it exists, so it is released at once for
                // other users.
                c.release();
            }
        } catch (RuntimeException e) {
            Ln.e(e);
        }

        if (enable) {
            SensorManager sensorManager = (SensorManager) getActivity().getSystemService(
                    Context.SENSOR_SERVICE);
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            final LocationProvider gpsLocationProvider = locationManager
                    .getProvider(LocationManager.GPS_PROVIDER);

            // The AR view needs an accelerometer and a magnetometer for heading plus a GPS
            // provider; lacking any one hides the button.
            if (accelerometer == null || magnetometer == null || gpsLocationProvider == null) {
                enable = false;
            }
        }

        int visibility = enable ? View.VISIBLE : View.GONE;

        getActivity().findViewById(R.id.multilocator_button).setVisibility(visibility);
    }

    @Override
    public void setCurrentPage(int currentPage) {
        // Always appends, even when the code equals the current top; the show methods check the
        // top first to avoid duplicates.
        mPagesHistory.add(currentPage);
    }

    @Override
    public int getCurrentPage() {
        // An empty or not yet created history reads as MAP.
        return mPagesHistory != null && mPagesHistory.size() > 0 ? mPagesHistory.get(mPagesHistory
                .size() - 1) : Pages.MAP.ordinal();
    }

    @Override
    public void onImageZoomSelected(Bitmap image) {
        // The ZOOM_PHOTO entry is added before the page is shown, and goBack pops it again.
        setCurrentPage(Pages.ZOOM_PHOTO.ordinal());
        if (mImgDetail == null) {
            mImgDetail = new ImageDetailPage(
                    this, getActivity(), image);
            pushPage(mImgDetail, "details_img" + mId, true);
        }
        else{
            mImgDetail.updateImage(image);
            cachedPage("details_img" + mId);
        }
    }

    @Override
    public boolean onImageZoomSelected(final List<String> images, final int selectedIndex) {
       // A null or empty list returns false and leaves the history untouched.
       if (images != null && images.size()>0) {

            setCurrentPage(Pages.ZOOM_PHOTO.ordinal());

            /**
             * Run on the next cycle
             */
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                        List<Photo> photos = new LinkedList<>();
                        int i=0;
                        for (String image : images) {
                            // Each photo gets only its URL and its position, so three URLs get
                            // positions 0, 1 and 2.
                            photos.add(new Photo("", "","","", image, i++));
                        }

                        if (mImageScrollFragment == null) {
                            mImageScrollFragment = new ImageScrollFragment(
                                    MultilocatorModule.this, true);
                            // Photos are set before the selected index so the index refers to the
                            // new list.
                            mImageScrollFragment.setSettings(photos, mId);
                            mImageScrollFragment.setCurrentItem(selectedIndex);
                            pushPage(mImageScrollFragment,
                                    "photo_" + mId, true);

                        } else {
                            mImageScrollFragment.setSettings(photos, mId);
                            mImageScrollFragment.setCurrentItem(selectedIndex);
                            cachedPage("photo_" + mId);
                        }

                }
            });

            return true;
        }

        return false;
    }

    /**
     * Photos open through onImageZoomSelected in this module, so this callback does nothing.
     */
    @Override
    public void onShowPhoto(String moduleId, String pageFragment, int currentItem) {
    }

    @Override
    public void onChangePhoto(int currentItem) {
        // Keeps the detail page's shown image in step with the zoom viewer; before the first
        // detail visit there is no page to update.
        if (mDetailPage != null) {
            mDetailPage.setCurrentImage(currentItem);
        }
    }
}
