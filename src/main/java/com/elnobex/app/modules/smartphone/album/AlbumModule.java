/*
 * Presents a nested photo album tree as drill-down lists that end in a photo collage and then a
 * swipeable photo viewer. onSettingsLoaded builds AlbumPojo trees from the settings' data.nodes
 * and puts the root on mNavigationTree; selecting an album with children pushes them and shows
 * them on the list page that is not current, while a leaf album opens the collage. currentpage,
 * mNavigationTree and currentCatDetail move together: goBack and goToFirst unwind them, and
 * setupActionbar reads the stack depth to pick the action bar. Navigation steps report a tracking
 * view through logTrackView.
 */
package com.elnobex.app.modules.smartphone.album;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.album.pages.AlbumListPage;
import com.elnobex.app.modules.smartphone.album.pojo.AlbumConverter;
import com.elnobex.app.modules.smartphone.album.pojo.AlbumPojo;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.modules.smartphone.photogallery.fragments.PhotoGalleryCollageFragment;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class AlbumModule extends BaseSmartphoneFragment implements IListPageModule,IPhotoPageModule {
    /**
     * Screens the module can show; LIST1 and LIST2 are two reusable list page instances, so
     * drilling one level down swaps to the other one instead of building a new page.
     */
    protected enum Pages {
        LIST1,
        LIST2,
        COLLAGE,
        PHOTO;
    }
    /**
     * Navigation stack of (title, albums) pairs: index 0 is the root with a null title, each album
     * entered adds its title and children, and an opened leaf adds a one-element list holding
     * itself.
     */
    protected List<Pair<String,List<AlbumPojo>>> mNavigationTree;
    protected View mModuleview;
    protected Pages currentpage;
    protected View mContainer;
    protected ImageScrollFragment mImageScrollFragment;
    /**
     * Photos of the last opened leaf album, indexed by position in onShowPhoto and onChangePhoto
     * and reused when going back from the viewer to the collage.
     */
    protected List<Photo> savedListPhoto;
    protected AlbumListPage mListPage1;
    protected AlbumListPage mListPage2;
    protected PhotoGalleryCollageFragment mCollageFragment;
    /**
     * Tracking labels of the open leaf: albumCat is the joined breadcrumb and albumPag the leaf
     * title, kept so leaving the photo viewer can log the collage view again.
     */
    String albumCat, albumPag;
    /**
     * Tracking breadcrumb: starts with the module title, then gets one "#"-prefixed title per
     * non-leaf album entered; leaf albums add no entry.
     */
    protected ArrayList<String> currentCatDetail=new ArrayList<String>();

    public AlbumModule(HashMap<String, Object> node)
    {
        super(node);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater localInflater=inflater;
        // The settings-based inflater is used only when a parent container exists; otherwise the
        // given inflater is kept.
        if (container!=null)
            localInflater=loadSettings(inflater, container.getContext());


        mModuleview = localInflater.inflate(
                R.layout.module_generic, container, false);
        mContainer=mModuleview.findViewById(R.id.pageContainer);


        mContainer=mModuleview.findViewById(R.id.pageContainer);
        currentpage=Pages.LIST1;
        return mModuleview;
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> root) {
        List<AlbumPojo> elements = new ArrayList<AlbumPojo>();

        // Expects mSettings to hold a "data" map with a "nodes" list of maps; a missing key or
        // another type makes this line or the loop throw.
        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>)
                ((HashMap<String, Object>)mSettings.get("data")).get("nodes");
        for (HashMap<String, Object> i : nodes) {
            elements.add(buildTree(i));
        }
        currentCatDetail.add(new String(mTitle));
        mNavigationTree=new ArrayList<Pair<String,List<AlbumPojo>>>();
        // The root entry's null title is never shown, because a one-entry stack makes
        // setupActionbar use mTitle directly.
        mNavigationTree.add(new Pair<String,List<AlbumPojo>>(null,elements));
        showListPage(Pages.LIST1, elements);
    }
    /**
     * The first call for each page builds it and pushes it under the tag "list" + mId + page name
     * (mId "7" gives "list7LIST1"); later calls refill the existing page and bring it back with
     * cachedPage.
     */
    protected void showListPage(Pages listPage,List<AlbumPojo> elements) {
        currentpage=listPage;
        if (currentpage.equals(Pages.LIST1)) {
            if(mListPage1==null) {
                mListPage1 = new AlbumListPage(this,"list" + mId+Pages.LIST1.toString());
                mListPage1.setElements(elements);
                pushPage(mListPage1, "list" + mId+Pages.LIST1.toString(), true);
            }
            else{
                mListPage1.setElements(elements);
                mListPage1.updateUI();
                cachedPage("list" + mId+Pages.LIST1.toString());
            }
        }
        else
        {
            if(mListPage2==null) {
                mListPage2 = new AlbumListPage(this,"list" + mId+Pages.LIST2.toString());
                mListPage2.setElements(elements);
                pushPage(mListPage2, "list" + mId+Pages.LIST2.toString(), true);
            }
            else{
                mListPage2.setElements(elements);
                mListPage2.updateUI();
                cachedPage("list" + mId+Pages.LIST2.toString());
            }
        }
    }

    /**
     * Converts one JSON node, then recurses depth first into its "nodes" list in order; without
     * that key p.nodes stays as AlbumConverter set it.
     */
    private AlbumPojo buildTree(HashMap<String,Object> element)
    {
        AlbumPojo p=AlbumConverter.fromJsonToPojo(element);
        List<HashMap<String, Object>> nodes = (List<HashMap<String, Object>>) element.get("nodes");
        if(nodes!=null) {
            p.nodes = new ArrayList<AlbumPojo>();
            for (HashMap<String, Object> i : nodes) {
                p.nodes.add(buildTree(i));
            }
        }
        return p;
    }
    @Override
    public void onItemSelected(String moduleId,ListPojo element,int position)
    {
        AlbumPojo el=(AlbumPojo)element;
        // An empty child list marks a leaf album, which opens the collage; any other album goes
        // one list level down.
        if(el.nodes.isEmpty())
        {
            // leaf album: show its photos as a collage
            currentpage=Pages.COLLAGE;

            List<AlbumPojo> e=new ArrayList<AlbumPojo>();
            e.add(el);
            String n=element.title;
            if(n==null)
                n=new String(mTitle);
            // The title falls back to mTitle so the action bar has a label for this entry.
            mNavigationTree.add(new Pair<String,List<AlbumPojo>>(n,e));
            albumCat="";
            // Joins the breadcrumb into one category string, e.g. ["Album", "#Summer", "#Beach"]
            // gives "Album#Summer#Beach".
            for(String s:currentCatDetail)
            {
                albumCat+=s;
            }
            albumPag=el.title;
            logTrackView(albumPag,albumCat);
            // When cachedPage returns false the collage fragment is created and pushed; otherwise
            // the existing mCollageFragment is refilled with this leaf's photos.
            if(!cachedPage( "collage" + mId)) {
                mCollageFragment = new PhotoGalleryCollageFragment(mId, this);
                mCollageFragment.setSettings(el.photos);
                pushPage(mCollageFragment, "collage" + mId);
                savedListPhoto=el.photos;
            }
            else
            {
                mCollageFragment.setSettings(el.photos);
                mCollageFragment.setupUI();
                cachedPage("collage" + mId);
                savedListPhoto=el.photos;
            }
        }
        else{
            currentCatDetail.add("#"+el.title);
            mNavigationTree.add(new Pair<String,List<AlbumPojo>>(el.title, el.nodes));
            logTrackView(el.title);
            // The level below goes on whichever list page is not current, e.g. from LIST1 to
            // LIST2.
            if(currentpage==Pages.LIST1)
                showListPage(Pages.LIST2,el.nodes);
            else
                showListPage(Pages.LIST1,el.nodes);
        }

    }

    @Override
    public void onShowPhoto(String moduleId, String fragmentName, int position) {
        Ln.d("@@show photo in album module");
        // Photo events carrying another module's id are ignored.
        if(mId.equals(moduleId))
        {
            currentpage=Pages.PHOTO;
            logTrackView(savedListPhoto.get(position).getTitle(),mAlias);
            // A new viewer is built on each open and starts at the tapped position.
            if(fragmentName.equals("ImageScrollFragment"))
            {
                mImageScrollFragment=new ImageScrollFragment(this,true);
                mImageScrollFragment.setSettings(savedListPhoto,mId);
                mImageScrollFragment.setCurrentItem(position);
                pushPage(mImageScrollFragment, "photos" + mId,true);
            }
        }
    }

    @Override
    public void goBack()
    {
        try {
            // Back first closes an open zoom in the photo viewer; navigation moves back only when
            // no viewer exists or closeZoom returns false.
            if(mImageScrollFragment==null || !mImageScrollFragment.closeZoom()) {
                setReverseAnimation();

                // Opening a photo pushed nothing onto the stacks, so back from the viewer just
                // refills the collage with savedListPhoto.
                if (currentpage == Pages.PHOTO) {
                    logTrackView(albumPag,albumCat);
                    currentpage = Pages.COLLAGE;
                    mCollageFragment.setSettings(savedListPhoto);
                    mCollageFragment.setupUI();
                    cachedPage("collage" + mId);
                } else {
                    // Leaf albums pushed no breadcrumb, so only leaving a list level pops one.
                    if(currentpage!=Pages.COLLAGE)
                        currentCatDetail.remove(currentCatDetail.size() - 1);
                    // Pops the current level and shows the entry below, e.g. [root, A, leaf] on
                    // COLLAGE becomes [root, A] and A's children go on LIST1, since COLLAGE is not
                    // LIST1.
                    mNavigationTree.remove(mNavigationTree.size() - 1);
                    Pair<String, List<AlbumPojo>> e = mNavigationTree.get(mNavigationTree.size() - 1);
                    // With only the module title left in the breadcrumb, the root view is logged
                    // without a label.
                    if (currentCatDetail.size() != 1)
                        logTrackView(currentCatDetail.get(currentCatDetail.size() - 1));
                    else
                        logTrackView();
                    if (currentpage == Pages.LIST1)
                        showListPage(Pages.LIST2, e.second);
                    else
                        showListPage(Pages.LIST1, e.second);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures while going back are logged here and not rethrown.
            Ln.e(ex.getMessage(), ex);
        }
    }

    /**
     * Keeps only the root entry of the stack and shows the root albums on the list page that is
     * not current.
     */
    private void goToFirst()
    {
        setReverseAnimation();
        logTrackView();
        Pair<String, List<AlbumPojo>> e = mNavigationTree.get(0);
        mNavigationTree.clear();
        mNavigationTree.add(e);
        if (currentpage == Pages.LIST1)
            showListPage(Pages.LIST2, e.second);
        else
            showListPage(Pages.LIST1, e.second);
    }
    @Override
    public void setupActionbar() {

        // Stack depth picks the bar: more than two entries gets back and back-to-root buttons, two
        // gets a plain back button, one or none gets only the module title; the shown title is the
        // top entry's, or mTitle when that is null.
        if (mNavigationTree != null && mNavigationTree.size() > 2) {
            String n = mNavigationTree.get(mNavigationTree.size() - 1).first;
            if (n == null) {
                n = new String(mTitle);
            }
            setupCustomActionbar(n);
        } else if (mNavigationTree != null && mNavigationTree.size() > 1) {
            String n = mNavigationTree.get(mNavigationTree.size() - 1).first;
            if (n == null) {
                n = new String(mTitle);
            }
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }

            }, n);
        } else {
            super.setupActionbar(new String(mTitle));
        }
    }

    private void setupCustomActionbar(String title) {

        // Maps button view ids of the actionbar_back_back layout to their handlers; the
        // ChangeActionbarLayout event carries them together with the title.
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
    public void onChangePhoto(int position) {
        // Logs a view for each photo the viewer moves to, with the module alias as category.
        logTrackView(savedListPhoto.get(position).getTitle(),mAlias);
    }
}
