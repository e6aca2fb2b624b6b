/*
 * Runs a booking flow in which the user picks a service and a date-time, then sends the request by
 * email. Settings arrive through onSettingsLoaded, are converted into a BookingPojo and handed to
 * MainPage. Tapping the service row calls onSelected, which pushes a ListServicePage whose
 * callback stores the chosen service and returns to the main page. MainPage reports the chosen
 * time through onButtonTimePressed, and onButtonSendPressed builds the subject and body from
 * mSelectedService and mTimestamp. The page id set on each transition, MAIN or SELECT, decides in
 * setupActionbar whether a back button is shown.
 */
package com.elnobex.app.modules.smartphone.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.booking.pages.ListServicePage;
import com.elnobex.app.modules.smartphone.booking.pages.MainPage;
import com.elnobex.app.modules.smartphone.booking.pojo.BookingConverter;
import com.elnobex.app.modules.smartphone.booking.pojo.BookingPojo;
import com.elnobex.app.ui.core.library.utils.DateTimeDialog;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.GenericListenerResponse;

import java.util.HashMap;

public class BookingModule extends BaseSmartphoneFragment{

    //region members
    String mTimestamp;
    /**
     * Last service chosen on the list page; onSelected also uses it to decide whether the cached
     * list page may be reused.
     */
    String mSelectedService;
    private BookingPojo mBookingPojo;

    /**
     * Page identifiers passed to setCurrentPage; setupActionbar shows the default bar only for
     * MAIN.
     */
    private static final int MAIN = 1;
    private static final int SELECT = 2;

    private static final String SEND = null;

    private MainPage mMainPage;

    protected View mModuleview;
    protected View mContainerView;
    //endregion

    //region Constructors, system events
    public BookingModule(HashMap<String, Object> module) {
        super(module);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater;
        if (container != null)
            localInflater = loadSettings(inflater, container.getContext());

        mModuleview = localInflater.inflate(R.layout.module_generic, container, false);

        mContainerView = mModuleview.findViewById(R.id.pageContainer);

        return mModuleview;
    }
    //endregion

    //region Settings management
    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        // Reads the data entry from mSettings, not from the settings argument. The pojo must exist
        // before showMainPage runs, because MainPage.setupUI reads its fields.
        HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");

        mBookingPojo = BookingConverter.fromJsonToPojo(data);

        showMainPage();
    }
    //endregion

    //region Various pages management
    protected void showMainPage() {

        setCurrentPage(MAIN);

        // When a page is already cached under this tag, no new MainPage is built, so mMainPage
        // keeps the instance from the first call; with mId "7" the tag is "main7".
        if (cachedPage("main" + mId))
            return;

        mMainPage = new MainPage(this, mId);
        mMainPage.setData(mBookingPojo);
        pushPage(mMainPage, "main" + mId);

    }

    public void onSelected() {

        setCurrentPage(SELECT);

        // The list page is reused only after a service has been chosen; on the first visit, or
        // while mSelectedService is null or empty, a fresh list page is pushed.
        if (mSelectedService != null && mSelectedService.length() > 0)
            if (cachedPage("list" + mId))
                return;


        // The callback stores the chosen service and marks it on the main page so its send button
        // can be enabled. It then returns with a reverse animation through the same tag under
        // which showMainPage pushed the main page.
        ListServicePage listServicePage = new ListServicePage(this, mId, new GenericListenerResponse() {
            @Override
            public void onCallback(String response) {

                logTrackView();
                setCurrentPage(MAIN);

                mSelectedService = response;
                mMainPage.selectService(response);

                setReverseAnimation();
                cachedPage("main" + mId);
            }
        });


        listServicePage.setData(mBookingPojo.services, SEND);
        pushPage(listServicePage, "list" + mId, true);

    }


    public void onButtonSendPressed() {

        logEvent("prenotazioni", "invio richiesta prenotazione", mAlias);

        // Reached only from MainPage's send button, which is enabled once both a service and a
        // date are set, so the subject and body have values to use.
        SmartTapActions.doEmail(getActivity(), mBookingPojo.emailTo, getEmailSubject(), getEmailBody(), mTitle, mAlias, "", true);
    }


    public String getEmailSubject() {
        // Example: a booking_subject message of "Booking" and the service "Haircut" give "Booking:
        // Haircut".
        String subject = mMessagesService.getMessage("booking_subject") +": " + mSelectedService;

        return subject;
    }

    public String getEmailBody() {

        String body = "";
        body += "- " + mMessagesService.getMessage("date") + ": ";
        // The same timestamp feeds both the date line and the time line; a null or non-numeric
        // mTimestamp makes Long.valueOf throw NumberFormatException.
        body += DateTimeDialog.getDateString(Long.valueOf(mTimestamp));
        body += "\n";
        body += "- " + mMessagesService.getMessage("time") + ": "; 
        body += DateTimeDialog.getTimeString(Long.valueOf(mTimestamp));
        body += "\n";
        body += "- " + mMessagesService.getMessage("booking_service_mail") + ": ";
        body += mSelectedService;

        return body;
    }
    //endregion

    @Override
    public void setupActionbar() {
        // Any page other than MAIN gets a back button whose listener repeats the list callback's
        // return path but leaves the selected service unchanged.
        if (MAIN == getCurrentPage())
            super.setupActionbar();
        else
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {

                    logTrackView();
                    setCurrentPage(MAIN);

                    setReverseAnimation();
                    cachedPage("main" + mId);
                }
            });
    }

    public void onButtonTimePressed(String response) {

        mTimestamp = response;
    }


}
