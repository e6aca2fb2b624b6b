/*
 * Shows a home navigation module whose home page is a photo or video page with one-tap entries,
 * built from the settings' "data" map after converting it to a HomeNavigationPojo. A credits page
 * can be opened from the about button. mCurrentPage starts as HOME and decides how back presses
 * and the action bar behave. The converted pojo reaches loadHomePage only from onSettingsLoaded.
 * Back navigation calls loadHomePage with null, which switches the state and builds nothing.
 */
package com.elnobex.app.modules.smartphone.homenavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.homebase.page.CreditsPage;
import com.elnobex.app.modules.smartphone.homenavigation.page.OneTapPhotoDetailPage;
import com.elnobex.app.modules.smartphone.homenavigation.page.OneTapVideoDetailPage;
import com.elnobex.app.modules.smartphone.homenavigation.pojo.HomeNavigationConverter;
import com.elnobex.app.modules.smartphone.homenavigation.pojo.HomeNavigationPojo;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.events.BackPressedEvent;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.SystemBackPressedEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.MultimediaDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.event.Observes;

public class HomeNavigationModule extends BaseSmartphoneFragment implements IMultimediaPage {

    View mModuleview;
    View mContainer;

    /**
     * Tag prefixes; joined with mId they give a tag per instance, such as "home_7" and
     * "credits_7".
     */
    private static String HOME = "home";
    private static String CREDITS = "credits";

    private enum Pages { HOME, CREDITS };

    private Pages mCurrentPage;

    @Inject
    protected SettingsService mSettingsService;

    public HomeNavigationModule(HashMap<String, Object> module) {
        super(module);
    }

    /**
     * Only the instance matching the current module reacts. From credits, back switches the state
     * to HOME through loadHomePage(null); on the home page, back is handed on as a system back
     * press.
     */
    public void onBackPressed(@Observes BackPressedEvent event){
        if(mId.equals(mApplicationService.getCurrentModule())){
            if(Pages.CREDITS.ordinal() != mCurrentPage.ordinal()) {
                mEventManager.fire(new SystemBackPressedEvent());
            }else{
                loadHomePage(null);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a container, settings are loaded through its context and the returned inflater is
        // used; otherwise the given inflater is kept.
        inflater = container != null
                ? loadSettings(inflater, container.getContext())
                : inflater;

        mModuleview = inflater.inflate(R.layout.module_generic, container, false);

        mContainer = mModuleview.findViewById(R.id.pageContainer);
        mCurrentPage = Pages.HOME;

        return  mModuleview;
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {

        // The raw "data" map is converted into a pojo once per settings load, and only this path
        // gives loadHomePage a non-null pojo.
        HashMap<String, Object> data = (HashMap<String, Object>) settings.get("data");

        //app json converted into pojo
        HomeNavigationPojo homeNavigationPojo = HomeNavigationConverter.fromJsonToPojo(data);

        loadHomePage(homeNavigationPojo);
        // Unlike HomebaseModule, a view is logged on every settings load, after the home page has
        // been handled.
        logTrackView();
    }

    /**
     * Photos take priority over videos, and both page types receive the same one-tap list and
     * layout. Returns null when neither list has entries.
     */
    private MultimediaDetailPage buildDetailPage(HomeNavigationPojo homeNavigationPojo) {

        MultimediaDetailPage detailPage = null;

        String title = homeNavigationPojo.title;
        List<String> photos = homeNavigationPojo.photos;
        List<String> videos = homeNavigationPojo.videos;
        ArrayList<OneTap> onetaps = (ArrayList<OneTap>) homeNavigationPojo.onetaps;

        if(homeNavigationPojo.photos != null && homeNavigationPojo.photos.size() >0) {
            OneTapPhotoDetailPage photoPage = new OneTapPhotoDetailPage(this, photos, onetaps, homeNavigationPojo.layout);
            detailPage = photoPage;
            photoPage.setTitleColor(mApplicationService.getAppConfiguration().styles.color);
            photoPage.setTitle(title);
            photoPage.setId(mId);
        }
        else if(videos != null && videos.size() >0) {
            OneTapVideoDetailPage videoPage = new OneTapVideoDetailPage(this, videos, onetaps, mApplicationService.getAppConfiguration().styles.color, homeNavigationPojo.layout);
            detailPage = videoPage;
            videoPage.setTitle(title);
            videoPage.setId(mId);
        }


        return detailPage;
    }


    /**
     * The state is set first, so it changes even when nothing is pushed. A page is built only when
     * the tag has no cached page and a pojo is given; with null, as from back handling, no new
     * page is created.
     */
    private void loadHomePage(HomeNavigationPojo homeNavigationPojo) {
        mCurrentPage = Pages.HOME;
        String homeTag = HOME +"_"+mId;
        if(!cachedPage(homeTag) && homeNavigationPojo != null) {
            MultimediaDetailPage detail = buildDetailPage(homeNavigationPojo);
            pushPage(detail, homeTag);
        }
    }

    /**
     * Reached from the about button that handleDetailPage adds to the home action bar.
     */
    public void showCreditsPage(){
        mCurrentPage = Pages.CREDITS;
        String creditTag = CREDITS +"_"+mId;
        if(!cachedPage(creditTag)) {
            CreditsPage credits = buildCreditsPage(creditTag, mSettings);
            pushPage(credits, creditTag);
        }
    }



    @Override
    public void logEvent(String value) {
        mTracking.onEvent("home navigation video", "visualizzo video#"+value,mAlias);
    }

    @Override
    public void logViewPage(String pag) {
        logTrackView(pag);
    }

    /**
     * Reads the same label and data keys as the home base credits, so both modules render the same
     * credits text for the same settings.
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
        // Boolean.valueOf treats only "true", in any letter case, as true. For example, credits
        // "TRUE" with madeBy "x" shows the powered-by lines, and an empty madeBy hides them.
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
     * Builds the home action bar, with the drawer and about buttons keyed by view id. The about
     * button is shown only when "showAboutPage" parses as true.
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

    @Override
    public void setupActionbar() {
        // Reads mCurrentPage, so this must be called after the state changes. On credits, the back
        // button plays the reverse animation and switches back to HOME without rebuilding the
        // page.
        if(Pages.HOME.ordinal() == mCurrentPage.ordinal()) {
            handleDetailPage();
        } else{

            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    setReverseAnimation();
                    loadHomePage(null);
                }
            });
        }
    }

}
