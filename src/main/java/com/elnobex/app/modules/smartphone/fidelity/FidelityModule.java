/*
 * Drives an award module as a drill-down list of categories and items built from the settings
 * tree. Settings become FidelityListPojo trees, with items outside their date window dropped, and
 * each node's award flags are reread from SharedPreferences whenever a list is shown. Navigation
 * state is kept in mNavigationTree, a stack of title and list pairs, and in currentCatDetail, a
 * stack of labels used for tracking; onItemSelected pushes onto them and showHighLightedList pops
 * them. Two list pages take turns so each new level appears on the page not in view, and items
 * open one reused detail page.
 */
package com.elnobex.app.modules.smartphone.fidelity;

import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.fidelity.adapter.FidelityAdapter;
import com.elnobex.app.modules.smartphone.fidelity.pages.FidelityDetail;
import com.elnobex.app.modules.smartphone.fidelity.pages.FidelityListPage;
import com.elnobex.app.modules.smartphone.fidelity.pojo.CheckedAward;
import com.elnobex.app.modules.smartphone.fidelity.pojo.FidelityConverter;
import com.elnobex.app.modules.smartphone.fidelity.pojo.FidelityListPojo;
import com.elnobex.app.modules.smartphone.pages.PagesModuleGeneric;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public class FidelityModule extends PagesModuleGeneric implements IListPageModule {

    @InjectResource(R.string.configAppId)
    String appid;
    @InjectResource(R.string.configUrl)
    String configUrl;

    /**
     * Kept as a pair so that moving one level deeper or back always shows the new list on the page
     * that is not current.
     */
    private FidelityListPage mListPage1;
    private FidelityListPage mListPage2;

    protected FidelityDetail mFidelityDetail;

    @Inject
    private SharedPreferences mSharedPreferences;

    private ObjectMapper mMapper;

    public FidelityModule(HashMap<String, Object> map) {
        super(map);
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> _settings) {

        List<FidelityListPojo> nodes = new ArrayList<FidelityListPojo>();
        // Reads the items from the mSettings field, not from the _settings argument.
        List<HashMap<String, Object>> tempCategories = (List<HashMap<String, Object>>) ((HashMap<String, Object>) mSettings
                .get("data")).get("items");
        // Must exist before the loop, because buildTree reads the stored award flags through it.
        mMapper = new ObjectMapper();

        for (HashMap<String, Object> itemnode : tempCategories) {
            if (isNodeValid(itemnode))
                nodes.add(buildTree(itemnode));
        }
        // Seeds the label stack with the module title; deeper levels push "#" plus their title.
        currentCatDetail.add(new String(mTitle));

        mNavigationTree = new ArrayList<Pair<String, List<? extends ListPojo>>>();
        // The root level has a null title, which onItemSelected and setupActionbar replace with
        // mTitle.
        mNavigationTree.add(new Pair<String, List<? extends ListPojo>>(null, nodes));

        showListPage(Pages.LIST1, nodes);

    }

    @Override
    protected FidelityListPojo buildTree(HashMap<String, Object> _newsItem) {

        FidelityListPojo element = FidelityConverter.fromJsonToPojo(_newsItem);
        // recupera le informazioni sulla possibilità di ricevere o meno
        // l'award
        fillAwardsFromSharedPreferences(element);

        List<HashMap<String, Object>> tempCategories = (List<HashMap<String, Object>>) _newsItem.get("children");
        if (tempCategories != null) {
            element.nodes = new ArrayList<FidelityListPojo>();
            for (HashMap<String, Object> itemnode : tempCategories) {
                if (isNodeValid(itemnode))
                    element.nodes.add(buildTree(itemnode));
            }
        }
        return element;
    }

    /*
     * @return true per una categoria, true o false per un item a second della
     * data
     */
    private boolean isNodeValid(HashMap<String, Object> itemnode) {
        // Categories and unknown types are kept; an item is kept only while now lies strictly
        // between start and end, each parsed as midnight of a dd-MM-yyyy day, so the item is
        // dropped from midnight of its end day onward.
        boolean toRet = true;

        if (itemnode.get("type").equals("category")) {
            toRet = true;
        } else if (itemnode.get("type").equals("item")) {
            String startDate = (String) ((HashMap<String, Object>) itemnode.get("date")).get("start");
            String endDate = (String) ((HashMap<String, Object>) itemnode.get("date")).get("end");
            Date start = convertToDate(startDate);
            Date end = convertToDate(endDate);

            Date currentDate = new Date();
            if ((start.compareTo(currentDate) < 0) && (end.compareTo(currentDate) > 0))
                toRet = true;
            else
                toRet = false;
        }
        return toRet;
    }

    private Date convertToDate(String sdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Falls back to the moment of the call; because isNodeValid takes currentDate afterwards,
        // an unparseable end drops the item, while an unparseable start normally counts as already
        // begun.
        Date toRet = new Date();
        try {
            toRet = sdf.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return toRet;
    }

    /**
     * recupera le informazioni sulla possibilità di ricevere o meno l'award
     * dalle preferences
     *
     * @param element
     */
    private void fillAwardsFromSharedPreferences(FidelityListPojo element) {
        // Key is the adapter's prefix plus the node id; the flags are overwritten only when a
        // stored CheckedAward parses, otherwise they keep their values and the IOException is just
        // logged.
        String check = mSharedPreferences.getString(FidelityAdapter.SHARED_PREFERENCES_KEY + element.id, "");
        if (check != null) {
            try {
                CheckedAward object = mMapper.readValue(check, CheckedAward.class);
                if (object != null) {
                    element.isGetAward = object.mGetAward;
                    element.isLimitReached = object.mLimitReached;
                }
            } catch (IOException e) {
                Ln.e(e);
            }
        }
    }

    @Override
    public void onItemSelected(String newType, ListPojo pojo, int pos) {
        FidelityListPojo item = (FidelityListPojo) pojo;
        // Items open the detail page; any other type is handled as a category and drills one list
        // level deeper.
        if (item.type.equals("item")) {
            setCurrentPage(Pages.DETAIL.ordinal());

            // Joins the label stack into one tracking label, e.g. "Menu", "#A", "#B" give
            // "Menu#A#B".
            String cat = "";
            for (String i : currentCatDetail) {
                cat += i;
            }
            pageTitle = item.title;
            logTrackView(item.title, cat);
            // per la detail fornisce direttamente la lista
            List<FidelityListPojo> listItem = new ArrayList<FidelityListPojo>();
            listItem.add(item);
            // The detail level reuses the title of the level it was opened from, falling back to
            // mTitle at the root.
            String title = null;
            if (mNavigationTree != null && mNavigationTree.size() > 0) {
                title = (String) mNavigationTree.get(mNavigationTree.size() - 1).first;
            }
            if (title == null) {
                title = new String(mTitle);
            }
            mNavigationTree.add(new Pair<String, List<? extends ListPojo>>(title, listItem));

            mLastItem = item;
            // One detail page per module id is reused: when cachedPage finds it, the existing page
            // only gets the new item and refreshes.
            if (!cachedPage("details" + mId)) {
                mFidelityDetail = new FidelityDetail(this, item);
                pushPage(mFidelityDetail, "details" + mId, false);
            } else {
                mFidelityDetail.setElement(item);
                mFidelityDetail.updateUI();
            }

        } else {
            pageTitle = item.title;
            // Pushes both a label and a level, which showHighLightedList later pops together.
            currentCatDetail.add("#" + item.title);
            mNavigationTree.add(new Pair<String, List<? extends ListPojo>>(item.title, item.nodes));
            logTrackView(item.title);

            // Alternates pages so the new level appears on the page not currently shown.
            if (getCurrentPage() == Pages.LIST1.ordinal()) {
                showListPage(Pages.LIST2, item.nodes);
            } else {
                showListPage(Pages.LIST1, item.nodes);
            }
        }
    }

    @Override
    public void setupActionbar() {
        if (mNavigationTree == null) {
            super.setupActionbar(new String(mTitle));
        } else {
            // Depth picks the bar: at most one level shows the plain title, two levels a back
            // button titled with the top level, and three or more the custom bar titled with
            // pageTitle.
            int SIZE = mNavigationTree.size();
            if (SIZE > 2) {
                setupCustomActionbar(new String(pageTitle));
            } else if (SIZE > 1) {
                String title = (String) mNavigationTree.get(SIZE - 1).first;
                if (title == null)
                    title = new String(mTitle);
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

    public void backPage() {
        goBack();
    }

    @Override
    protected void setupCustomActionbar(final String title) {

        // back_button steps one level up and back_back_button returns to the first level; both
        // listeners go to the action bar through the ChangeActionbarLayout event.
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

    public void showHighLightedList() {
        setReverseAnimation();
        // A label is popped only when leaving a list, since opening a detail pushed none, and the
        // root label is never removed.
        if (getCurrentPage() != Pages.DETAIL.ordinal() && currentCatDetail.size() > 1) {
            currentCatDetail.remove(currentCatDetail.size() - 1);
        }

        // Needs at least two navigation entries, because after the pop the new top entry is read.
        mNavigationTree.remove(mNavigationTree.size() - 1);
        Pair<String, List<? extends ListPojo>> itemList = mNavigationTree.get(mNavigationTree.size() - 1);

        // Below the root the view is tracked with the level title, at the root without one.
        if (currentCatDetail.size() > 1) {
            logTrackView(itemList.first);
        } else {
            logTrackView();
        }

        // Shows the new top list on the page not currently displayed, matching the forward
        // alternation.
        if (getCurrentPage() == Pages.LIST1.ordinal()) {
            showListPage(Pages.LIST2, itemList.second);
        } else {
            showListPage(Pages.LIST1, itemList.second);
        }

    }

    @Override
    protected void showListPage(Pages page, List<? extends ListPojo> elements) {
        // Set first so that the check below picks the page being shown.
        setCurrentPage(page.ordinal());

        // Flags are reread on every display so that changes saved while browsing show up when
        // returning to a list.
        for (ListPojo f : elements) {
            fillAwardsFromSharedPreferences((FidelityListPojo) f);
        }

        if (getCurrentPage() == Pages.LIST1.ordinal()) {
            // Each list page is created and pushed once under its tag; later calls only refill it,
            // refresh it and bring it back through cachedPage.
            if (mListPage1 == null) {
                mListPage1 = new FidelityListPage(this, "list" + mId + Pages.LIST1.toString(), R.layout.module_fidelity_list_item);
                mListPage1.setElements(elements);
                pushPage(mListPage1, "list" + mId + Pages.LIST1.toString(), true);
            } else {
                mListPage1.setElements(elements);
                mListPage1.updateUI();
                cachedPage("list" + mId + Pages.LIST1.toString());
            }
        } else {
            if (mListPage2 == null) {
                mListPage2 = new FidelityListPage(this, "list" + mId + Pages.LIST1.toString(), R.layout.module_fidelity_list_item);
                mListPage2.setElements(elements);
                pushPage(mListPage2, "list" + mId + Pages.LIST2.toString(), true);
            } else {
                mListPage2.setElements(elements);
                mListPage2.updateUI();
                cachedPage("list" + mId + Pages.LIST2.toString());
            }

        }

    }
}
