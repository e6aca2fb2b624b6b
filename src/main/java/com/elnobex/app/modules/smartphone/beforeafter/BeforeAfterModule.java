/*
 * Builds a tree of before/after items from the module settings and drives list and detail pages
 * over it. onSettingsLoaded turns the "items" list under "data" into a PagesListPojo tree through
 * the recursive buildTree, then shows the root list. onItemSelected either opens a node's children
 * on the other list page or opens a SideBySideDetail for a leaf. mNavigationTree is a stack of
 * (back title, items) pairs that both methods push onto, and setupActionbar reads its size and the
 * current page to pick the action bar. The detail action bar's share button builds a public link
 * from configUrl, appid, mId and the shown element's id.
 */
package com.elnobex.app.modules.smartphone.beforeafter;

import android.util.Pair;
import android.view.View;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.beforeafter.pages.SideBySideDetail;
import com.elnobex.app.modules.smartphone.beforeafter.pojo.BeforeAfterConverter;
import com.elnobex.app.modules.smartphone.pages.PagesModule;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public class BeforeAfterModule extends PagesModule implements IListPageModule {
	
	@InjectResource(R.string.configAppId)
	String appid;

	@InjectResource(R.string.configUrl)
	String configUrl;
	
	protected SideBySideDetail mBeforeAfterDetail;
	/**
	 * True only when the settings' "layout" value is "overlying"; handed to the detail page to
	 * choose the web-view overlay over the two separate images.
	 */
	private boolean mIsOverlying;
	
	public BeforeAfterModule(HashMap<String, Object> args) {
		super(args);
	}
	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> page) {
		List<PagesListPojo> elements = new ArrayList<PagesListPojo>();
		// Requires a "data" map holding an "items" list: a missing "data" fails on data.get, and a
		// missing "items" fails when the loop iterates null.
		HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
		List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) data.get("items");
		
		// Calling equals on the constant keeps a missing "layout" from throwing; it just yields
		// false.
		mIsOverlying = "overlying".equals((String)data.get("layout"));
		
		for(HashMap<String, Object> node : nodes) {
			elements.add(buildTree(node));
		}
		
		// Seeds the category path with the module title; onItemSelected joins these entries into
		// the category string it passes to tracking.
		currentCatDetail.add(new String(mTitle));
		
		mNavigationTree = new ArrayList<Pair<String,List<PagesListPojo>>>();
		// The root entry has a null back title; wherever that null is read as a back label, mTitle
		// is used instead.
		mNavigationTree.add(new Pair<String,List<PagesListPojo>>(null,elements));
		this.showListPage(Pages.LIST1,elements);
	}
	
	@Override
	protected PagesListPojo buildTree(HashMap<String, Object> item) {
		PagesListPojo element = BeforeAfterConverter.fromJsonToPojo(item);
		// Children are built depth-first with this same method; a node without "children" keeps
		// whatever nodes the converter gave it, and an empty list still counts as a leaf when
		// selected.
		List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) item.get("children");
		if(nodes != null) {
			element.nodes = new ArrayList<PagesListPojo>();
			for(HashMap<String, Object> node : nodes) {
				element.nodes.add(this.buildTree(node));
			}
		}
		
		return element;
	}
	
	@Override
	public void onItemSelected(String layoutId, ListPojo item, int position) {
		final PagesListPojo nodeItem = (PagesListPojo) item;
		// Null or empty nodes mark a leaf, which opens the detail page; anything else opens a
		// deeper list.
		if(nodeItem.nodes == null || nodeItem.nodes.size() == 0) {
			// show detail layout
			setCurrentPage(Pages.DETAIL.ordinal());
			// Concatenates the path with no separator; for example entries "Gallery" and "#Faces"
			// give "Gallery#Faces".
			String catName = "";
			for(String cat : currentCatDetail) {
				catName += cat;
			}
			pageTitle = nodeItem.title;
			this.logTrackView(nodeItem.title,catName);
			
			List<PagesListPojo> listItem = new ArrayList<PagesListPojo>();
			listItem.add(nodeItem);
			// The back label comes from the top of the stack, so a leaf picked at root level falls
			// back to mTitle.
			String backTitle = null;
			if(mNavigationTree != null && mNavigationTree.size() > 0) {
				backTitle = mNavigationTree.get(mNavigationTree.size()-1).first;
			}
			if(backTitle == null) {
				backTitle = new String(mTitle);
			}
			// Pushing the single-item entry keeps the stack one deeper while the detail is shown.
			mNavigationTree.add(new Pair<String,List<PagesListPojo>>(backTitle,listItem));
			
			mLastItem = nodeItem;
			
			// A new detail page is created and pushed only when cachedPage reports nothing under
			// this key; otherwise the existing mBeforeAfterDetail is retargeted and refreshed in
			// place.
			if(!cachedPage("details"+mId)) {
				mBeforeAfterDetail = new SideBySideDetail(this, mIsOverlying);
				mBeforeAfterDetail.setElement(nodeItem);
				pushPage(mBeforeAfterDetail, "details"+mId, false);
			}else {
				mBeforeAfterDetail.setElement(nodeItem);
				mBeforeAfterDetail.setOverlayMode(mIsOverlying);
				mBeforeAfterDetail.updateUI();
			}
			
		}else {
			// show list view
			pageTitle = nodeItem.title;
			currentCatDetail.add("#"+((PagesListPojo)item).title);
			mNavigationTree.add(new Pair<String,List<PagesListPojo>>(((PagesListPojo)item).title,((PagesListPojo)item).nodes));
			this.logTrackView(((PagesListPojo)item).title);
			// Alternates between the LIST1 and LIST2 slots, so the new list never replaces the
			// page being left.
			if(this.getCurrentPage() == Pages.LIST1.ordinal()) {
				showListPage(Pages.LIST2,((PagesListPojo)item).nodes);
			}else {
				showListPage(Pages.LIST1,((PagesListPojo)item).nodes);
			}
		}	
	}
	
	@Override
	public void setupActionbar() {
		if(this.mNavigationTree == null) {
			super.setupActionbar(new String(mTitle));
		}else {
			// With more than two entries the user is at least two levels deep and gets back and
			// back-to-first buttons; with exactly two, a single back button labelled with the top
			// entry's title.
			final int SIZE = mNavigationTree.size();
			final int CURRENT_PAGE = getCurrentPage();
			
			if(Pages.DETAIL.ordinal() == CURRENT_PAGE) {
				showDetailActionbar(mLastItem.title);
			}else if(SIZE > 2) {
				setupCustomActionbar(new String(pageTitle));	
			}else if(SIZE > 1){
				String backTitle = mNavigationTree.get(SIZE-1).first;
				if(backTitle == null) {
					backTitle = new String(mTitle);
				}
				this.addBackActionbar(new BaseFragment.IBackListener() {
					
					@Override
					public void onBack() {
						goBack();
					}
				},backTitle);
			}else {
				super.setupActionbar(new String(mTitle));
			}
		}
	}
	
	@Override
	protected void setupCustomActionbar(String title) {
		Map<Integer, android.view.View.OnClickListener> actions = new HashMap<Integer, android.view.View.OnClickListener>();
		
		// back_button steps back one level, while back_back_button below jumps straight to the
		// first page.
		actions.put(R.id.back_button, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		actions.put(R.id.back_back_button, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToFirst();
			}
		});
		
		mEventManager.fire(new ChangeActionbarLayout(title,R.layout.actionbar_back_back,actions));
	}
	
	protected void showDetailActionbar(final String title) {
		Map<Integer, android.view.View.OnClickListener> actions = new HashMap<Integer, android.view.View.OnClickListener>();
		
		actions.put(R.id.back_button, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		actions.put(R.id.before_after_share, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops the last four characters of configUrl, the length of "/app", whatever they
				// are; a configUrl ending in "/app" becomes its base address.
				String url = configUrl.substring(0, configUrl.length() - "/app".length());
				// Relies on mBeforeAfterDetail, which is set whenever a leaf is opened before this
				// bar is shown.
				url += "/public/share/before_after/"+appid+"/"+mId+"/"+mBeforeAfterDetail.mElement.id;
				Ln.i("Current URL: "+url);
				SmartTapActions.doShare(getActivity(), "Condividi su...", title, url);
			}
		});
		
		mEventManager.fire(new ChangeActionbarLayout(title,R.layout.actionbar_before_after_detail,actions));
	}
	
}
