/*
 * Runs an event calendar screen as a small page state machine. Once settings load, showListPage
 * splits the configured events into future and past lists by timestamp. Tab, item, link and image
 * callbacks then push new pages or re-show cached ones by string key. An int current-page code,
 * set before each navigation step, is what setupActionbar and onBackPressed switch on to pick
 * actionbar and back behaviour. The event lists, the open detail event, and the reusable detail,
 * web, image and photo pages live in fields shared by these callbacks. showListPage must have
 * filled the lists before either tab callback runs.
 */
package com.elnobex.app.modules.smartphone.eventcalendar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.eventcalendar.pages.EventCalendarDetailPage;
import com.elnobex.app.modules.smartphone.eventcalendar.pages.WebSitePage;
import com.elnobex.app.modules.smartphone.eventcalendar.pojo.EventConverter;
import com.elnobex.app.modules.smartphone.eventcalendar.pojo.EventPojo;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.fragments.ImageScrollFragment;
import com.elnobex.app.services.events.BackPressedEvent;
import com.elnobex.app.services.events.SystemBackPressedEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.TabbedListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;
import com.elnobex.app.ui.core.library.interfaces.ITabbedListPageModule;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.GenericListenerResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.event.Observes;
import roboguice.util.Ln;

public class EventCalendarModule extends BaseSmartphoneFragment implements IListPageModule, IListPageZoomModule, ITabbedListPageModule, IPhotoPageModule {
    public static final String TAG = "EventCalendar";
    /**
     * Static, so shared by all instances; each onCreateView reloads both from the messages
     * service. They label the tabs, tag tracked views and name the detail category.
     */
    private static String PAST_TAB_LABEL;
    private static String FUTURE_TAB_LABEL;

    /**
     * Chooses which tab showListPage restores; the two tab callbacks set it.
     */
    private boolean mIsEventFuture = true;

    protected View mContainer;
    protected View mModuleview;
    protected TextView mMessageNoEventText;

    /**
     * Current-page codes read by setupActionbar and onBackPressed; that method also uses the
     * literals 100 to 102 for the map and track actionbars.
     */
    private static final int TAB_PAST = 1;
    private static final int TAB_FUTURE = 2;
    private static final int DETAIL = 3;
    private static final int DETAIL_PHOTO = 4;
    private static final int WEB = 5;

    /**
     * Tinted semi-transparent while past events show, and reset to transparent for the future tab
     * and the detail page.
     */
    protected View mPastEventTransparence;

    /**
     * Joined with mId to form the cache keys of the two list pages; for example, mId "7" gives
     * "future_list_7" and "past_list7".
     */
    private static final String FUTURE_LIST = "future_list_";
    private static final String PAST_LIST = "past_list";

    /**
     * Filled only when showListPage rebuilds, so both stay null until its first cache miss.
     */
    private ArrayList<EventPojo> mElementsFuture;
    private ArrayList<EventPojo> mElementsPast;

    private EventCalendarDetailPage mDetailPage;
    private WebSitePage mWebPage;
    private ImageDetailPage mImgDetail;

    /**
     * Category and page labels of the open detail; they are logged again when returning to detail
     * from the photo or map pages.
     */
    public String currentCatDetail;
    public String currentPagDetail;
    public EventPojo mCurrentDetailPojo;

    /**
     * Title and link of the open event, read by the detail actionbar's share button.
     */
    private String mCurrentEventDetailTitle = "";
    private String mCurrentEventDetailLink = "";

    public EventCalendarModule(HashMap<String, Object> settings) {
        super(settings);
    }

