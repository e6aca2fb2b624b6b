/*
 * Shows a module made of two pages, a multimedia detail page built from the settings' "data" map
 * and a credits page, and switches between them. onCreateView builds tags that carry the module id
 * and sets the state to NO_PAGE. When settings arrive, onSettingsLoaded shows the detail page.
 * mCurrentPage is the state that onBackPressed and setupActionbar read to decide where back leads
 * and which action bar to show. A page is built and pushed under its tag only when cachedPage
 * reports false for that tag.
 */
package com.elnobex.app.modules.smartphone.homebase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.homebase.page.CreditsPage;
import com.elnobex.app.services.events.BackPressedEvent;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.SystemBackPressedEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.MultimediaDetailPage;
import com.elnobex.app.ui.core.library.PhotoDetailPage;
import com.elnobex.app.ui.core.library.VideoDetailPage;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.event.Observes;

@SuppressLint("UseSparseArrays")
public class HomebaseModule extends BaseSmartphoneFragment implements IMultimediaPage {

    View mModuleview;
    View mContainer;

    private String mDetailTag;

    /**
     * NO_PAGE covers the time between view creation and the first detail page, so the first
     * showDetailPage can skip view tracking.
     */
    private enum Pages { DETAIL, CREDITS, NO_PAGE  };

    private String mCreditsTag;
    private Pages mCurrentPage;

    public HomebaseModule(HashMap<String, Object> module) {
        super(module);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a container, settings are loaded through its context and the returned inflater
        // replaces the given one; without a container the given inflater is kept.
        inflater = container != null

                ? loadSettings(inflater, container.getContext())
                : inflater;

        mModuleview = inflater.inflate(R.layout.module_generic, container, false);

        mContainer = mModuleview.findViewById(R.id.pageContainer);

        // The module id goes into each tag, so separate instances of this module keep separate
        // cached pages; an id of 7 gives "detail_7" and "credits_7".
        mDetailTag = "detail_" + mModule.get("id");
        mCreditsTag = "credits_" + mModule.get("id");
        mCurrentPage = Pages.NO_PAGE;

        return  mModuleview;
    }


    /**
     * Every module instance observes the same event, so only the instance matching the current
     * module reacts. From the credits page, back returns to the detail page; on the detail page,
     * or before any page is shown, back is handed on as a system back press.
     */
    public void onBackPressed(@Observes BackPressedEvent event){

        if(mId.equals(mApplicationService.getCurrentModule())){
            if(Pages.CREDITS.ordinal() != mCurrentPage.ordinal()) {
                mEventManager.fire(new SystemBackPressedEvent());
            }else{
                showDetailPage();
            }

        }
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        showDetailPage();
    }

    /**
     * A view is tracked only when leaving a page that was already shown. The first call, from
     * onSettingsLoaded while the state is still NO_PAGE, does not log. The state is set before the
     * cache check, so it changes even when a cached page is reused.
     */
    private void showDetailPage() {
        if (mCurrentPage != Pages.NO_PAGE) {
            logTrackView();
        }
        mCurrentPage = Pages.DETAIL;
        if(!cachedPage(mDetailTag)) {
            MultimediaDetailPage detail = buildDetailPage(mDetailTag, mSettings);
            pushPage(detail, mDetailTag);
        }
    }

    /**
     * Also reached from the about button that handleDetailPage puts in the home action bar.
     */
    public void showCreditsPage(){
        mCurrentPage = Pages.CREDITS;
        if(!cachedPage(mCreditsTag)) {
            CreditsPage credits = buildCreditsPage(mCreditsTag, mSettings);
            pushPage(credits, mCreditsTag);
        }
    }

    /**
     * Photos take priority: when both lists have entries, only the photo page is built. Returns
     * null when both lists are missing or empty.
     */
    private MultimediaDetailPage buildDetailPage(String detailTag, HashMap<String, Object> settings) {
        MultimediaDetailPage detailPage = null;

        HashMap<String,Object> data = (HashMap<String,Object>)settings.get("data");

        String title = (String)data.get("title");
        String content = (String)data.get("content");
        Object photos = data.get("photos");
        Object videos = data.get("videos");

        if(photos != null && ((List)photos).size() >0)
            detailPage = getPhotoDetail(title,content,photos);
         else if(videos != null && ((List)videos).size() >0)
            detailPage = getVideoDetail(title, content, videos);

          return detailPage;
    }




