/*
 * Shows a tree of content pages as drill-down lists that alternate between two list pages and end
 * at a detail page for a leaf. onSettingsLoaded builds the tree from the settings' data nodes.
 * onItemSelected pushes a level onto mNavigationTree (a title plus the list to show) and onto
 * currentCatDetail (the tracking path). goBack, goToFirst and setupActionbar read those two stacks
 * to redraw the previous list and to choose the action bar.
 */
package com.elnobex.app.modules.smartphone.pages;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.pages.pages.PagesDetail;
import com.elnobex.app.modules.smartphone.pages.pages.PagesListPage;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesConverter;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * Pages
 * 
 * 
 **/
public class PagesModule extends BaseSmartphoneFragment implements IListPageModule, IMultimediaPage {

	/**
	 * Each entry pairs a level's title with the items shown at that level. Entry 0 holds the root
	 * list with a null title, which the readers below replace with mTitle.
	 */
	protected List<Pair<String, List<PagesListPojo>>> mNavigationTree;

	// Pages
	public enum Pages {
		/**
		 * The ordinals serve as the page indices passed to setCurrentPage and compared with
		 * getCurrentPage.
		 */
		LIST1, LIST2, DETAIL, SEARCH, DETAIL_PHOTO
	}

	// Pager
	protected View mContainer;

	// Views
	protected PagesListPage mListPage1;
	/**
	 * The two list pages swap roles on every level change: the next level always goes to the page
	 * that is not current.
	 */
	protected PagesListPage mListPage2;
	protected PagesDetail mPageDetail;

	protected View mModuleview;
	/**
	 * Path of names used as the tracking category for a detail view. It starts with mTitle and
	 * gains "#" plus the title for each level entered.
	 */
	protected ArrayList<String> currentCatDetail;

	// Data
	protected PagesListPojo mLastItem;

	protected String pageTitle;

	public PagesModule(HashMap<String, Object> pModule) {
		super(pModule);

		currentCatDetail = new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		LayoutInflater mNewInflater;
		// The inflater from loadSettings is used only when a container is given; otherwise the
		// incoming one is used.
		if (pContainer != null) {
			mNewInflater = loadSettings(pInflater, pContainer.getContext());
		} else {
			mNewInflater = pInflater;
		}

		// Inflamos el resto
		mModuleview = mNewInflater.inflate(R.layout.module_generic, pContainer, false);

		mContainer = mModuleview.findViewById(R.id.pageContainer);

		mContainer = mModuleview.findViewById(R.id.pageContainer);

		setCurrentPage(Pages.LIST1.ordinal());

		return mModuleview;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> pSettings) {

		List<PagesListPojo> mElements = new ArrayList<PagesListPojo>();
		// Expects the settings to hold a "data" map with a "nodes" list, and each node becomes a
		// subtree through buildTree.
		List<HashMap<String, Object>> nodeList = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings.get("data")).get("nodes");

		for (HashMap<String, Object> node : nodeList) {
			mElements.add(buildTree(node));
		}

		currentCatDetail.add(new String(mTitle));

		// Rellenamos data
		mNavigationTree = new ArrayList<Pair<String, List<PagesListPojo>>>();
		// The root level has a null title, and setupActionbar and onItemSelected show mTitle for
		// it.
		mNavigationTree.add(new Pair<String, List<PagesListPojo>>(null, mElements));

