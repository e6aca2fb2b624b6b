/*
 * Builds the booking form: a title and description from BookingPojo, a service row, a date-time
 * row and a send button, all coloured from the app tint. It is driven through a parent cast to
 * BookingModule. The service row calls onSelected, the date dialog's result goes to
 * onButtonTimePressed, and the send button calls onButtonSendPressed. BookingModule in turn calls
 * selectService after a list choice. Two flags record whether a service and a date have been
 * chosen, and checkSendEmailEnabled enables sending only when both are set. The header image
 * height follows the orientation, both at creation and on configuration changes.
 */
package com.elnobex.app.modules.smartphone.booking.pages;

import android.content.res.Configuration;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.booking.BookingModule;
import com.elnobex.app.modules.smartphone.booking.pojo.BookingPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.ui.core.library.utils.DateTimeDialog;
import com.elnobex.app.utils.GenericListenerResponse;
import com.elnobex.app.utils.compatibility.ViewUtils;

public class MainPage extends BasePage{

    protected View mPage;
    private BookingPojo mBookingPojo;

    protected TextView mainTitle;
    protected RelativeLayout mTitleWrapper;
    protected TextView mainDescription;
    protected TextView mainServiceText;
    private TextView mainWhenText;

    private Button mainButton;
    protected RelativeLayout serviceButton;
    protected RelativeLayout dateTimeButton;
    protected DateTimeDialog mDateTimeDialog;

    /**
     * Both flags start false and are only ever set to true, so they stay set for the life of this
     * page instance.
     */
    private boolean isServiceSet = false;
    private boolean iSDateSet = false;
    protected String mId;

    private ImageView mImgService;
    private ImageView mImgDate;
    private ImageView mMainImage;

    /**
     * Header image heights in dp, one for portrait and one for any other orientation.
     */
    private final static int MAIN_IMAGE_HEIGHT_PORT_DP = 220;
    private final static int MAIN_IMAGE_HEIGHT_LAND_DP = 160;

    public MainPage(BaseFragment parent, String id) {
        super(parent);

        mId = id;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater;
        if (container != null)
            localInflater = loadSettings(inflater, container.getContext());

        mContext = container.getContext();
        mPage = localInflater.inflate(R.layout.module_booking_main_page, container, false);

        // setData must have run before this, because setupUI reads the title, description and
        // selectServiceLabel from the pojo.
        setupUI();
        return mPage;
    }

    public void setData(BookingPojo bookingPojo){
        mBookingPojo = bookingPojo;
    }