    private PhotoDetailPage getPhotoDetail(String title, String content, Object photos){
        PhotoDetailPage detail = new PhotoDetailPage(this);
        detail.setTitleColor(mApplicationService.getAppConfiguration().styles.color);
        detail.setTitle(title);
        detail.setContent(content);
        @SuppressWarnings("unchecked") List<String> photoList = (ArrayList<String>) photos;
        detail.setPhotos(photoList);

        return detail;
    }

    private VideoDetailPage getVideoDetail(String title, String content, Object videos){

        // Unlike the photo page, the video page takes the title color through its constructor.
        VideoDetailPage detail = new VideoDetailPage(this, mApplicationService.getAppConfiguration().styles.color);
        detail.setTitle(title);
        detail.setContent(content);
        @SuppressWarnings("unchecked") List<String> videoList = (ArrayList<String>) videos;
        detail.setVideos(videoList);

        return detail;
    }

    /**
     * Labels come from the "labels" map and owner data from the "data" map. The powered-by lines
     * stay null unless they are shown, and CreditsPage hides that block when they are null.
     */
    private CreditsPage buildCreditsPage(String creditsTag, HashMap<String, Object> settings) {


        HashMap<String,Object> data = (HashMap<String,Object>)settings.get("data");
        HashMap<String,Object> labels = (HashMap<String,Object>)settings.get("labels");

        String moduleTitle = (String)settings.get("name");
        String appName = mApplicationService.getAppName();
        String madeByLabel = (String)labels.get("home_base_credits_made_by");
        String madeByOwner  = (String)data.get("madeBy");
        String copyrights = (String)labels.get("home_base_credits_copyrights");


        String credits = (String)data.get("credits");
        boolean showPoweredBy = false;
        // Boolean.valueOf accepts "true" in any letter case and treats every other string as
        // false. For example, credits "True" with an empty madeBy gives false, and credits "yes"
        // gives false whatever madeBy holds.
        if(credits != null && Boolean.valueOf(credits) && (madeByOwner != null && madeByOwner.length() > 0))
            showPoweredBy = true;

        String poweredByLine1 = null;
        if(showPoweredBy)
            poweredByLine1 = (String)labels.get("home_base_credits_elnobex_credits_top");

        String poweredByLine2 = null;
        if(showPoweredBy)
            poweredByLine2 =  (String)labels.get("home_base_credits_elnobex_credits_bottom");

        CreditsPage creditsPage = new CreditsPage(this);
        creditsPage.setParams(moduleTitle, appName, madeByLabel, madeByOwner, copyrights, poweredByLine1, poweredByLine2);

        return creditsPage;
    }

    /**
     * The choice depends on mCurrentPage, so this must be called after the page state has changed.
     * Away from the detail page, a back button is shown that plays the reverse animation and
     * returns to the detail page.
     */
    @Override
    public void setupActionbar() {
        if(Pages.DETAIL.ordinal() == mCurrentPage.ordinal()) {
            handleDetailPage();
        } else{

            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    setReverseAnimation();
                    showDetailPage();
                }
            });
        }
    }

    /**
     * Builds the home action bar, with the drawer and about buttons keyed by view id. The about
     * button is shown only when "showAboutPage" parses as true, and is otherwise removed from the
     * layout with GONE.
     */
    private void handleDetailPage(){
        HashMap<String,Object> data = (HashMap<String,Object>)mSettings.get("data");

        Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();

        actions.put(R.id.drawer_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEventManager.fire(new OpenDrawerEvent());
            }
        });

        actions.put(R.id.about_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCreditsPage();
            }
        });

        mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_home, actions));

        String showAboutPage = (String)data.get("showAboutPage");

        boolean enableCredits = false;

        if(showAboutPage != null && Boolean.valueOf(showAboutPage))
            enableCredits = true;

        ((BaseActionbarActivity)getActivity()).setActionBarButtonVisibility(R.id.about_button, enableCredits ? View.VISIBLE: View.GONE);
    }

    /**
     * A value of "3" is tracked as "visualizzo video#3" under the "home video" category and the
     * module alias.
     */
    @Override
    public void logEvent(String value) {
        mTracking.onEvent("home video", "visualizzo video#"+value,mAlias);
    }

    @Override
     public void logViewPage(String pag) {
        logTrackView(pag);
    }

}