		showListPage(Pages.LIST1, mElements);

	}

	protected void showListPage(Pages pPage, List<PagesListPojo> pElements) {

		// Because the current page is set first, the check below just selects the page passed in.
		// That page is either created and pushed under "list" + mId + its name, or refilled,
		// refreshed and brought back through cachedPage with the same key.
		setCurrentPage(pPage.ordinal());

		// Elegimos page List1 o List2
		if (getCurrentPage() == Pages.LIST1.ordinal()) {
			if (mListPage1 == null) {
				mListPage1 = new PagesListPage(this, "list" + mId + Pages.LIST1.toString());
				mListPage1.setElements(pElements);
				pushPage(mListPage1, "list" + mId + Pages.LIST1.toString(), true);
			} else {
				mListPage1.setElements(pElements);
				mListPage1.updateUI();
				cachedPage("list" + mId + Pages.LIST1.toString());
			}
		} else {
			if (mListPage2 == null) {
				mListPage2 = new PagesListPage(this, "list" + mId + Pages.LIST2.toString());
				mListPage2.setElements(pElements);
				pushPage(mListPage2, "list" + mId + Pages.LIST2.toString(), true);
			} else {
				mListPage2.setElements(pElements);
				mListPage2.updateUI();
				cachedPage("list" + mId + Pages.LIST2.toString());
			}
		}
	}

	/**
	 * Converts a node and its "nodes" children depth first. A node without that key keeps nodes as
	 * PagesConverter left it, and onItemSelected treats nodes that are null or empty as a leaf.
	 */
	protected PagesListPojo buildTree(HashMap<String, Object> item) {
		PagesListPojo element = PagesConverter.fromJsonToPojo(item);
		List<HashMap<String, Object>> nodeList = (List<HashMap<String, Object>>) item.get("nodes");
		if (nodeList != null) {

			element.nodes = new ArrayList<PagesListPojo>();

			for (HashMap<String, Object> node : nodeList) {
				element.nodes.add(buildTree(node));
			}
		}
		return element;
	}

	/***
	 * 
	 * 
	 * {@inheritDoc}
	 * 
	 * 
	 **/
	@Override
	public void onItemSelected(String pPageId, ListPojo pItem, int position) {
		mLastItem = (PagesListPojo) pItem;

		if (mLastItem.nodes == null || mLastItem.nodes.size() == 0) {
			// Tracking detail
			String cat = "";
			// Joins the path with no separator. Entries after the first already begin with "#", so
			// "Home" and "#Shop" give "Home#Shop".
			for (String catN : currentCatDetail) {

				cat += catN;
			}
			pageTitle = mLastItem.title;

			logTrackView(mLastItem.title, cat);

			List<PagesListPojo> listItem = new ArrayList<PagesListPojo>();
			listItem.add((PagesListPojo) pItem);
			
			String title = null;
			
			if (mNavigationTree != null && mNavigationTree.size() > 0 ){
				// The detail level reuses the title of the level it was opened from, so the action
				// bar keeps that title; its list holds only the selected item.
				title = mNavigationTree.get(mNavigationTree.size() - 1).first;
			}
			
			if (title == null) {
				title = new String(mTitle);
			}

			mNavigationTree.add(new Pair<String, List<PagesListPojo>>(title, listItem));

			// When cachedPage finds the "details" + mId key, the existing mPageDetail is refilled
			// and refreshed instead of a new one being created.
			if (!cachedPage("details" + mId)) {

				mPageDetail = new PagesDetail(this, R.layout.library_multimedia_photo_page_pages);
				mPageDetail.setElement(mLastItem);

				pushPage(mPageDetail, "details" + mId, true);

			} else {
				mPageDetail.setElement(mLastItem);

				mPageDetail.updateUI();
			}

		} else {

			// Navigation Tree
			pageTitle = mLastItem.title;
			currentCatDetail.add("#" + mLastItem.title);
			// Records the tapped node's title and children so goBack can return to this level.
			mNavigationTree.add(new Pair<String, List<PagesListPojo>>(mLastItem.title, mLastItem.nodes));

			logTrackView(mLastItem.title);

			// Vamos pintando Lista en Pager
			if (getCurrentPage() == Pages.LIST1.ordinal()) {
				showListPage(Pages.LIST2, mLastItem.nodes);
			} else {
				showListPage(Pages.LIST1, mLastItem.nodes);
			}
		}
	}

	@Override
	public void setupActionbar() {
		if (mNavigationTree == null) {
			super.setupActionbar(new String(mTitle));
		} else {

			// More than two levels get the layout with back and back-to-root buttons, exactly two
			// get a single back button, and one level gets the plain title. For example, the root
			// plus one category gives a size of 2, so a back button titled with that category.
			int SIZE = mNavigationTree.size();

			if (SIZE > 2) {
				String title = mNavigationTree.get(SIZE - 1).first;
				if (title == null) {
					title = new String(mTitle);
				}
				setupCustomActionbar(title);
			} else if (SIZE > 1) {
				String title = mNavigationTree.get(SIZE - 1).first;
				if (title == null) {
					title = new String(mTitle);
				}
				addBackActionbar(new BaseFragment.IBackListener() {

					@Override
					public void onBack() {
						goBack();
					}
				}, title);
			} else {
				super.setupActionbar(new String(mTitle));
			}
		}

	}

	@Override
	public void goBack() {

		setReverseAnimation();
		// The path shrinks only when leaving a list level, since opening a detail added no entry
		// to it; the first entry is always kept.
		if (getCurrentPage() != Pages.DETAIL.ordinal() && currentCatDetail.size() > 1) {
			currentCatDetail.remove(currentCatDetail.size() - 1);
		}

		mNavigationTree.remove(mNavigationTree.size() - 1);

		Pair<String, List<PagesListPojo>> itemList = mNavigationTree.get(mNavigationTree.size() - 1);
		
		// Above the root the level title is tracked; at the root the plain view is tracked.
		if (currentCatDetail.size() > 1) {
			logTrackView(itemList.first);
		} else {
			logTrackView();
		}

		// Volver a pintar anterior
		if (getCurrentPage() == Pages.LIST1.ordinal()) {
			showListPage(Pages.LIST2, itemList.second);
		} else {
			showListPage(Pages.LIST1, itemList.second);
		}

	}

	protected void goToFirst() {

		// Resets both stacks to the root level. The tracking path restarts from mAlias rather than
		// mTitle.
		setReverseAnimation();
		// Borramos arbol
		currentCatDetail.clear();
		currentCatDetail.add(mAlias);
		logTrackView();

		Pair<String, List<PagesListPojo>> itemList = mNavigationTree.get(0);

		mNavigationTree.clear();
		mNavigationTree.add(itemList);

		// Volver a pintar anterior
		if (getCurrentPage() == Pages.LIST1.ordinal()) {
			showListPage(Pages.LIST2, itemList.second);
		} else {
			showListPage(Pages.LIST1, itemList.second);
		}

	}

	/**
	 * Fires an event that swaps the action bar to a layout where back_button goes up one level and
	 * back_back_button returns to the root.
	 */
	protected void setupCustomActionbar(String pTitle) {
		String title = pTitle;

		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		actions.put(R.id.back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		actions.put(R.id.back_back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFirst();
			}
		});
		mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_back_back, actions));
	}

	// Logging events methods
	@Override
	public void logEvent(String pAction) {
	}

	@Override
	public void logViewPage(String pPagePosition) {
		// Tracks a pager position inside the current page as pageTitle followed by "#" and the
		// position.
		logTrackView(pageTitle + "#" + pPagePosition);
	}

}