    /**
     * The inflater from loadSettings is used only when a container exists. The page code starts at
     * 2, the TAB_FUTURE code, so the first actionbar is the list one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setDisableAnimation();

        LayoutInflater generateInflater = inflater;
        if (container != null) {
            generateInflater = loadSettings(inflater, container.getContext());

        }
        this.setCurrentPage(2);

        PAST_TAB_LABEL = mMessagesService.getMessage("event_calendar_past_events");
        FUTURE_TAB_LABEL = mMessagesService.getMessage("event_calendar_future_events");

        mModuleview = generateInflater.inflate(R.layout.module_generic_tabs, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);
        mMessageNoEventText = (TextView) mModuleview.findViewById(R.id.message);
        mMessageNoEventText.setText(mMessagesService.getMessage("event_calendar_no_events"));
        mMessageNoEventText.setTextColor(mSettingsService.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
        mPastEventTransparence = (View) mModuleview.findViewById(R.id.pastEvents);
        mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.transparent));

        return mModuleview;
    }

    /**
     * The list page is first built here, only after the settings it reads have loaded.
     */
    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        showListPage();
    }

    /**
     * Acts only while this module is current. On the detail page it returns to the list with a
     * reverse animation; on any other page it passes the press on as a SystemBackPressedEvent.
     */
    public void onBackPressed(@Observes BackPressedEvent event) {
        Ln.d("@@ BackPressedEvent");
        if (mId.equals(mApplicationService.getCurrentModule())) {
            if (DETAIL != this.getCurrentPage()) {
                mEventManager.fire(new SystemBackPressedEvent());
            } else {
                this.setReverseAnimation();
                showListPage();
            }
        }
    }

    /**
     * Re-shows the active tab's list page when it is cached. Otherwise it rebuilds both event
     * lists from settings and pushes only the future list page; the past page is built later by
     * onRightTabSelected.
     */
    protected void showListPage() {
        String pageId;
        if (mIsEventFuture) {
            mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.setCurrentPage(TAB_FUTURE);
            pageId = FUTURE_LIST + mId;
        } else {
            // style
            if ("dark".equals(mAppTint)) {
                mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.black_transparent));
            } else {
                mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.white_transparent));
            }
            this.setCurrentPage(TAB_PAST);
            pageId = PAST_LIST + mId;
        }

        // On a cache hit nothing is rebuilt, so the earlier lists and the message visibility stay
        // as they were.
        if (cachedPage(pageId)) {
            return;
        }

        mElementsFuture = new ArrayList<EventPojo>();
        mElementsPast = new ArrayList<EventPojo>();

        EventPojo item;
        // Expects settings to hold a "data" map with an "events" list of maps; if either is
        // missing, a NullPointerException is thrown before or in the loop below.
        HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");

        List<HashMap<String, Object>> events = (List<HashMap<String, Object>>) data.get("events");

        // This loop only logs each data entry at debug level and does not touch the lists.
        Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry mEntry = iter.next();
            Ln.d("@@ iter: " + mEntry.getKey() + " : " + mEntry.getValue());
        }

        // The time is read once, so every event is compared with the same instant.
        Date currentDate = Calendar.getInstance().getTime();

        for (HashMap<String, Object> i : events) {
            item = EventConverter.fromJsonToPojo(i);
            // The timestamp string is parsed as epoch milliseconds. An event strictly before now
            // is past; one at or after now is future and gets lastOnToP set, so "0" lands in the
            // past list. A null or non-numeric timestamp throws NumberFormatException.
            if (new Date(Long.parseLong(item.timestamp)).before(currentDate)) {
                mElementsPast.add(item);
            } else {
                item.lastOnToP = true;
                mElementsFuture.add(item);
            }
        }

        // "no events" message
        if (! mElementsFuture.isEmpty()) {
            // Only the future list decides the message here, because the future page is the one
            // pushed below.
            mMessageNoEventText.setVisibility(View.GONE);
        } else {
            mMessageNoEventText.setVisibility(View.VISIBLE);
        }

        // Both lists are ordered by EventPojo's own compareTo.
        Collections.sort(mElementsFuture);
        Collections.sort(mElementsPast);

        // The page id is the int code joined to mId, so TAB_FUTURE with mId "7" gives "27".
        // onItemSelected compares against this same form, which differs from the cache key passed
        // to pushPage.
        TabbedListPage pageFuture = new TabbedListPage(this, TAB_FUTURE + mId, R.layout.module_eventcalendar_list_tem);
        // The first argument is true here and false on the past page.
        pageFuture.setupTabSelection(true, FUTURE_TAB_LABEL, PAST_TAB_LABEL);
        pageFuture.setElements(mElementsFuture);
        pushPage(pageFuture, FUTURE_LIST + mId);
    }

    /**
     * Records tracking labels and opens a detail page for the tapped event. The cast to EventPojo
     * comes before the page-id check, so any other pojo type throws ClassCastException.
     */
    @Override
    public void onItemSelected(String pageId, ListPojo pojo, int index) {
        this.setCurrentPage(DETAIL);

        // Any id other than the future list id counts as the past category.
        if (pageId.equals(TAB_FUTURE + mId))
            currentCatDetail = FUTURE_TAB_LABEL;
        else
            currentCatDetail = PAST_TAB_LABEL;

        mCurrentDetailPojo = (EventPojo) pojo;
        currentPagDetail = pojo.title;

        logTrackView(currentPagDetail, currentCatDetail);

        mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (pageId.equals(TAB_FUTURE + mId) || pageId.equals(TAB_PAST + mId)) {
            // A new detail page is built on every selection, and onChangePhoto then works on it.
            mDetailPage = new EventCalendarDetailPage(this, mContainer.getContext());

            EventPojo p = (EventPojo) pojo;
            mCurrentEventDetailTitle = p.title;
            // Kept for the share button, which handleDetailActionbar enables only for a non-empty
            // link.
            mCurrentEventDetailLink = p.link;

            mDetailPage.setElement(p);
            pushPage(mDetailPage, "detail_" + mId, true);
        }
    }

    /**
     * Shows url in one shared WebSitePage: a cached page is reused through updateUI, otherwise a
     * new one is created whose callback returns to the cached detail page with a reverse
     * animation.
     */
    public void onSelected(String url) {
        this.setCurrentPage(WEB);
        if (cachedPage("web_page" + mId)) {
            mWebPage.updateUI(url);
            cachedPage("web_page" + mId);
            return;
        }

        mWebPage = new WebSitePage(this, mId, new GenericListenerResponse() {
            @Override
            public void onCallback(String selectedUrl) {
                EventCalendarModule.this.setCurrentPage(DETAIL);
                EventCalendarModule.this.setReverseAnimation();
                EventCalendarModule.this.cachedPage("detail_" + mId);
            }
        }, url, true);

        pushPage(mWebPage, "web_page" + mId, true);
    }

    /**
     * Switches to the cached future list page without animation. This relies on showListPage
     * having filled mElementsFuture and pushed that page.
     */
    @Override
    public void onLeftTabSelected() {
        // style
        mIsEventFuture = true;
        this.logTrackView(FUTURE_TAB_LABEL);
        this.setDisableAnimation();

        this.setCurrentPage(TAB_FUTURE);
        mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (!mElementsFuture.isEmpty()) {
            mMessageNoEventText.setVisibility(View.GONE);
        } else {
            mMessageNoEventText.setVisibility(View.VISIBLE);
        }
        cachedPage(FUTURE_LIST + mId);
    }

    /**
     * Switches to the past list, building its page on the first selection and reusing the cached
     * one after that. The overlay is tinted only when past events exist.
     */
    @Override
    public void onRightTabSelected() {
        // style
        mIsEventFuture = false;
        this.logTrackView(PAST_TAB_LABEL);
        this.setDisableAnimation();

        this.setCurrentPage(TAB_PAST);
        if (! mElementsPast.isEmpty()) {
            // style
            if ("dark".equals(mAppTint)) {
                mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.black_transparent));
            } else {
                mPastEventTransparence.setBackgroundColor(getResources().getColor(R.color.white_transparent));
            }
            mMessageNoEventText.setVisibility(View.GONE);
        } else {
            mMessageNoEventText.setVisibility(View.VISIBLE);
        }

        // A cached page already holds mElementsPast, so no new page is built.
        if (cachedPage(PAST_LIST + mId)) {
            return;
        }

        TabbedListPage pagePast = new TabbedListPage(this, TAB_PAST + mId, R.layout.module_eventcalendar_list_tem);
        pagePast.setupTabSelection(false, FUTURE_TAB_LABEL, PAST_TAB_LABEL);
        pagePast.setElements(mElementsPast);
        pushPage(pagePast, PAST_LIST + mId);
    }

    public void logTabMap(String pag, String cat) {
        logTrackView(pag, cat);
    }

    /**
     * Picks the actionbar from the current page code, so setCurrentPage must run before a page is
     * pushed or re-shown. Each back listener sets the code it returns to before showing that page
     * from cache.
     */
    @Override
    public void setupActionbar() {
        if (TAB_FUTURE == this.getCurrentPage() || TAB_PAST == this.getCurrentPage()) {
            super.setupActionbar();
        } else if (100 == this.getCurrentPage()) {
            // Code 100 uses the fullscreen map actionbar: its first listener returns to detail,
            // and its second opens a TrackPage.
            MapWrapper.handleFullscreenMapActionbar(mTitle, mAppTint, new GenericListener() {
                @Override
                public void onCallback() {
                    EventCalendarModule.this.logTrackView(currentPagDetail, currentCatDetail);
                    // Map fullscreen case only called from detail page
                    EventCalendarModule.this.setReverseAnimation();
                    EventCalendarModule.this.setCurrentPage(DETAIL);
                    EventCalendarModule.this.cachedPage("detail_" + mId);
                }
            }, new GenericListener() {
                @Override
                public void onCallback() {
                    // Builds a one-element POI list from the open event's id, position and title;
                    // mCurrentDetailPojo is set by onItemSelected.
                    List<MapPoi> tmpCurrentLabel = new ArrayList<>();
                    tmpCurrentLabel.add(new MapPoi(mCurrentDetailPojo.id, mCurrentDetailPojo.latitude, mCurrentDetailPojo.longitude, mCurrentDetailPojo.title, null));
                    TrackPage.showPage(EventCalendarModule.this, tmpCurrentLabel);
                }
            }, null, mEventManager);
        } else if (101 == this.getCurrentPage()) {
            // Code 101 goes back to code 100 and the cached MapPage; its second listener shows
            // TrackDetailPage with mCachedRouteJson.
            MapWrapper.handleTrackingActionbar(new GenericListener() {
                @Override
                public void onCallback() {
                    EventCalendarModule.this.setReverseAnimation();
                    EventCalendarModule.this.setCurrentPage(100);
                    EventCalendarModule.this.cachedPage(MapPage.getTag(EventCalendarModule.this));
                }
            }, new GenericListener() {
                @Override
                public void onCallback() {
                    TrackDetailPage.showPage(EventCalendarModule.this, mCachedRouteJson);
                }
            }, null, mEventManager);
        } else if (102 == this.getCurrentPage()) {
            // Code 102 goes back to code 101 and the cached TrackPage, under the route-details
            // title.
            this.addBackActionbar(new IBackListener() {
                @Override
                public void onBack() {
                    EventCalendarModule.this.setReverseAnimation();
                    EventCalendarModule.this.setCurrentPage(101);
                    EventCalendarModule.this.cachedPage(TrackPage.getTag(EventCalendarModule.this));
                }
            }, mMessagesService.getMessage("maps_route_details"));
        } else if (DETAIL_PHOTO == this.getCurrentPage()) {
            this.addBackActionbar(new IBackListener() {
                @Override
                public void onBack() {
                    // A back press first tries to close an open zoom in the photo scroller. Only
                    // when closeZoom returns false does it fall through to the detail page.
                    if (DETAIL_PHOTO == EventCalendarModule.this.getCurrentPage() && null != mImageScrollFragment) {
                        if (mImageScrollFragment.closeZoom()) {
                            return;
                        }
                    }

                    EventCalendarModule.this.logTrackView(currentPagDetail, currentCatDetail);
                    EventCalendarModule.this.setReverseAnimation();
                    EventCalendarModule.this.setCurrentPage(DETAIL);
                    EventCalendarModule.this.cachedPage("detail_" + mId);
                }
            }, "");
        } else if (DETAIL == this.getCurrentPage()) {
            this.handleDetailActionbar();
        } else if (WEB == this.getCurrentPage()) {
            this.handleWebpageActionbar();
        } else {
            // Fallback for any code not handled above. The listener reads the page code when
            // pressed, not when built: on the detail page it goes back to the list, and anywhere
            // else to the cached detail page.
            this.addBackActionbar(new IBackListener() {
                @Override
                public void onBack() {
                    if (DETAIL == EventCalendarModule.this.getCurrentPage()) {
                        EventCalendarModule.this.logTrackView(); // track proper view
                        EventCalendarModule.this.setReverseAnimation();
                        EventCalendarModule.this.showListPage();
                    } else {
                        EventCalendarModule.this.setReverseAnimation();
                        EventCalendarModule.this.setCurrentPage(DETAIL);
                        EventCalendarModule.this.cachedPage("detail_" + mId);
                    }
                }
            }, mTitle);
        }
    }

    /**
     * Fires the calendar actionbar layout with a back action that rebuilds or restores the list.
     */
    private void handleDetailActionbar() {
        boolean enableShare;
        Map<Integer, View.OnClickListener> actions = new HashMap<>();

        actions.put(R.id.back_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCalendarModule.this.logTrackView();
                EventCalendarModule.this.setReverseAnimation();
                EventCalendarModule.this.showListPage();
            }
        });

        // Sharing is enabled only for a link that is neither null nor empty; otherwise the share
        // id is mapped to a null listener.
        enableShare = mCurrentEventDetailLink != null && !"".equals(mCurrentEventDetailLink);

        if (enableShare) {
            actions.put(R.id.share_button, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Ln.d("@@press share button: link " + mCurrentEventDetailLink);
                    // Shares the event title and link together with the app name.
                    SmartTapActions.doShare(mContainer.getContext(), mCurrentEventDetailTitle, mApplicationService.mAppName, mCurrentEventDetailLink);
                }
            });
        } else {
            actions.put(R.id.share_button, null);
        }

        mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_calendar, actions));
    }

    /**
     * Back returns to the cached detail page, and the two navigate buttons call navigateBack and
     * navigateForward on the WebSitePage set by onSelected.
     */
    private void handleWebpageActionbar() {
        Map<Integer, View.OnClickListener> actions = new HashMap<>();
        actions.put(R.id.back_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCalendarModule.this.setReverseAnimation();
                EventCalendarModule.this.setCurrentPage(DETAIL);
                EventCalendarModule.this.cachedPage("detail_" + mId);
            }
        });

        actions.put(R.id.navigate_back_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebPage.navigateBack();
            }
        });

        actions.put(R.id.navigate_forward_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebPage.navigateForward();
            }
        });
        mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_website_back, actions));
    }

    /**
     *  Shows a single zoomed image on the photo detail page.
     */
    @Override
    public void onImageZoomSelected(Bitmap bitmap) {
        this.setCurrentPage(DETAIL_PHOTO);
        // One ImageDetailPage is created and pushed on first use; later calls swap its bitmap and
        // re-show it from cache.
        if (null == mImgDetail) {
            mImgDetail = new ImageDetailPage(this, mContainer.getContext(), bitmap, true);
            pushPage(mImgDetail, "detailsimg" + mId, true);
        } else {
            mImgDetail.updateImage(bitmap);
            cachedPage("detailsimg" + mId);
        }
    }

    /**
     * Created on the first gallery zoom and reused after that; the photo-page back listener asks
     * it to close its zoom.
     */
    private ImageScrollFragment mImageScrollFragment;

    /**
     *  When a gallery image is selected on the event detail page, shows the images in an ImageScrollFragment
     * @param images Images list gallery
     * @param selectedIndex Position of the clicked item in the gallery
     * @return true if there are images to display
     */
    @Override
    public boolean onImageZoomSelected(final List<String> images, final int selectedIndex) {
        boolean result = false;
        // A null or empty list returns false and leaves the page code unchanged.
        if (images != null && images.size() > 0) {
            this.setCurrentPage(DETAIL_PHOTO);

            // The page code changes at once, but the photos are built and pushed in a later
            // message on this thread's looper, so true is returned before the fragment shows.
            new Handler().post(new Runnable() {
                public void run() {
                    List<Photo> photos = new LinkedList<Photo>();
                    int count = 0;
                    for (String image : images) {
                        // Each photo carries only its image and its position, so two images get
                        // indexes 0 and 1, matching selectedIndex.
                        photos.add(new Photo("", "", "", "", image, count++));
                    }
                    // The first gallery creates and pushes the fragment; later ones reset its
                    // photos and index, then re-show it from cache.
                    if (null == mImageScrollFragment) {
                        mImageScrollFragment = new ImageScrollFragment(EventCalendarModule.this, true);
                        mImageScrollFragment.setSettings(photos, mId);
                        mImageScrollFragment.setCurrentItem(selectedIndex);
                        pushPage(mImageScrollFragment, "photo_" + mId, true);
                    } else {
                        mImageScrollFragment.setSettings(photos, mId);
                        mImageScrollFragment.setCurrentItem(selectedIndex);
                        cachedPage("photo_" + mId);
                    }
                }
            });

            result = true;
        }
        return result;
    }

    @Override
    public void onShowPhoto(String moduleId, String pageFragment, int itemIndex) {
    }

    /**
     * Keeps the detail page's image in step with the photo scroller's index, and does nothing
     * before any detail page exists.
     */
    @Override
    public void onChangePhoto(int itemIndex) {
        if (null != mDetailPage) {
            mDetailPage.setCurrentImage(itemIndex);
        }
    }
}
