/*
 * A video gallery module that switches between a list page and a detail page inside a generic page
 * container. Once settings load, showListPage turns data.videolist into ListPojo rows and pushes a
 * preview page, unless a page cached under main plus mId can be reused. Picking a row pushes a
 * VideoDetailPage. The current page value, MAIN or DETAILS, decides whether the action bar is the
 * default one or a back bar that returns to the cached list.
 */
package com.elnobex.app.modules.smartphone.videogallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.videogallery.pages.VideoGalleryPreview;
import com.elnobex.app.ui.core.library.VideoDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoGalleryModule extends BaseSmartphoneFragment implements IListPageModule,  IMultimediaPage{
	protected View mView; 
	protected View mContainer;

	/**
	 * Values for setCurrentPage, which setupActionbar reads.
	 */
	private static final int MAIN = 1;
	private static final int DETAILS = 2;
	
	private VideoDetailPage mVideoDetailPage;
	
	public VideoGalleryModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater;
        if (null != container)
            localInflater = loadSettings(inflater, container.getContext());

		mView = localInflater.inflate(R.layout.module_generic, container, false);
		mContainer = mView.findViewById(R.id.pageContainer);
		setCurrentPage(MAIN); 
		return mView;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		showListPage();
	}
	
	/**
	 * The first argument is the module's own id setting, the same for every row, not a value taken
	 * from the item.
	 */
	protected ListPojo buildItem(HashMap<String, Object> item) {
		String title = (String)item.get("title");
        String description = (String)item.get("description");
		return new ListPojo(
				(String)mSettings.get("id"),				
				title, 
				description, 
				(String)item.get("videoId"),
				(String)item.get("previewImage"));
	}
	
	@SuppressWarnings("unchecked")
	protected void showListPage() {
		// When the cached list page can be restored, nothing is rebuilt.
		if (cachedPage("main" + mId))
			return;
		
		setCurrentPage(MAIN);
		
		List<ListPojo> list = new ArrayList<ListPojo>();
		// Settings must hold a data map with a videolist list. An empty list gives an empty
		// preview.
		HashMap<String, Object> data = (HashMap<String, Object>)mSettings.get("data");
		List<HashMap<String, Object>> videoGallery = (List<HashMap<String, Object>>)data.get("videolist");
		
		for (HashMap<String, Object> item : videoGallery) 
			list.add(buildItem(item));
		
		VideoGalleryPreview page = new VideoGalleryPreview(this);
		page.setElements(list);
		pushPage(page, "main" + mId);
	}
	
	
	@Override
	public void onItemSelected(String id, ListPojo item,int position) {
		logTrackView(item.title);
		setCurrentPage(DETAILS);

		// A new detail page is built for each pick, using the app's style colour.
		mVideoDetailPage  = new VideoDetailPage(this,this.mApplicationService.getAppConfiguration().styles.color,false);
		mVideoDetailPage.setTitle(item.title);
		mVideoDetailPage.setContent(item.description);
		
		ArrayList<String> videoId = new ArrayList<String>();
		// The item's timestamp field is the only entry in the list of videos given to the detail
		// page.
		videoId.add(item.timestamp);
			
		mVideoDetailPage.setVideos(videoId);
		pushPage(mVideoDetailPage,"details" + mId,true);				

		
	}	
	
	@Override
	public void setupActionbar() {
		if (MAIN == getCurrentPage()) {
			super.setupActionbar();
		} else {
			// Going back logs the view, sets the state to MAIN, reverses the animation and
			// restores the cached list page. The result of cachedPage is ignored here.
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					logTrackView();
					setCurrentPage(MAIN);
					setReverseAnimation();
					cachedPage("main" + mId);
				}
			});
		}
	}	

	/**
	 * Does nothing: page views are not logged through this method.
	 */
	@Override
	public void logViewPage(String pag) {
	}

	@Override
	public void logEvent(String value) {
		// Logs under the video gallery category. The action is a fixed prefix followed by the
		// value, and mAlias is passed as well.
		mTracking.onEvent("video gallery","visualizzo video#"+value, mAlias);			
	}
}
