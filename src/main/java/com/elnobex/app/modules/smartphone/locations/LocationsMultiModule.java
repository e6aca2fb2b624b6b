/*
 * Shows a tree of locations read from the module settings. The user can step into categories and
 * open a location's detail page, and from there its map, tracking, route and photo pages; a search
 * page is also available. buildTree turns the settings' nested "nodes" maps into PagesListPojo
 * trees, and onItemSelected opens either the next list level or the detail page. mNavigationTree,
 * a stack of title and element pairs, and currentCatDetail, the list of category names, record the
 * path taken. setupActionbar picks an action bar from the current page number and that stack, and
 * goBack steps back one page, reusing cached pages by tag.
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

/**
 * Serves as the callback target for its list pages, image zoom and photo pages, which report
 * selections through the interface methods below.
 */
public class LocationsMultiModule extends PagesModule implements IListPageModule, IListPageZoomModule, IPhotoPageModule {

	private ImageDetailPage mImgDetail;
	private ImageScrollFragment mImageScrollFragment;
    protected GeoDetailPage mPoiDetail;
	protected SearchPage mSearchPage;
	/**
	 * Set whenever the search page's action bar is shown; goBack then returns from a detail page
	 * to search instead of to the parent list.
	 */
	private boolean mShowSearchOnBack;

