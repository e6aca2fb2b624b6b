/*
 * Shows a news feed as a fragment module. onCreateView inflates a generic layout and, when given a
 * container, starts loading the module settings. onSettingsLoaded turns the "news" entries under
 * "data" into ListPojo items and pushes a list or mosaic page. Selecting an item pushes a detail
 * page that receives the whole item list and the chosen position. The currentpage field tracks
 * which page is visible, so setupActionbar can choose between the default bar and one with a back
 * button that returns to the list.
 */
package com.elnobex.app.modules.smartphone.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.MosaicPage;
import com.elnobex.app.ui.core.library.NewsDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsModule extends BaseSmartphoneFragment implements IListNewsModule, IListPageModule{

	/**
	 * Page states read by setupActionbar: LIST is set on creation and whenever the list page is
	 * shown, and DETAIL is set when an item is opened.
	 */
	public static enum Pages {LIST, DETAIL};
	
	protected List<ListPojo> mElements;
	/**
	 * Pattern passed to ListPage for item dates: a two-digit day, the full month name, then a
	 * four-digit year.
	 */
	public static final String mListItemDateFormat = "dd MMMM yyyy";
	
	/**
	 * layout view
	 */
	protected View mModuleview;

    /**
     * container page fragment
     */
    protected View mContainer;

	/**
	 * page to show in the module view 
	 */
	protected Pages currentpage;
	
	public NewsModule(HashMap<String, Object> module) {
		super(module);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LayoutInflater localInflater = inflater;
		// Settings load only when a container is present; without one the default inflater is used
		// and no settings load starts here.
		if (container != null){
			localInflater = loadSettings(inflater, container.getContext());
		}
		
		mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);
		currentpage = Pages.LIST;
        return mModuleview;
		
	}

	@SuppressWarnings("unchecked")
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		
		// Expects mSettings to hold a map under "data" whose "news" value is a list of maps; any
		// other shape fails with a ClassCastException.
		List<HashMap<String, Object>> news = (List<HashMap<String, Object>>) ((HashMap<String, Object>)mSettings.get("data")).get("news");

		mElements = new ArrayList<ListPojo>();
		for (HashMap<String, Object> i : news){
			mElements.add(buildItem(i));
		}
		showListPage();
	}
	
	protected ListPojo buildItem(HashMap<String, Object> item){

		// Every item carries the module id from the settings rather than an id of its own; each
		// item field must be a String or null, or the cast throws.
		return new ListPojo((String)mSettings.get("id"), (String)item.get("title"), (String)item.get("content"), (String)item.get("datetime"),(String)item.get("timestamp"), (String)item.get("image"));
	}

	protected void showListPage(){
		currentpage = Pages.LIST;

        // Pages are built only when no page is cached under "list_" + mId, so later calls reuse
        // the first list page.
        if (!cachedPage("list_" + mId)){
            String layout = (String) ((HashMap<String, Object>) mSettings.get("data")).get("layout");
            // Any layout value other than "list", including a missing one, gives the mosaic page.
            if ("list".equals(layout)){
                ListPage<ListPojo> page = new ListPage<ListPojo>(this, "list"+mId,mListItemDateFormat);
                page.setElements(mElements);
                pushPage(page, "list_" + mId);
            } else {
                MosaicPage<ListPojo> page = new MosaicPage<ListPojo>(this, "list"+mId);
                page.setElements(mElements);
                pushPage(page, "list_" + mId);
            }
        }

	}

	

	public void onItemSelected(String pageId, ListPojo pojo, int position) {
        logTrackView(pojo.title);
		currentpage = Pages.DETAIL;
		NewsDetailPage page = new NewsDetailPage(this,
				mMessagesService.getMessage("news_go_to_previous_page"), mMessagesService.getMessage("news_go_to_next_page"));
		// The detail page gets the full list plus the position, so its previous and next labels
		// can move through neighbouring items.
		page.setElements(mElements, position);
		pushPage(page, "detail_" + mId, true);
		
	}

	@Override
	public void setupActionbar() {
		// Comparing ordinals gives the same result as comparing the enum values.
		if (Pages.LIST.ordinal() == currentpage.ordinal()) {
			super.setupActionbar();
		} else {
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					
					// Reverses the transition, rebuilds the bar and logs a view; showListPage then
					// sets currentpage back to LIST.
					setReverseAnimation();
					setupActionbar();
                    logTrackView();
					showListPage();
				}
			});
			
		}
	}



    @Override
    public void logItemSelected(String title) {
        logTrackView(title);
    }
}
