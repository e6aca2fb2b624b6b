/*
 * Shows a tree of pages read from the module settings as nested lists, with a detail page for
 * items that have no children. Settings are turned into a tree of PagesListPojo by buildTree. The
 * user moves down through two ListPage instances that take turns showing each level.
 * mNavigationTree is a stack of (title, items) pairs: onItemSelected pushes onto it, goBack and
 * goToFirst pop it, and setupActionbar picks the action bar from its depth. currentCatDetail
 * gathers the category path used for view tracking.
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
import com.elnobex.app.modules.smartphone.pages.pojo.PagesConverter;
import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagesModuleGeneric extends BaseSmartphoneFragment implements IListPageModule, IMultimediaPage {

    protected ListPage mListPage1;
    protected ListPage mListPage2;
    protected String pageTitle;
    protected View mContainer, mModuleview;
    protected PagesDetail mPageDetail;
    protected PagesListPojo mLastItem;
    /**
     * Category path for tracking: starts with the module title (or mAlias after goToFirst), then
     * gets one "#title" per category entered. At a leaf it is joined into one string, e.g.
     * ["Shop", "#Men"] gives "Shop#Men".
     */
    protected ArrayList<String> currentCatDetail = new ArrayList<String>();
    /**
     * Navigation stack. The bottom entry has a null title and the root items. A category selection
     * pushes (category title, children). A leaf selection pushes (title of the entry below, a list
     * holding only the leaf).
     */
    protected List<Pair<String, List<? extends ListPojo>>> mNavigationTree;

    public PagesModuleGeneric(HashMap<String, Object> module) {
        super(module);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A settings-aware inflater is only obtained when a container exists, since loadSettings
        // needs its context.
        LayoutInflater localInflater = (container != null ? loadSettings(inflater, container.getContext()) : inflater);

        mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);
        mContainer = mModuleview.findViewById(R.id.pageContainer);

        setCurrentPage(Pages.LIST1.ordinal());
        return mModuleview;
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        List<PagesListPojo> elements = new ArrayList<PagesListPojo>();
        // Expects settings shaped as data -> nodes (a list of maps). If either key is missing, a
        // NullPointerException is thrown before anything is shown.
        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) ((HashMap)mSettings.get("data")).get("nodes");
        for (HashMap<String, Object> node : nodes) {
            elements.add(buildTree(node));
        }

        // The module title is always the first path segment, so the joined category string starts
        // with it.
        currentCatDetail.add(new String(mTitle));

        mNavigationTree = new ArrayList<Pair<String, List<? extends ListPojo>>>();
        // The root entry gets a null title, so setupActionbar and leaf entries fall back to mTitle
        // at this level.
        mNavigationTree.add(new Pair(null, elements));

        showListPage(Pages.LIST1, elements);
    }

    /**
     * Marks the requested list as current, then shows it. On first use a ListPage is created,
     * filled and pushed under a key built from mId and the page name. After that the same instance
     * gets the new elements, is redrawn and is brought back through cachedPage.
     */
    protected void showListPage(Pages page, List<? extends ListPojo> elements) {
        setCurrentPage(page.ordinal());
        if (getCurrentPage() == Pages.LIST1.ordinal()) {
            if (mListPage1 == null) {
                mListPage1 = new ListPage<PagesListPojo>(this, "list" + mId + Pages.LIST1.toString(),
                        R.layout.module_fidelity_list_item);
                mListPage1.setElements(elements);
                pushPage(mListPage1, "list" + mId + Pages.LIST1.toString(), true);
            } else {
                mListPage1.setElements(elements);
                mListPage1.updateUI();
                cachedPage("list" + mId + Pages.LIST1.toString());
            }
        } else {
            if (mListPage2 == null) {
                mListPage2 = new ListPage<PagesListPojo>(this, "list" + mId + Pages.LIST1.toString(),
                        R.layout.module_fidelity_list_item);
                mListPage2.setElements(elements);
                pushPage(mListPage2, "list" + mId + Pages.LIST2.toString(), true);
            } else {
                mListPage2.setElements(elements);
                mListPage2.updateUI();
                cachedPage("list" + mId + Pages.LIST2.toString());
            }
        }
    }

    /**
     * Recursively converts a settings map and its "nodes" children. nodes stays null when the key
     * is absent. An empty "nodes" list gives an empty list, which onItemSelected still treats as a
     * leaf because it also checks the size.
     */
    protected PagesListPojo buildTree(HashMap<String, Object> item) {
        PagesListPojo element = PagesConverter.fromJsonToPojo(item);
        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) item.get("nodes");
        if (nodes != null) {
            element.nodes = new ArrayList<PagesListPojo>();
            for (HashMap<String, Object> child : nodes) {
                element.nodes.add(buildTree(child));
            }
        }
        return element;
    }

    /**
     * Ordinals serve as the page indices passed to setCurrentPage and compared with
     * getCurrentPage.
     */
    public enum Pages {
        LIST1, LIST2, DETAIL, SEARCH, DETAIL_PHOTO
    }

    @Override
    public void onItemSelected(String pageId, ListPojo pojo, int position) {
        mLastItem = (PagesListPojo) pojo;
        // Items with at least one child open a deeper list. All others open the detail page.
        if (mLastItem.nodes != null && mLastItem.nodes.size() != 0) {
            pageTitle = mLastItem.title;
            currentCatDetail.add("#" + mLastItem.title);
            mNavigationTree.add(new Pair<String, List<? extends ListPojo>>(mLastItem.title, mLastItem.nodes));
            logTrackView(mLastItem.title);

            // Uses whichever list page is not showing, so each level goes to the other instance.
            // Example: root on LIST1, a category opens on LIST2, and a sub-category reuses LIST1
            // with new elements.
            if (getCurrentPage() == Pages.LIST1.ordinal()) {
                showListPage(Pages.LIST2, mLastItem.nodes);
            } else {
                showListPage(Pages.LIST1, mLastItem.nodes);
            }

        } else {

            // Joins the category path for tracking, e.g. "Shop" + "#Men" gives "Shop#Men".
            String cat = "";
            for (String category : currentCatDetail) {
                cat += category;
            }

            pageTitle = mLastItem.title;
            logTrackView(mLastItem.title,cat);

            List<PagesListPojo> listItem = new ArrayList<PagesListPojo>();
            listItem.add((PagesListPojo) pojo);

            // The leaf entry borrows the title of the level it was chosen from, so the back action
            // bar shows the parent category. At the root that title is null and mTitle is used
            // instead.
            String title = null;
            if(mNavigationTree != null && mNavigationTree.size() > 0) {
                title = mNavigationTree.get(mNavigationTree.size()-1).first;
            }

            if (title == null) {
                title = new String(mTitle);
            }
            mNavigationTree.add(new Pair<String, List<? extends ListPojo>>(title, listItem));

            // The detail page is built once per module id. Later leaves reuse it with a new
            // element.
            if (!cachedPage("details" + mId)) {
                mPageDetail = new PagesDetail(this, R.layout.library_multimedia_photo_page_pages);
                mPageDetail.setElement(mLastItem);
                pushPage(mPageDetail, "details" + mId, true);
            } else {
                mPageDetail.setElement(mLastItem);
                mPageDetail.updateUI();
            }
        }
    }

    @Override
    public void logEvent(String value) {

    }

    @Override
    public void setupActionbar() {

        if (mNavigationTree == null) {
            super.setupActionbar(new String(mTitle));
        } else {
            // Depth 1 is the root and gets the plain bar. Depth 2 gets a single back button. Depth
            // 3 or more gets a bar with both back and back-to-root. Example: root, category, leaf
            // gives SIZE 3 and the custom bar.
            int SIZE = mNavigationTree.size();

            if (SIZE > 2) {
                String title = mNavigationTree.get(SIZE - 1).first;
                if (title == null) {
                    title = new String(mTitle);
                }
                setupCustomActionbar(title);
            } else if (SIZE > 1) {
                String title = mNavigationTree.get( SIZE-1).first;
                if (title == null) {
                    title = new String(mTitle);
                }
                addBackActionbar(new BaseFragment.IBackListener() {

                    @Override
                    public void onBack() {
                        goBack();
                    }
                },title);
            } else {
                super.setupActionbar(new String(mTitle));
            }
        }
    }

    @Override
    public void goBack() {
        setReverseAnimation();
        // Leaf selections add nothing to currentCatDetail, so the path is only trimmed away from
        // the detail page. The first segment is never removed.
        if (getCurrentPage() != Pages.DETAIL.ordinal() && currentCatDetail.size() > 1) {
            currentCatDetail.remove(currentCatDetail.size() - 1);
        }

        // Pops the top entry, then shows the new top. This needs at least two entries, otherwise
        // get(-1) throws.
        mNavigationTree.remove(mNavigationTree.size() - 1);
        Pair<String, List<? extends ListPojo>> itemList = mNavigationTree.get(mNavigationTree.size() - 1);
        // Tracks the parent category's title while still inside a category, and the plain module
        // view when back at the top path segment.
        if(currentCatDetail.size() > 1) {
            logTrackView(itemList.first);
        } else {
            logTrackView();
        }
        // Redisplays the new top level in the list page that is not current, as in forward
        // navigation.
        if (getCurrentPage() == Pages.LIST1.ordinal()) {
            showListPage(Pages.LIST2, itemList.second);
        } else {
            showListPage(Pages.LIST1, itemList.second);
        }
    }

    /**
     * Resets the path to mAlias and trims the stack to its root entry, then shows the root items
     * in the other list page.
     */
    protected void goToFirst() {
        setReverseAnimation();
        currentCatDetail.clear();
        currentCatDetail.add(mAlias);
        logTrackView();

        Pair<String, List<? extends ListPojo>> itemList = mNavigationTree.get(0);
        mNavigationTree.clear();
        mNavigationTree.add(itemList);
        if (getCurrentPage() == Pages.LIST1.ordinal()) {
            showListPage(Pages.LIST2, itemList.second);
        } else {
            showListPage(Pages.LIST1, itemList.second);
        }
    }

    /**
     * Fires an action bar layout change with two buttons: back_button pops one level, and
     * back_back_button returns to the root.
     */
    protected void setupCustomActionbar(String title) {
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

    @Override
    public void logViewPage(String pos) {
        logTrackView(pageTitle + "#" + pos);
    }

}