    public LocationsMultiModule(HashMap<String, Object> module) {
        super(module);

    }

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> ret) {

        List<PagesListPojo> elements = new ArrayList<>();

        // Expects mSettings to hold a map under "data" whose "nodes" is a list of maps; each map
        // becomes one root of the tree.
        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings.get("data")).get("nodes");
        for(HashMap<String, Object> i : nodes){

            elements.add( buildTree(i));

        }

        // The module title is the first part of the category path that onItemSelected concatenates
        // for logging.
        currentCatDetail.add(new String(mTitle));

        mNavigationTree = new ArrayList<>();
        // The root entry has a null title, so setupActionbar sees a stack of size one and shows
        // the drawer layout.
        mNavigationTree.add(new Pair(null, elements));
        showListPage(Pages.LIST1, elements);

    }

    @Override
    protected void showListPage(final Pages current, List<PagesListPojo> elements) {

        setCurrentPage(current.ordinal());

        // Both branches work the same way: on first use the page is built and pushed under a tag
        // made of "list", mId and the enum name; later it is refilled, refreshed and brought back
        // by that tag.
        if(getCurrentPage() == Pages.LIST1.ordinal()) {

            if (mListPage1 == null) {
                mListPage1 = new PagesListPage(this, "list"+mId + Pages.LIST1.toString(), R.drawable.img_location_blue,
                        ConvertDimesion.dpToPx(30, getResources()));
                mListPage1.setElements(elements);
                pushPage(mListPage1, "list"+mId + Pages.LIST1.toString(), true);
            } else {
                mListPage1.setElements(elements);
                mListPage1.updateUI();
                cachedPage("list"+mId + Pages.LIST1.toString());
            }

        }else{

            if (mListPage2 == null) {
                mListPage2 = new PagesListPage(this, "list"+mId + Pages.LIST2.toString(), R.drawable.img_location_blue,
                        ConvertDimesion.dpToPx(30, getResources()));
                mListPage2.setElements(elements);

                pushPage(mListPage2, "list"+mId + Pages.LIST2.toString(), true);
            } else {
                mListPage2.setElements(elements);

                mListPage2.updateUI();
                cachedPage("list"+mId + Pages.LIST2.toString());
            }
        }

    }

    @Override
    protected PagesListPojo buildTree(HashMap<String, Object> item){

        // Builds depth-first: each child map is converted by a recursive call before being added,
        // so the whole subtree exists when the root is returned.
        PagesListPojo element = LocationsConverter.fromJsonToPojo(item);

        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) item.get("nodes");

        // Without a "nodes" key the element is left as the converter made it, a leaf; an empty
        // list is also treated as a leaf by onItemSelected.
        if(nodes != null){

            element.nodes = new ArrayList<>();

            for(HashMap<String, Object> i : nodes){

                element.nodes.add( buildTree(i));

            }

        }

        return element;

    }
    
    //callback when an element in pages list is selected
    @Override
    public void onItemSelected(String pageId, ListPojo obj, int pos) {

        PagesListPojo item = (PagesListPojo)obj;

        // Leaves open the detail page; items with children open the next list level.
        if(item.nodes == null || item.nodes.isEmpty()){

            setCurrentPage(Pages.DETAIL.ordinal());

            // Example: with mTitle "Places" and a selected category "Parks", currentCatDetail
            // holds "Places" and "#Parks", so cat becomes "Places#Parks".
            String cat = "";
            for(String i : currentCatDetail){
                cat += i;
            }


            // Kept so goBack can log the same view again when returning to this detail.
            mLastTitle = item.title;
            mLastCat = cat;

            logTrackView(item.title, cat);


            List<PagesListPojo> listItem = new ArrayList<>();
            listItem.add(item);

            // The detail entry has a null title; setupActionbar therefore takes the detail's back
            // title from the entry below it.
            mNavigationTree.add(new Pair(null, listItem));

            // When cachedPage reports no cached detail page, a new one is built and pushed;
            // otherwise the existing page is refilled and its action bar set up again.
            if(!cachedPage("details"+mId)) {
                mPoiDetail = new GeoDetailPage(this, true);
                mPoiDetail.setElement(item);
                pushPage(mPoiDetail, "details"+mId, true);
            }else{
                mPoiDetail.setElement(item);
                mPoiDetail.updateUI();
                cachedPage("details"+mId);

                setupActionbar();

            }

        }else{

            currentCatDetail.add( "#"+item.title );

            mNavigationTree.add(new Pair(item.title, item.nodes));

            logTrackView(item.title);

            // The next level goes to whichever list page is not current: LIST1 leads to LIST2 and
            // LIST2 back to LIST1, so only these two list pages are ever used.
            if(getCurrentPage() == Pages.LIST1.ordinal()){

                showListPage(Pages.LIST2, item.nodes);

            }else{

                showListPage(Pages.LIST1, item.nodes);

            }
        }


    }

    //add the search page
    private void showSearchPage(){

        // Search always receives the full tree rebuilt from settings, not the level currently
        // shown.
        List<PagesListPojo> elements = new ArrayList<>();

        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings.get("data")).get("nodes");
        for(HashMap<String, Object> i : nodes){

            elements.add( buildTree(i));

        }

        setCurrentPage(Pages.SEARCH.ordinal());

        // This entry is one of the two that goBack drops when leaving a detail that was opened
        // after search.
        mNavigationTree.add(new Pair(null, elements));

        if(mSearchPage == null){

            mSearchPage = new SearchPage(this);
            mSearchPage.setElements(elements);
            pushPage(mSearchPage, Pages.SEARCH + mId, true);

        }else{

            // If the search page has its own steps to go back through, it is shown again as it is
            // rather than refilled.
            if(mSearchPage.canGoBack()){

                cachedPage(Pages.SEARCH + mId);

            }else {
                mSearchPage.setElements(elements);
                mSearchPage.updateUI();
                cachedPage(Pages.SEARCH + mId);
            }
        }

    }

    @Override
    public void setupActionbar() {

        //page 100: fullscreen map, 101: tracking, 102: route details
        if(getCurrentPage() == 100) {

            MapWrapper.handleFullscreenMapActionbar(mTitle, mAppTint, new GenericListener() {
                @Override
                public void onCallback() {
                    goBack();
                }
            }, new GenericListener() {
                @Override
                public void onCallback() {

                    List<MapPoi> pois = new ArrayList<>();
                    // The track page gets a single POI built from the element on the detail page,
                    // so mPoiDetail is read when this button is pressed.
                    pois.add(mPoiDetail.getElement().getMapPoi(null));
                    TrackPage.showPage(LocationsMultiModule.this, pois);

                }
            }, null, mEventManager);

        }else if(getCurrentPage() == 101){

            MapWrapper.handleTrackingActionbar(new GenericListener() {
                @Override
                public void onCallback() {
                    goBack();
                }
            }, new GenericListener() {
                @Override
                public void onCallback() {

                    TrackDetailPage.showPage(LocationsMultiModule.this, mCachedRouteJson);

                }
            }, null, mEventManager);

        }else if(getCurrentPage() == 102){

            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, mMessagesService.getMessage("maps_route_details"));

        }else if(getCurrentPage() == Pages.LIST1.ordinal() || getCurrentPage() == Pages.LIST2.ordinal()){

            // One entry means the root level, which gets the drawer button; deeper levels get a
            // back button titled with the newest entry's category.
            if(mNavigationTree == null || mNavigationTree.size() <= 1) {

                //fire event changes actionbar
                Map<Integer, View.OnClickListener> actions = new HashMap<>();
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

            }else{

                Map<Integer, View.OnClickListener> actions = new HashMap<>();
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

                String title = mNavigationTree.get(mNavigationTree.size() - 1).first;
                // The root entry and detail entries carry null titles, so the module title is used
                // instead.
                if(title == null) title = new String(mTitle);

                mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_locations_back, actions));

            }

        }else if(getCurrentPage() == Pages.SEARCH.ordinal()){

            // Marks that search was visited, which changes how goBack leaves a later detail page.
            mShowSearchOnBack = true;

            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, mTitle);

        }else if(getCurrentPage() == Pages.DETAIL.ordinal()){

            String title = null;

            // The newest entry is the detail's own, with a null title, so the title comes from the
            // entry before it: the category holding the item, or the module title at root level.
            if(mNavigationTree.size() > 1) {

                title = mNavigationTree.get(mNavigationTree.size() - 2).first;

            }

            if(title == null) title = new String(mTitle);

            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, title);


        }else if(getCurrentPage() == Pages.DETAIL_PHOTO.ordinal()){
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, "");
        } else {
            super.setupActionbar();
        }

    }

	@Override
	public void goBack() {

        //from the fullscreen map or the photo view return to the detail page
        if(getCurrentPage() == 100 || getCurrentPage() == Pages.DETAIL_PHOTO.ordinal()){

            setCurrentPage(Pages.DETAIL.ordinal());
            setReverseAnimation();

            logTrackView(mLastTitle, mLastCat);

            cachedPage("details" + mId);

        }else if(getCurrentPage() == 101){
            setCurrentPage(100);
            setReverseAnimation();
            cachedPage(MapPage.getTag(this));

        }else if(getCurrentPage() == 102){
            setCurrentPage(101);
            setReverseAnimation();
            cachedPage(TrackPage.getTag(this));

        }else if(getCurrentPage() == Pages.SEARCH.ordinal()){

            // While in search, the search page's own back steps are used up before the module's.
            if(mSearchPage.canGoBack()){
                mSearchPage.goBack();

            }else {
                if (mShowSearchOnBack) {
                    mShowSearchOnBack = false;

                    if (getCurrentPage() == Pages.DETAIL.ordinal()) {

                        setReverseAnimation();

                        mNavigationTree.remove(mNavigationTree.size() - 1);
                        mNavigationTree.remove(mNavigationTree.size() - 1);

                        showSearchPage();

                        setupActionbar();


                    } else {

                        super.goBack();

                    }

                } else {

                    super.goBack();
                }
            }

	    }else if(mShowSearchOnBack){
		
	    	// Cleared first so that a second back press follows the normal path.
	    	mShowSearchOnBack = false;

            if(getCurrentPage() == Pages.DETAIL.ordinal()){

                setReverseAnimation();

                // The two newest entries are dropped, which after search and then a detail are the
                // detail entry and the search entry; showSearchPage then pushes a fresh search
                // entry and shows search again.
                mNavigationTree.remove(mNavigationTree.size() - 1);
                mNavigationTree.remove(mNavigationTree.size() - 1);

                showSearchPage();

                setupActionbar();


            }
            else super.goBack();

		}else{

            super.goBack();
        }

	}

    /**
     * The last detail's title and category path, used to log the view again when goBack returns to
     * the detail page.
     */
    private String mLastTitle;
    private String mLastCat;

    //image zoom callback
	@Override
	public void onImageZoomSelected(Bitmap image) {
		
		// Both zoom callbacks use the DETAIL_PHOTO page number, which goBack maps back to the
		// detail page.
		setCurrentPage(Pages.DETAIL_PHOTO.ordinal());
		
		if(mImgDetail == null){				
			// The image page is created once and pushed under "details_img" plus mId; later zooms
			// only swap its bitmap.
			mImgDetail = new ImageDetailPage(this, getActivity(), image, true);
			pushPage(mImgDetail, "details_img"+mId, true);
		}else{
			mImgDetail.updateImage(image);
			cachedPage("details_img"+mId);
		}		
		
	}

	//open the photo scroller at the selected image
	@Override
	public boolean onImageZoomSelected(final List<String> images, final int selectedIndex) {

        boolean ret = false;

		// For a null or empty list nothing changes and false is returned.
		if(images != null && images.size() > 0){

            ret = true;
			
			setCurrentPage(Pages.DETAIL_PHOTO.ordinal());
			
			
			// The page number is set at once, but building the photos and pushing the page are
			// posted to a Handler on the current thread's looper, so they run after this call
			// returns.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {

                    List<Photo> photos = new LinkedList<>();
                    int i = 0;
                    for(String image : images){
                        // Each photo carries only its image string and its index; images "a" and
                        // "b" get indices 0 and 1, the same numbering as selectedIndex.
                        photos.add(new Photo("", "", "", "", image, i++));
                    }

					if(mImageScrollFragment == null){

						mImageScrollFragment = new ImageScrollFragment(LocationsMultiModule.this, true);
                        mImageScrollFragment.setSettings(photos, mId);
                        // The scroller opens at the tapped image, both when first pushed and when
                        // reused under "photo_" plus mId.
                        mImageScrollFragment.setCurrentItem(selectedIndex);
						pushPage(mImageScrollFragment, "photo_" + mId, true);

					}else{
                        mImageScrollFragment.setSettings(photos, mId);
                        mImageScrollFragment.setCurrentItem(selectedIndex);
						cachedPage("photo_"+mId);
					}

				}
			});
				
		}

        return ret;
		
	}

    @Override
    public void onShowPhoto(String moduleId, String pageFragment, int currentItem) {

    }

    @Override
    public void onChangePhoto(int currentItem) {

        // Keeps the detail page's shown image in step with the photo scroller; before any detail
        // page exists the change is ignored.
        if(mPoiDetail != null){

            mPoiDetail.setCurrentImage(currentItem);

        }

    }
}
