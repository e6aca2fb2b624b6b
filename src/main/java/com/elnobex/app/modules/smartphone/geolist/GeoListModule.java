/*
 * Runs a small page stack for a list of geographic points: a point list, a detail page per point,
 * and a photo page. Pages are switched by setting a current page id and either pushing a page or
 * returning to one kept under a tag suffixed with the module id. onSettingsLoaded converts the
 * configured points and opens the list; selecting an item opens the detail page, and tapping an
 * image opens the photo page. setupActionbar installs a back handler that matches the current
 * page, so back goes from photo to detail to list. The detail page is built once and reused, and
 * photo scrolling stays in sync with it.
 */
package com.elnobex.app.modules.smartphone.geolist;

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
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.PoiListPage;
import com.elnobex.app.ui.core.library.GeoDetailPage;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.GeoListConverter;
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

public class GeoListModule extends BaseSmartphoneFragment implements IListPageModule, IListPageZoomModule, IPhotoPageModule {

	/**
	 * Page ids passed to setCurrentPage and read by setupActionbar to choose the back behaviour.
	 */
	private static final int POI_LIST = 1;
	private static final int DETAIL = 2;
	private static final int DETAIL_PHOTO = 3;
	
	private GeoDetailPage mGeoDetailPage;
	
	protected View mModuleview;
	protected View mContainer;
	
	public GeoListModule(HashMap<String, Object> param) {
		super(param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null)
			inflater = loadSettings(inflater, container.getContext());
		
		mModuleview = inflater.inflate(R.layout.module_generic, container, false);
		mContainer = mModuleview.findViewById(R.id.pageContainer);
		
		// Stored for building the image detail page later.
		mContext = container.getContext();
		return mModuleview;
	}
	
