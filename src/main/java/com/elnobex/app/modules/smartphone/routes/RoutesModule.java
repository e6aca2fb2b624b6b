/*
 * Shows the itineraries held in the module settings as a chain of pages: a list of routes, the
 * points of one route, the detail of one point, and a photo view. Each step records an integer
 * page code with setCurrentPage. It then either pushes a new page under a key made of a prefix
 * plus mId, or reuses the existing page through cachedPage. setupActionbar reads the current code
 * to choose the action bar, and its back listeners walk the same codes in reverse. When the
 * settings hold exactly one route, the route list is skipped and that route's points are shown
 * first.
 */
package com.elnobex.app.modules.smartphone.routes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.modules.smartphone.routes.pojo.RoutesConverter;
import com.elnobex.app.modules.smartphone.routes.pojo.RoutesPojo;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.PoiListPage;
import com.elnobex.app.ui.core.library.GeoDetailPage;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.GeoListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Modulo Itinerari.
 * 
 *
 */
public class RoutesModule extends BaseSmartphoneFragment implements IListPageModule, IListPageZoomModule, IPhotoPageModule {

	/**
	 * Page codes stored through setCurrentPage; setupActionbar also handles code 100 with the map
	 * action bar.
	 */
	private static final int ROUTES_LIST = 1;
	private static final int POI_LIST = 2;
	private static final int DETAIL = 3;
	private static final int DETAIL_PHOTO = 4;
	
	/**
	 * Title given to the back action bar: the route name on points and detail pages, the point
	 * name on a single photo, and null after going back to the route list.
	 */
	private String mActionBarTitle;
	
	private ImageDetailPage mImgDetail = null;
	private PoiListPage poiListPage = null;

   private GeoDetailPage mPoiDetail;
	
	protected View mModuleview;
	protected View mContainer;
	
	/**
	 * True when the settings held exactly one route, so the points page is the root and gets the
	 * base action bar instead of a back button.
	 */
	private boolean mIsSingleList;
	
	private Context mContext;
	private String mRouteName, mPoiName;
	
	private ImageScrollFragment mImageScrollFragment;
	
	public RoutesModule(HashMap<String, Object> value) {
		super(value);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}

		mModuleview = inflater.inflate(R.layout.module_generic, container, false);
		mContainer = mModuleview.findViewById(R.id.pageContainer);

		// container is dereferenced here without the check above, so a non-null container is
		// required.
		mContext = container.getContext();
		
