/*
 * Runs a locations module as a stack of pages. Categories from the settings become list entries
 * that carry their converted locations as child nodes. Choosing an entry with children drills into
 * a list, and choosing one without children opens a geo detail page. Two list pages take turns, so
 * each drill-down fills the page that is not on screen. mNavigationTree keeps one entry per level
 * shown, and its titles drive the action bar. Pages 100–102, search and photo pages extend the
 * flow, and goBack maps each page to the one before it, reusing pages through cachedPage by tag.
 */
package com.elnobex.app.modules.smartphone.locations;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Pair;
import android.view.View;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.locations.pages.SearchPage;
import com.elnobex.app.modules.smartphone.locations.pojo.LocationsConverter;
import com.elnobex.app.modules.smartphone.pages.PagesModule;
import com.elnobex.app.modules.smartphone.pages.pages.PagesListPage;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.GeoDetailPage;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.GenericListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocationsModule extends PagesModule implements IListPageModule, IListPageZoomModule, IPhotoPageModule {

    protected GeoDetailPage mPoiDetail;
    protected SearchPage mSearchPage;
    private ImageScrollFragment mImageScrollFragment;
    /**
     * Set whenever the search page's action bar is built. goBack reads it once and clears it, so
     * that leaving a detail page opened from search returns to search.
     */
    private boolean mShowSearchOnBack;
    private ImageDetailPage mImgDetail;

    /**
     * mLastCat and mLastTitle are saved when a detail page opens, so that coming back from the map
     * or photo pages can log the same view again.
     */
    private String mLastCat;
    private String mLastTitle;

    public LocationsModule(HashMap<String, Object> module) {
        super(module);
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> module) {
        List<PagesListPojo> elements = new ArrayList<PagesListPojo>();
        // Expects mSettings to hold "data" → "categories" as a list of maps. Each category gets
        // its location entries as nodes, which onItemSelected later drills into.
        List<HashMap<String, Object>> rawData = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings.get("data")).get("categories");
        for (HashMap<String, Object> item : rawData) {
            PagesListPojo category = LocationsConverter.categoryConverter(item);
            category.nodes = LocationsConverter.locationConverter(item);
            elements.add(category);
        }

        // Seeds the category path with the module title. Each drill-down appends "#" plus the
        // entry title, so a path might read "Shops#Food".
        currentCatDetail.add(new String(mTitle));
        mNavigationTree = new ArrayList<Pair<String, List<PagesListPojo>>>();
        // The root level has a null title, so setupActionbar falls back to mTitle for it.
        mNavigationTree.add(new Pair<String, List<PagesListPojo>>(null, elements));
        showListPage(Pages.LIST1, elements);
    }

    @Override
    protected void showListPage(Pages page, List<PagesListPojo> elements) {
        // The page index is set before the check below, so the requested page decides which of the
        // two list pages is filled.
        setCurrentPage(page.ordinal());
        if (getCurrentPage() == Pages.LIST1.ordinal()) {
            // The first visit builds and pushes the page under the tag "list" + mId + LIST1. Later
            // visits only swap its elements, refresh it and bring it back by the same tag.
            if (mListPage1 == null) {
                mListPage1 = new PagesListPage(this, "list" + mId + PagesModule.Pages.LIST1.toString(), R.drawable.img_location_blue, ConvertDimesion.dpToPx(30, getResources()));
                mListPage1.setElements(elements);
                pushPage(mListPage1, "list" + mId + PagesModule.Pages.LIST1.toString(), true);
            } else {
                mListPage1.setElements(elements);
                mListPage1.updateUI();
                cachedPage("list" + mId + PagesModule.Pages.LIST1.toString());
            }
        } else {
            if (mListPage2 == null) {
                mListPage2 = new PagesListPage(this, "list" + mId + PagesModule.Pages.LIST2.toString(), R.drawable.img_location_blue, ConvertDimesion.dpToPx(30, getResources()));
                mListPage2.setElements(elements);
                pushPage(mListPage2, "list" + mId + PagesModule.Pages.LIST2.toString(), true);
            } else {
                mListPage2.setElements(elements);
                mListPage2.updateUI();
                cachedPage("list" + mId + PagesModule.Pages.LIST2.toString());
            }
        }
    }

    @Override
    public void onItemSelected(String tag, ListPojo element, int pos) {
        PagesListPojo item = (PagesListPojo) element;
        // Only entries with children descend. Their title is recorded in both the category path
        // and the navigation tree before the alternate list page is shown.
        if (item.nodes != null && item.nodes.size() != 0) {
            currentCatDetail.add("#" + item.title);

            mNavigationTree.add(new Pair<String, List<PagesListPojo>>(item.title, item.nodes));

            logTrackView(item.title);

            // The next level always goes on the list page that is not current, LIST1 to LIST2 or
            // the reverse, so the page being left stays intact for going back.
            if (getCurrentPage() == Pages.LIST1.ordinal()) {
                showListPage(Pages.LIST2, item.nodes);
            } else {
                showListPage(Pages.LIST1, item.nodes);
            }
        } else {
            setCurrentPage(Pages.DETAIL.ordinal());

            // The path entries are joined with no separator; the "#" comes from each stored entry.
            // For ["Shops", "#Food"] the logged category is "Shops#Food".
            String cat = "";
            for (String i : currentCatDetail) {
                cat += i;
            }
            mLastTitle = item.title;
            mLastCat = cat;
            logTrackView(item.title, cat);

            // The leaf is pushed as its own one-item level with a null title. This is why the
            // DETAIL action bar takes its title from the level beneath it.
            List<PagesListPojo> listItem = new ArrayList<PagesListPojo>();
            listItem.add(item);
            mNavigationTree.add(new Pair<String, List<PagesListPojo>>(null, listItem));

            // The boolean from cachedPage decides whether a new GeoDetailPage is pushed. Otherwise
            // the existing page gets the new element and its action bar is rebuilt.
            if (!cachedPage("details" + mId)) {
                mPoiDetail = new GeoDetailPage(this, true);
                mPoiDetail.setElement(item);
                pushPage(mPoiDetail, "details" + mId, true);
            } else {
                mPoiDetail.setElement(item);
                mPoiDetail.updateUI();
                cachedPage("details" + mId);
                setupActionbar();
            }
        }
    }

    private void showSearchPage() {
        // Rebuilds the full category list from the settings on every call, the same way
        // onSettingsLoaded does, and pushes it as a new level with a null title.
        List<PagesListPojo> elements = new ArrayList<PagesListPojo>();
        List<HashMap<String, Object>> rawData = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings.get("data")).get("categories");
        for (HashMap<String, Object> item : rawData) {
            PagesListPojo category = LocationsConverter.categoryConverter(item);
            category.nodes = LocationsConverter.locationConverter(item);
            elements.add(category);
        }
        setCurrentPage(Pages.SEARCH.ordinal());
        mNavigationTree.add(new Pair<String, List<PagesListPojo>>(null, elements));

        if (mSearchPage == null) {
            mSearchPage = new SearchPage(this);
            mSearchPage.setElements(elements);
            pushPage(mSearchPage, PagesModule.Pages.SEARCH + mId, true);
        } else {
            // While the search page can still go back internally, it is shown again as is, keeping
            // its state. Only at its start is it reset with fresh elements.
            if (mSearchPage.canGoBack()) {
                cachedPage(PagesModule.Pages.SEARCH + mId);
            } else {
                mSearchPage.setElements(elements);
                mSearchPage.updateUI();
                cachedPage(PagesModule.Pages.SEARCH + mId);
            }
        }
    }

    @Override
    public void setupActionbar() {
        // 100: full screen map, 101: track, 102: track details
        if (getCurrentPage() == 100) {
            MapWrapper.handleFullscreenMapActionbar(mTitle, mAppTint,
                    new GenericListener() {
                        @Override
                        public void onCallback() {
                            LocationsModule.this.goBack();
                        }
                    }, new GenericListener() {

                        @Override
                        public void onCallback() {
                            // The full-screen map's second action builds a one-POI list from the
                            // current detail element and opens a track for it. It reads
                            // mPoiDetail, which is only assigned here when a leaf entry is
                            // selected.
                            List<MapPoi> pois = new ArrayList<MapPoi>();
                            pois.add(mPoiDetail.getElement().getMapPoi(null));
                            TrackPage.showPage(LocationsModule.this, pois);
                        }
                    }, null, mEventManager);
        } else if (getCurrentPage() == 101) {
            MapWrapper.handleTrackingActionbar(new GenericListener() {
                @Override
                public void onCallback() {
                    LocationsModule.this.goBack();
                }
            }, new GenericListener() {
                @Override
                public void onCallback() {
                    // mCachedRouteJson is inherited. The track details page is built from it.
                    TrackDetailPage.showPage(LocationsModule.this, mCachedRouteJson);
                }
            }, null, mEventManager);
        } else if (getCurrentPage() == 102) {
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    LocationsModule.this.goBack();
                }
            }, mMessagesService.getMessage("maps_route_details"));
        } else if (getCurrentPage() == Pages.LIST1.ordinal() || getCurrentPage() == Pages.LIST2.ordinal()) {
            // At the root level (one or no tree entries) the bar shows the drawer button. Deeper
            // levels show a back button instead.
            if (mNavigationTree == null || mNavigationTree.size() <= 1) {
                Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
                actions.put(R.id.drawer_button, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mEventManager.fire(new OpenDrawerEvent());
                    }
                });
                actions.put(R.id.gps_search_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearchPage();
                    }
                });

                mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_locations, actions));
            } else {
                Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
                actions.put(R.id.back_button, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
                actions.put(R.id.gps_search_button, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showSearchPage();
                    }
                });

                // The title comes from the top tree entry. Null-titled levels such as the root and
                // search levels fall back to mTitle.
                String title = mNavigationTree.get(mNavigationTree.size() - 1).first;
                if (title == null) {
                    title = new String(mTitle);
                }

                mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_locations_back, actions));
            }
        } else if (getCurrentPage() == Pages.SEARCH.ordinal()) {
            // Leaving a later detail page through goBack will then return to search rather than to
            // a list.
            mShowSearchOnBack = true;
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    LocationsModule.this.goBack();
                }
            }, mTitle);
        } else if (getCurrentPage() == Pages.DETAIL.ordinal()) {
            String title = null;
            // The top entry on a detail page is the leaf itself, with a null title, so the title
            // is read one level down. With the tree [root(null), "Food", leaf(null)], the bar
            // shows "Food".
            if (mNavigationTree.size() > 1) {
                title = mNavigationTree.get(mNavigationTree.size() - 2).first;
            }

            if (title == null) {
                title = new String(mTitle);
            }
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    LocationsModule.this.goBack();
                }
            }, title);
        } else if (getCurrentPage() == Pages.DETAIL_PHOTO.ordinal()) {
            // The photo page shows a back button with an empty title.
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    LocationsModule.this.goBack();
                }
            }, "");
        } else {
            super.setupActionbar();
        }
    }

    @Override
    public void goBack() {
        // The map (100) and the zoomed photo return to the detail page and log the saved title and
        // category again, so analytics match the first visit.
        if (getCurrentPage() == 100 || getCurrentPage() == Pages.DETAIL_PHOTO.ordinal()) {
            setCurrentPage(Pages.DETAIL.ordinal());
            setReverseAnimation();
            logTrackView(mLastTitle, mLastCat);
            cachedPage("details" + mId);
        } else if (getCurrentPage() == 101) {
            setCurrentPage(100);
            setReverseAnimation();
            cachedPage(MapPage.getTag(this));
        } else if (getCurrentPage() == 102) {
            setCurrentPage(101);
            setReverseAnimation();
            cachedPage(TrackPage.getTag(this));
        } else if (getCurrentPage() == Pages.SEARCH.ordinal()) {
            // Back steps inside the search page are used up before the module itself leaves
            // search.
            if (mSearchPage.canGoBack()) {
                mSearchPage.goBack();
            } else {
                if (mShowSearchOnBack) {
                    mShowSearchOnBack = false;
                    if (getCurrentPage() == Pages.DETAIL.ordinal()) {
                        setReverseAnimation();
                        mNavigationTree.remove(mNavigationTree.size() - 1);
                        mNavigationTree.remove(mNavigationTree.size() - 1);
                        showSearchPage();
                        setupActionbar();
                        return;
                    }
                }

                super.goBack();
            }
        } else {

            // For a detail page opened after search, the top two tree levels are dropped: the
            // detail's entry and the one beneath it. showSearchPage then pushes a fresh search
            // level, so the tree does not grow with each round trip.
            if (mShowSearchOnBack) {
                mShowSearchOnBack = false;
                if (getCurrentPage() == Pages.DETAIL.ordinal()) {
                    setReverseAnimation();
                    mNavigationTree.remove(mNavigationTree.size() - 1);
                    mNavigationTree.remove(mNavigationTree.size() - 1);
                    showSearchPage();
                    setupActionbar();
                    return;
                }
            }

            super.goBack();
        }
    }

    @Override
    public void onImageZoomSelected(Bitmap currentImage) {
        setCurrentPage(Pages.DETAIL_PHOTO.ordinal());

        // A single zoom page is created once. Later zooms only swap its bitmap and bring it back
        // by the tag "details_img" + mId.
        if (mImgDetail == null) {
            mImgDetail = new ImageDetailPage(this, getActivity(), currentImage, true);
            pushPage(mImgDetail, "details_img" + mId, true);
        } else {
            mImgDetail.updateImage(currentImage);
            cachedPage("details_img" + mId);
        }
    }

    @Override
    public boolean onImageZoomSelected(final List<String> images, final int selectedIndex){
        // A null or empty list returns false and changes nothing. Otherwise the page index changes
        // at once, while the fragment is built in a Runnable posted to a Handler on the current
        // thread's looper.
        if (images != null && images.size() > 0) {
            setCurrentPage(Pages.DETAIL_PHOTO.ordinal());
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    List<Photo> imageList = new LinkedList<Photo>();
                    int counter = 0;
                    for (String item : images) {
                        // Each path is wrapped in a Photo together with its position, 0 to n-1,
                        // which matches the selectedIndex passed in.
                        imageList.add(new Photo("", "", "", "", item, counter++));
                    }

                    if (mImageScrollFragment == null) {
                        mImageScrollFragment = new ImageScrollFragment(LocationsModule.this, true);
                        mImageScrollFragment.setSettings(imageList, mId);
                        mImageScrollFragment.setCurrentItem(selectedIndex);
                        pushPage(mImageScrollFragment, "photo_" + mId, true);
                    } else {
                        mImageScrollFragment.setSettings(imageList, mId);
                        mImageScrollFragment.setCurrentItem(selectedIndex);
                        cachedPage("photo_" + mId);
                    }
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public void onShowPhoto(String moduleId, String imagePath, int selectedIndex) {
    }

    @Override
    public void onChangePhoto(int position) {
        // Keeps the detail page's image in step with the photo scrolled to. Before any detail page
        // exists, this does nothing.
        if (mPoiDetail != null)
            mPoiDetail.setCurrentImage(position);
    }
}