	private Context mContext;

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> properties) {
		List<GeoListPojo> elements = new ArrayList<GeoListPojo>();
		
		// Expects settings to hold a data map with a poiList list of maps; each map becomes one
		// GeoListPojo, in the same order.
		List<HashMap<String, Object>> poisList = (List<HashMap<String,Object>>) ((HashMap<String, Object>)mSettings.get("data")).get("poiList");

		for (HashMap<String, Object> i : poisList) {
			elements.add(GeoListConverter.fromJsonToPojo(i));
		}
		showPoiListPage(elements, null, null);
	}

	protected void showPoiListPage(List<GeoListPojo> poiList, String routeName, String routesDesc) {
		setCurrentPage(POI_LIST);
		// A false result means no page exists under this tag yet, so the list is built and pushed
		// once; later calls leave the existing list as it is.
		if(!cachedPage("poiList" + mId)){
			PoiListPage page = new PoiListPage(this, "routesList" + mId, routeName, routesDesc, false, true, false);
			page.setElements(poiList);			
			pushPage(page, "poiList" + mId, true);
		}
	}

	@Override
	public void onItemSelected(String tag, ListPojo element, int position) {
		// orderDistance starts at zero, so the first point is logged as 1 followed by # and its
		// title.
		int order = ((GeoListPojo)element).orderDistance +1;
		
		if (position==PoiListPage.SELECTED_IN_MAP) { 
			logEvent("apertura dettaglio da box", order+"#"+element.title, mAlias);
		}
		else {
			logEvent("apertura dettaglio da lista", order+"#"+element.title, mAlias);
		}
		logTrackView(element.title);
		setCurrentPage(DETAIL);
		if(!cachedPage("details" + mId)){
			
			// The detail page is created once; later selections refill it with the new point and
			// refresh its views instead of pushing another page.
			mGeoDetailPage = new GeoDetailPage(this, false);
			mGeoDetailPage.setElement((GeoListPojo)element);
			pushPage(mGeoDetailPage, "details" + mId, true);
		}else{
			cachedPage("details" + mId);
			mGeoDetailPage.setElement((GeoListPojo)element);
			mGeoDetailPage.updateUI();
		}
	}

	@Override
	public void setupActionbar() {	
		// 100 is the map page
		if(100 == getCurrentPage()){
			handleMapActionbar();
		}
		else if(POI_LIST == getCurrentPage()){
			super.setupActionbar();
		}
		else if(DETAIL_PHOTO == getCurrentPage()){
			addBackActionbar(new IBackListener(){
				
				@Override
				public void onBack() {
					setReverseAnimation();
					setCurrentPage(DETAIL);
					cachedPage("details" + mId);
				}
				
			},"");
		}
		else{		
			// Covers DETAIL and any other page id: back from DETAIL returns to the list, and back
			// from any other page returns to the detail page.
			addBackActionbar(new IBackListener(){

				@Override
				public void onBack() {
					
					if(getCurrentPage() == DETAIL){
						logTrackView();
						
						setReverseAnimation();
						setCurrentPage(POI_LIST);
						cachedPage("poiList" + mId);
					}else{
						setReverseAnimation();
						setCurrentPage(DETAIL);
						cachedPage("details" + mId);
					}
				}
				
			}, mTitle);
		}
	}

	private ImageDetailPage mImgDetail;

	private ImageScrollFragment mImageScrollFragment;
	
	@Override
	public void onImageZoomSelected(Bitmap image) {
		
		setCurrentPage(DETAIL_PHOTO);
		// Only one image page is created; later zooms swap its bitmap and return to it under the
		// same tag.
		if(mImgDetail == null){
			mImgDetail = new ImageDetailPage(this, mContext, image);	
			pushPage(mImgDetail, "details_img" + mId, true);
		}else{
			mImgDetail.updateImage(image);	
			cachedPage("details_img" + mId);
		}
	}
	
	@Override
	public boolean onImageZoomSelected(final List<String> images, final int selectedIndex) {
		boolean hasRegisteredListener = false;
		// For a null or empty list this returns false and stays on the current page.
		if (images!=null && images.size()>0) {
			hasRegisteredListener = true;
			setCurrentPage(DETAIL_PHOTO);

			// The page switch happens now, but building the photos and pushing the scroll page run
			// in a later message on the current thread's looper.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					List<Photo> photos = new LinkedList<Photo>();
					int i=0; for (String img : images) {
						// Each Photo gets its position as its index, so two images get indices 0
						// and 1, and selectedIndex picks among them.
						photos.add(new Photo("", "", "", "", img, i++));
					}
					if (mImageScrollFragment==null) {
						mImageScrollFragment = new ImageScrollFragment(GeoListModule.this, true);
						mImageScrollFragment.setSettings(photos, mId);
						mImageScrollFragment.setCurrentItem(selectedIndex);
						pushPage(mImageScrollFragment, "photo_"+mId, true);
		
					}
					else {
						mImageScrollFragment.setSettings(photos, mId);
						mImageScrollFragment.setCurrentItem(selectedIndex);
						cachedPage("photo_"+mId);
					}
				}
			});
		}
		return hasRegisteredListener;
	}

	@Override
	public void onShowPhoto(String tag, String fragmentTag, int arg2) {}

	@Override
	public void onChangePhoto(int currentItem) {
		// Keeps the detail page's image in step with the photo being viewed.
		if (mGeoDetailPage!=null) {
			mGeoDetailPage.setCurrentImage(currentItem);
		}
	}

	private void handleMapActionbar(){
		// Maps the back button's view id to its handler for the replacement action bar layout.
		Map<Integer, View.OnClickListener> mListeners = new HashMap<Integer, View.OnClickListener>();
		
		mListeners.put(R.id.back_button, new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				setReverseAnimation();
				setCurrentPage(POI_LIST);
				cachedPage("poiList" + mId);
			}										
		});

		mEventManager.fire(new ChangeActionbarLayout(null, Integer.valueOf(R.layout.actionbar_back), mListeners));
	}
}