		return mModuleview;
	}
	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
      // Pages are built only once settings are loaded, because showRouteListPage reads mSettings.
      showRouteListPage();
	}
	
	// #####
	//  METODI PER IL CARICAMENTO DELLE PAGINE
	// #####
	
	protected void showRouteListPage() {
		setCurrentPage(ROUTES_LIST);
		
		// When cachedPage reports the key as already present, parsing is skipped; otherwise the
		// routes are converted and shown.
		if (!cachedPage("routesList" + mId)) {
			List<RoutesPojo> listPojo = new ArrayList<RoutesPojo>();
			// Expects "data" to map to a map whose "routes" entry is a list of route maps, each
			// converted by RoutesConverter.
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) ((HashMap<String, Object>)mSettings.get("data")).get("routes");
			for (HashMap<String, Object> item : list) {
				listPojo.add(RoutesConverter.fromJsonToPojo(item));
			}

			// Zero routes also takes this branch and pushes an empty list; exactly one route jumps
			// straight to its points.
			if (listPojo.size() != 1) {
				mIsSingleList = false;
				ListPage page = new ListPage<RoutesPojo>(this, "routesList" + mId);
				page.setElements(listPojo);

				pushPage(page, "routesList" + mId, true);
			}
			else {
				mIsSingleList = true;
				RoutesPojo pojoList = listPojo.get(0);
				showPoiListPage(pojoList.poiList, pojoList.title, pojoList.description);
			}
			
		}
	}

	protected void showPoiListPage(List<GeoListPojo> poiList, String routeTitle, String routeDescription) {
		setCurrentPage(POI_LIST);
		// mRouteName is still null on the single-route path, because only a selection in the route
		// list sets it.
		mActionBarTitle = mRouteName;

		// One PoiListPage is kept for the module; later routes replace its elements and texts
		// instead of pushing a new page.
		if (poiListPage == null) {
			poiListPage = new PoiListPage(this, "poiList" + mId,  routeTitle, routeDescription, false, false, true);
			poiListPage.drawRoutes(true);
			poiListPage.setElements(poiList);

			pushPage(poiListPage, "poiList" + mId, true);
		}
		else {
			poiListPage.setElements(poiList);
			poiListPage.updateUI(routeTitle, routeDescription);
			
			cachedPage("poiList" + mId);
		}
	}
	
	// #####
	//  INTERFACCE	
	// #####
	
	/**
	 * Listener di selezione di un elemento della lista.
	 */
	@Override
	public void onItemSelected(String source, ListPojo element, int type) {
		if (source.equals("poiList" + mId)) {
			setCurrentPage(DETAIL);
			mPoiName = element.title;
			mActionBarTitle = mRouteName;
			
			// The logged position is orderDistance plus one, sent as "position#title", so
			// orderDistance 0 for a point named X logs "1#X".
			int position = ((GeoListPojo) element).orderDistance + 1;
			
			if (type == PoiListPage.SELECTED_IN_MAP) {
				logEvent("apertura dettaglio da box", position + "#" + element.title, mAlias);
			}
			else {
				logEvent("apertura dettaglio da lista", position + "#" +element.title, mAlias);
			}
			
			logTrackView(element.title);
			
			// The first selection creates and pushes the detail page; later ones reuse it with the
			// new point and rebuild the action bar.
			if (!cachedPage("details" + mId)) {
				mPoiDetail = new GeoDetailPage(this, false);
				mPoiDetail.setElement((GeoListPojo) element);
								
				pushPage(mPoiDetail, "details" + mId, true);
			}
			else {
				mPoiDetail.setElement((GeoListPojo) element);
				mPoiDetail.updateUI();
				
				cachedPage("details" + mId);
				setupActionbar();
			}
		}
		else if (source.equals("routesList" + mId)) {
			mRouteName = element.title;
			
			logTrackView(mRouteName);
			setCurrentPage(POI_LIST);
			// Elements from the route list are RoutesPojo, so the cast gives access to the route's
			// points, title and description.
			RoutesPojo pojoList = (RoutesPojo) element;
			showPoiListPage(pojoList.poiList, pojoList.title, pojoList.description);
		}
	}
	
	@Override
	public void setupActionbar() {
		// Checks run in order: the map code, then root pages without a back button, then the photo
		// page; any other page gets a back button.
		if (100 == getCurrentPage()) {
			// Azioni della mappa
			handleMapActionbar();
		}
		else if (ROUTES_LIST == getCurrentPage() || (mIsSingleList && POI_LIST == getCurrentPage())) {
			super.setupActionbar();
		}
		else if (DETAIL_PHOTO == getCurrentPage()) {
			addBackActionbar(new BaseFragment.IBackListener() {

				@Override
				public void onBack() {
					// Back from a photo returns to the detail of the same point and restores the
					// route name as title.
					mActionBarTitle = mRouteName;
					setReverseAnimation();
					setCurrentPage(DETAIL);
					cachedPage("details" + mId);
				}
			}, "");
		}
		else {
			addBackActionbar(new BaseFragment.IBackListener() {
				
				@Override
				public void onBack() {
					// The page is read when back is tapped, not when the bar was built, so one
					// listener serves both the detail and points pages.
					if (getCurrentPage() == DETAIL) {
						mActionBarTitle = mRouteName;
						logTrackView(mRouteName);
						
						setReverseAnimation();
						setCurrentPage(POI_LIST);
						cachedPage("poiList" + mId);
					}
					else if (getCurrentPage() == POI_LIST) {
						mActionBarTitle = null;
						logTrackView();
						
						// Torno alle liste
						setReverseAnimation();
						setCurrentPage(ROUTES_LIST);
						cachedPage("routesList" + mId);
					}
				}
			}, mActionBarTitle);
		}
	}
	
	// #####
	//  GESTIONE DELLE IMMAGINI
	// #####

	@Override
	public void onImageZoomSelected(Bitmap bitmap) {
		setCurrentPage(DETAIL_PHOTO);
		mActionBarTitle = mPoiName;

		// The single-image page is created once and afterwards only receives the new bitmap.
		if (mImgDetail == null) {
			mImgDetail = new ImageDetailPage(this, mContext, bitmap);
			pushPage(mImgDetail, "detailsimg" + mId, true);
		}
		else {
			mImgDetail.updateImage(bitmap);
			cachedPage("detailsimg" + mId);
		}
	}
	
	@Override
	public boolean onImageZoomSelected(final List<String> images, final int selectedIndex) {
		// A null or empty image list returns false and leaves the current page unchanged.
		if ((images != null) && (images.size() > 0)) {
			setCurrentPage(DETAIL_PHOTO);

			// Handler() binds to the calling thread's looper, so the page work runs after this
			// method has already returned true.
			Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					List<Photo> p = new LinkedList<Photo>();
					int index = 0;
					for (String string : images) {
						// Each string is wrapped with four empty strings and its index, 0 for the
						// first image, 1 for the next, and so on.
						p.add(new Photo("", "", "", "", string, index++));
					}

					// The scroll fragment is reused like the other pages, with the photo list and
					// selected index reapplied each time.
					if (mImageScrollFragment == null) {
						mImageScrollFragment = new ImageScrollFragment(RoutesModule.this, true);
						mImageScrollFragment.setSettings(p, mId);
						mImageScrollFragment.setCurrentItem(selectedIndex);

						pushPage(mImageScrollFragment, "photo_" + mId, true);
					}
					else {
						mImageScrollFragment.setSettings(p, mId);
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
	public void onShowPhoto(String moduleId, String pageFragment, int currentItem) {
	}

	@Override
	public void onChangePhoto(int position) {
		// Keeps the detail page's shown image in step with the scrolled photo; it is ignored
		// before any detail has been opened.
		if (mPoiDetail != null) {
			mPoiDetail.setCurrentImage(position);		
		}
	}
	
	// #####
	//  ALTRI METODI
	// #####
	
	/**
	 * Disegna l'actionbar della mappa con il pulsante indietro
	 */
	private void handleMapActionbar() {
		String context = null;
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();

		// The only mapped action is the back button, which returns to the current route's points
		// page.
		actions.put(R.id.back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Torno alle liste
				setReverseAnimation();
				setCurrentPage(POI_LIST);
				cachedPage("poiList" + mId);
			}
		});

		mEventManager.fire(new ChangeActionbarLayout(context, Integer.valueOf(R.layout.actionbar_back), actions));
	}
}