    private void setupUI(){

        //TITLE
        mainTitle = (TextView) mPage.findViewById(R.id.main_title);
        mainTitle.setText(mBookingPojo.title);

        mMainImage = (ImageView) mPage.findViewById(R.id.main_image);

        mTitleWrapper = (RelativeLayout) mPage.findViewById(R.id.main_title_wrapper);

        //DESCRIPTION
        mainDescription = (TextView) mPage.findViewById(R.id.main_description);
        mainDescription.setText(mBookingPojo.description);

        //SELECT SERVICE TEXT
        mainServiceText = (TextView) mPage.findViewById(R.id.main_service_text);
        mainServiceText.setText(mBookingPojo.selectServiceLabel);

        //WHEN TEXT
        mainWhenText = (TextView) mPage.findViewById(R.id.main_when_text);
        mainWhenText.setText(mMessages.getMessage("booking_when_placeholder"));

        //SERVICE BUTTON
        serviceButton = (RelativeLayout) mPage.findViewById(R.id.main_service_wrapper);
        mImgService = (ImageView) mPage.findViewById(R.id.main_service_image);

        //WHEN BUTTON
        dateTimeButton = (RelativeLayout) mPage.findViewById(R.id.main_when_wrapper);
        mImgDate = (ImageView) mPage.findViewById(R.id.main_when_image);
        dateTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created on the first tap and reused afterwards, so its callback,
                // tint and past-date setting are applied only once.
                if (mDateTimeDialog == null) {
                    mDateTimeDialog = new DateTimeDialog(getActivity(), new GenericListenerResponse() {
                        // Forwards the raw value to BookingModule, which later parses it as a long
                        // for the email. It then marks the date as set, re-checks the send button
                        // and shows the value formatted with the booking_text_time message.
                        @Override
                        public void onCallback(final String value) {
                            ((BookingModule)mParent).onButtonTimePressed(value);
                            iSDateSet = true;
                            checkSendEmailEnabled();

                            mainWhenText.setText(DateTimeDialog.getDateTimeString(Long.valueOf(value), mMessages.getMessage("booking_text_time")));

                        }
                    },mAppTint);
                    mDateTimeDialog.mdisablePastDate = true;
                }
                // Set before every show, not only when the dialog is created.
                mDateTimeDialog.setIs24HourView(true);
                mDateTimeDialog.show();
            }
        });

        // The parent is cast to BookingModule, so this page works only under that module; the
        // module pushes the service list and later calls selectService.
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookingModule)mParent).onSelected();

            }
        });

        //BUTTON
        mainButton = (Button) mPage.findViewById(R.id.main_button);
        mainButton.setText(mMessages.getMessage("booking_send_button"));
        // Reaches onButtonSendPressed only while checkSendEmailEnabled has the button enabled.
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ((BookingModule)mParent).onButtonSendPressed();
            }
        });

        // Tint and enable state are applied only after every view has been looked up, because both
        // touch mainButton and the two rows.
        setupTint();

        checkSendEmailEnabled();
        setupOrientation(mPage.getResources().getConfiguration());

    }

    private void checkSendEmailEnabled() {

        // Example: after a service is picked but before a date, isServiceSet is true and iSDateSet
        // is false, so the button stays disabled with faded text.
        if (isServiceSet && iSDateSet) {
            mainButton.setEnabled(true);
            mainButton.setTextColor(getResources().getColor(R.color.white));
        }
        else {
            mainButton.setEnabled(false);
            mainButton.setTextColor(getResources().getColor(R.color.white_transparent_55));
        }

    }

    protected void setupTint() {

        int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
        int overlayBgColor = mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR);
        int boxColor = mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR);
        int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

        mainButton.setBackgroundColor(mAppColor);
        mTitleWrapper.setBackgroundColor(overlayBgColor);

        mainTitle.setTextColor(textColor);
        mainDescription.setTextColor(textColor);
        mainServiceText.setTextColor(textColor);
        mainWhenText.setTextColor(textColor);

        // Both arrows use the same dark image, recoloured to the tint's text colour through a
        // colour filter, so no light variant is needed.
        mImgService.setImageResource(R.drawable.img_arrowlist_dark);
        mImgService.setColorFilter(textColor);

        mImgDate.setImageResource(R.drawable.img_arrowlist_dark);
        mImgDate.setColorFilter(textColor);

        // The service and date rows share a box-coloured background with a one dp border in the
        // borders colour.
        ViewUtils.setBackgroundCompat(serviceButton,
                new CustomShapeDrawable(new RectShape(),
                        boxColor,
                        bordersColor,
                        ConvertDimesion.dpToPx(1, getResources())));

        ViewUtils.setBackgroundCompat(dateTimeButton,
                new CustomShapeDrawable(new RectShape(),
                        boxColor,
                        bordersColor,
                        ConvertDimesion.dpToPx(1, getResources())));
    }

    /**
     * Called by BookingModule after the list page returns. Shows the chosen name in place of
     * selectServiceLabel and may enable sending.
     */
    public void selectService(String serviceSelected) {

        mainServiceText.setText(serviceSelected);
        isServiceSet = true;
        checkSendEmailEnabled();
    }





    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the image height for the new orientation.
        setupOrientation(newConfig);


    }

    private void setupOrientation(Configuration config){

        // Portrait gets 220 dp, while landscape and any other orientation value get 160 dp; the
        // height is written straight into the image's existing layout params.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
            mMainImage.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, getResources());
        else
            mMainImage.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, getResources());


    }

}
