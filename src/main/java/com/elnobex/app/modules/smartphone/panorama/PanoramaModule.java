/*
 * Shows panorama items either as a list or, when there is only one, directly as a detail page.
 * Once settings load, PanoramaConverter supplies the items and their count decides between list
 * and detail. Every selection reuses one PanoramaDetailPage. currentpage lets setupActionbar pick
 * the default, single-item or back action bar, and the back action returns to the list.
 */
package com.elnobex.app.modules.smartphone.panorama;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.panorama.pojo.PanoramaConverter;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.PanoramaDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanoramaModule extends BaseSmartphoneFragment implements IListPageModule {

    protected List<ListPojo> mElements;

    protected View mModuleview;
    protected View mContainer;

    /**
     * Null until settings load with at least one item; setupActionbar reads it only when the list
     * is enabled, so the empty case never reaches it.
     */
    protected Pages currentpage;

    /**
     * True only when more than one item exists; it is also false while no items are loaded.
     */
    protected boolean mEnableList;

    protected PanoramaDetailPage mDetailPage;

    private boolean mEnableSensors;


    protected enum Pages {
        LIST, DETAIL
    }

    public PanoramaModule(HashMap<String, Object> _settings) {
        super(_settings);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container != null) {
            inflater = this.loadSettings(inflater, container.getContext());
        }

        this.mModuleview = inflater.inflate(R.layout.module_generic, container, false);
        this.mContainer = mModuleview.findViewById(R.id.pageContainer);

        return this.mModuleview;

    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {

        this.mElements = PanoramaConverter.getData(this.getActivity(), settings, this.mFilemanager);

        // With no items nothing is pushed. With exactly one item the detail page opens at once,
        // and its id is built as "list" plus mId so it passes the check in onItemSelected.
        if(this.mElements != null && this.mElements.size() > 0) {
            // enable list view only if more than 1 element exists
            this.mEnableList = this.mElements.size() <= 1 ? false : true;
            this.currentpage = this.mEnableList ? Pages.LIST : Pages.DETAIL;

            if(this.mEnableList) {
                this.showListPage();
            } else {
                this.onItemSelected("list"+this.mId, this.mElements.get(0), 0);
            }
        }
    }


    protected ListPojo buildItem(HashMap<String,Object> _data) {

        return new ListPojo((String) this.mSettings.get("id"), (String) _data.get("title"), (String) _data.get("content"), (String)_data.get("datetime"), (String) _data.get("timestamp"), (String) _data.get("image"));

    }

    protected void showListPage() {
        // The state is set before the cache check, so currentpage is LIST even when a cached list
        // page is brought back.
        this.currentpage = Pages.LIST;
        if(cachedPage("list_"+ mId) == true) return;

        // The page id matches the one onItemSelected accepts, and the push key "list_" plus mId is
        // the key cachedPage checks above.
        ListPage list = new ListPage<>(this, "list"+this.mId);
        list.setElements(this.mElements);
        this.pushPage(list, "list_"+mId);
    }


    @Override
    public void onItemSelected(String id, ListPojo _item, int _position) {
        // The view is tracked and the state set to DETAIL for any id, but only items from this
        // module's list open the detail page.
        this.currentpage = Pages.DETAIL;
        this.logTrackView(_item.title);
        if(id.equals("list" + this.mId)) {
            // The first selection creates and pushes the detail page; later selections give the
            // same page the new element and push it again with false as the last argument.
            if(this.mDetailPage == null) {
                this.mDetailPage = new PanoramaDetailPage(this, this.mEnableSensors);
                this.mDetailPage.setElement(_item);
                this.pushPage(this.mDetailPage, "detail_"+this.mId, true);
            } else {
                this.mDetailPage.setElement(_item);
                this.pushPage(this.mDetailPage, "detail_"+this.mId, false);
            }
        }

    }

    @Override
    public void setupActionbar() {


        // A single-item module always gets the drawer bar, whatever currentpage holds.
        if(!this.mEnableList) {
            handleSingleItemDetailPage();
        } else if(Pages.LIST.ordinal() == this.currentpage.ordinal()) {


            super.setupActionbar();

        } else {

            // On a detail page, the back action logs the view and returns to the list page when
            // the list is enabled.
            this.addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    PanoramaModule.this.setReverseAnimation();
                    PanoramaModule.this.setupActionbar();
                    if(mEnableList) {
                        PanoramaModule.this.logTrackView();
                        PanoramaModule.this.showListPage();
                    }
                    else
                        PanoramaModule.this.cachedPage("detail_"+mId);
                }
            });

        }

    }

    /**
     * Titles the bar from the data settings map and wires the drawer button to fire an
     * OpenDrawerEvent.
     */
    private void handleSingleItemDetailPage() {

        String adventureName = (String) ((HashMap)this.mSettings.get("data")).get("title");


        Map<Integer, OnClickListener> actions = new HashMap<Integer, OnClickListener>();

        actions.put(R.id.drawer_button, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mEventManager.fire(new OpenDrawerEvent());
            }
        });


        this.mEventManager.fire(new ChangeActionbarLayout(adventureName, R.layout.actionbar_panorama, actions));
    }

    @Override
    protected void addBackActionbar(final IBackListener listener) {

        Map<Integer, OnClickListener> actions = new HashMap<Integer, OnClickListener>();

        actions.put(R.id.back_button, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onBack();
                }

            }
        });

        // The title stays null until a detail page exists, so the back bar then shows no title.
        String title = null;

        if(this.mDetailPage != null) {
            title = this.mDetailPage.getTitle();
        }

        this.mEventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_panorama_back, actions));
    }

}
