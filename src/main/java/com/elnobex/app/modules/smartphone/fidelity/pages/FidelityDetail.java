package com.elnobex.app.modules.smartphone.fidelity.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.fidelity.FidelityModule;
import com.elnobex.app.modules.smartphone.fidelity.adapter.FidelityAdapter;
import com.elnobex.app.modules.smartphone.fidelity.dialog.FidelityCheckDialog;
import com.elnobex.app.modules.smartphone.fidelity.dialog.FidelityConfirmDialog;
import com.elnobex.app.modules.smartphone.fidelity.dialog.FidelityInfoDialog;
import com.elnobex.app.modules.smartphone.fidelity.listener.FidelityCheckListener;
import com.elnobex.app.modules.smartphone.fidelity.pojo.FidelityDate;
import com.elnobex.app.modules.smartphone.fidelity.pojo.FidelityListPojo;
import com.elnobex.app.modules.smartphone.fidelity.utils.DateConverter;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.richtext.RichTextView;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.SpannedTextUtils;

/**
 * The Detail page inside the Fidelity module
 */
public class FidelityDetail  extends BasePage {


    //Refresh the countdown tick every second
    private static final long COUNTDOWN_REFRESH_TIME = 1000;// milliseconds

    /**
     * 24 * 3600 * 1000 = 86,400,000 is computed in int and stays below Integer.MAX_VALUE before
     * widening to long.
     */
    private static final long DAY_IN_MILLIS = 24 * 3600 * 1000;// milliseconds

    private static final float COUNTDOWN_TRASPARENCY=90;

    /**
     * Used only to work out the number of grid rows for the height computation.
     */
    private static final int GRID_COLUMN_NUMBER = 5;


    /**
     * The page view
     */
    private View mPage;

    /**
     * The view holder
     */
    private ViewHolder mHolder;

    /**
     * GridView element height
     */
    protected int GRID_ELEMENT_H=60;

    /**
     * Return text for the Get Award button
     */
    public String mGetAwardText;

    /**
     * The FidelityDetail item element
     */
    public FidelityListPojo mElement;

    /**
     * Fidelity module
     */
    private FidelityModule mParent;
    // ------------------------------------------------------------------------------

    private FidelityCheckDialog mFidelityCheckDialog;

    private FidelityCheckDialog mFidelityGetAwardDialog;

    private FidelityConfirmDialog mConfirmDialog;
    /**
     * The dialog object for info messages
     */
    private FidelityInfoDialog mInfoDialog;

    /**
     * The grid view adapter
     */
    public FidelityAdapter mFidelityAdapter;

    /**
     * The Window Service instance
     */
    private WindowManager mWindowService;

    /**
     * The date converter instance
     */
    private DateConverter mDateConverter;


    // -------------------------------------------------------------------------
	/**
	 * Constructor, it set the data needed by the page
	 * 
	 * @param fragment
	 *            the module fragment containing this page
	 */
	public FidelityDetail(BaseFragment fragment, FidelityListPojo element){
		super(fragment);

        mElement=element;
        // The fragment must be a FidelityModule, otherwise this cast throws ClassCastException.
        mParent = (FidelityModule)fragment;
		// Set operating context
        mContext = fragment.getActivity();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: mWindowService, mDateConverter and mHolder must exist before updateUI,
        // because isLandscape, getCountdownTime and setupLayout read them.
        mPage = loadSettings(inflater, container.getContext()).inflate(R.layout.module_fidelity_detail,container, false);

        mWindowService = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        //Initialized the date converter instance
        mDateConverter = new DateConverter();

        //Retrieve  view components
        buildHolder();

        //Update the user interface
        updateUI();

        return mPage;
    }

	/**
	 * The method for building the holder
	 */
	private void buildHolder() {

        // Initialize the holder
        if (mHolder == null)
            mHolder = new ViewHolder();

        // Retrieve the GridView View
        mHolder.gridView = (GridView)mPage.findViewById(R.id.fidelity_gridView);

        // Retrieve the Image View
        mHolder.image = (ImageView) mPage.findViewById(R.id.fidelity_image);

        // Retrieve the title background RelativeLayout
        mHolder.titleBackground = (RelativeLayout) mPage.findViewById(R.id.fidelity_titleBackground);

        // Retrieve the description TextView
		mHolder.description = (TextView) mPage.findViewById(R.id.fidelity_description);

        // Retrieve the title TextView
        mHolder.title = (TextView)mPage.findViewById(R.id.fidelity_title);

        // Retrieve the date TextView
        mHolder.date = (TextView) mPage.findViewById(R.id.fidelity_date);

        // Retrieve the award LinearLayout
        mHolder.awardContainer = (LinearLayout)mPage.findViewById(R.id.fidelity_awardContainer);

        // Retrieve the countdown time TextView
        mHolder.countdownTime = (TextView) mPage.findViewById(R.id.fidelity_countdownTime);

        // Retrieve the countdown RelativeLayout
        mHolder.countdownContainer = (RelativeLayout) mPage.findViewById(R.id.fidelity_countdownContainer);

        // Retrieve the Button container
        mHolder.checkInButtonContainer=(RelativeLayout)mPage.findViewById(R.id.fidelity_button_check_container);

        // Retrieve the Button check-in TextView
        mHolder.checkInButton=(TextView) mPage.findViewById(R.id.fidelity_button_check);

        // Retrieve the Button get-award container
        mHolder.getAwardButtonContainer=(RelativeLayout)mPage.findViewById(R.id.fidelity_button_getAward_container);

        // Retrieve the get award button TextView
        mHolder.getAwardButton=(TextView) mPage.findViewById(R.id.fidelity_button_getAward);

        // Retrieve the Image award view
        mHolder.imageAward=(ImageView) mPage.findViewById(R.id.fidelity_image_award);

        // Retrieve by the text award RichTextView
        mHolder.textAward=(RichTextView) mPage.findViewById(R.id.fidelity_text_award);

        //set the holder backgrounds
        mHolder.checkInButtonContainer.setBackgroundColor(mAppColor);

        mHolder.getAwardButtonContainer.setBackgroundColor(mAppColor);

        //set title background color
        if("light".equals(mAppTint))
        {
            // The light tint uses a fixed white with alpha f2; every other tint takes its overlay
            // color from the theme settings.
            mHolder.titleBackground.setBackgroundColor(Color.parseColor("#f2ffffff"));
        }
        else //set application background color
        {
            mHolder.titleBackground.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        }

        //loading award image
        mFileManager.getImage(mElement.id, mElement.award.badge, mHolder.imageAward);


        //Set transparency the countdown container
        mHolder.countdownContainer.setBackgroundColor(mSettings.adjustAlpha(mAppColor, COUNTDOWN_TRASPARENCY));

        //set award text
        mHolder.textAward.setText(mElement.award.label);

        mHolder.reset();
    }

    /**
     * Adds a check to the promo and shows the highlighted list once it is complete
     */
    public void updatedCheckedItems()
    {
        // INCOMPLETE and LIMIT_REACHED leave the page unchanged.
        if(mFidelityAdapter.updateChecked() == CheckeState.COMPLETE)
        {
            mParent.showHighLightedList();
        }
    }

    /**
     * Resets the promo checks
     */
    public void downgradeCheckedItems()
    {
        mFidelityAdapter.resetPromo();

    }

    public void confirmCheckedItems()
    {
        // Only a confirmed award hides the award view and leaves the page.
        if(mFidelityAdapter.confirmChecked()){
            hideAward();
            mParent.goBack();
        }

    }

    /**
     * set view appearance
     */
    private void setupLayout(boolean isLandscape)
    {
        // The orientation flag is not read; the layout is always built with GRID_COLUMN_NUMBER
        // columns.
        final int numColums = GRID_COLUMN_NUMBER;

        // Define the square shape drawables when it is checked and unchecked
        int defaultCheckedImage;
        int defaultUnCheckedImage;

        // Every tint other than LIGHT falls back to the dark drawables.
        switch(TintTheme.fromString(mAppTint))
        {
            case LIGHT:
                defaultCheckedImage= R.drawable.fidelity_circle_light_checked;
                defaultUnCheckedImage= R.drawable.fidelity_circle_light;
                break;
            default:
                defaultCheckedImage= R.drawable.fidelity_circle_dark_checked;
                defaultUnCheckedImage= R.drawable.fidelity_circle_dark;
                break;
        }

        //retrive button label text
        mGetAwardText =getResources().getString(R.string.fidelity_get_award);

        // Grid items open the same check dialog as the check-in button.
        View.OnClickListener checkListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckDialog(mHolder.checkInButtonContainer);
            }
        };

        //Initialize GridView adapter
        mFidelityAdapter = new FidelityAdapter(mParent.getActivity(),mElement, mId, defaultCheckedImage, defaultUnCheckedImage, new GenericListener() {
            @Override
            public void onCallback() {
               hideAward();
            }
        }, checkListener);


        mHolder.gridView.setAdapter(mFidelityAdapter);

        int numberOfItems = mFidelityAdapter.getCount();
        int row;
        // Round up to whole rows. For example, 12 items in 5 columns give 3 rows and 10 items give
        // 2.
        if(numberOfItems % numColums==0)
            row=numberOfItems/numColums;
        else
            row=(numberOfItems/numColums)+1;

        int h= ConvertDimesion.dpToPx(GRID_ELEMENT_H,getResources())*row;
        // The height is set explicitly to rows * GRID_ELEMENT_H dp, so all rows get space without
        // the grid scrolling.
        mHolder.gridView.getLayoutParams().height = h;
        //Update user interface with data

        mHolder.description.setText(SpannedTextUtils.trim(Html.fromHtml(mElement.description)));
        mHolder.title.setText(mElement.title);

        mHolder.date.setText(getResources().getString(R.string.fidelity_countdown_expiry)+" "+mElement.date.end);

        //set button labels
        mHolder.getAwardButton.setText(mGetAwardText);



        // A null or empty label from the element falls back to the default check-in text.
        if(mElement.checkinButton!=null && !"".equals(mElement.checkinButton))
            mHolder.checkInButton.setText(mElement.checkinButton);
        else
            mHolder.checkInButton.setText(getResources().getString(R.string.fidelity_checkin));



        // Award state decides which of the two buttons is visible.
        if(mFidelityAdapter.isGetAward())
            showAward();
        else
            hideAward();

        //show the countdown if enabled in the element and the award is not obtained yet
        if(mElement.showCountdown && !mFidelityAdapter.isGetAward())
        {
            // This must come after hideAward, which always shows the countdown. This branch then
            // applies showCountdown and the award state.
            mHolder.countdownContainer.setVisibility(View.VISIBLE);

            mHolder.countdownTime.setText(getCountdownTime(mElement.date));
        }
        else
        {
            mHolder.countdownContainer.setVisibility(View.GONE);
        }

        //loading image
        mFileManager.getImage(mId,mElement.image, mHolder.image);
        
        mHolder.checkInButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    getCheckDialog(mHolder.checkInButtonContainer);

            }
        });

        // Set the onClick to call up the Get Award dialog
        mHolder.getAwardButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getGetAwardDialog(mHolder.getAwardButtonContainer);

            }
        });

    }

    /**
     * Hide the award container layout and show check in button
     */
    private void hideAward() {
        // This also makes the countdown visible whatever mElement.showCountdown says. Only
        // setupLayout applies that flag again.
        mHolder.getAwardButtonContainer.setVisibility(View.INVISIBLE);
        mHolder.awardContainer.setVisibility(View.GONE);
        mHolder.checkInButtonContainer.setVisibility(View.VISIBLE);
        mHolder.gridView.setVisibility(View.VISIBLE);
        mHolder.countdownContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Show the award container layout and hide check in button
     */
    private void showAward() {
        mHolder.getAwardButtonContainer.setVisibility(View.VISIBLE);
        mHolder.checkInButtonContainer.setVisibility(View.INVISIBLE);
        mHolder.awardContainer.setVisibility(View.VISIBLE);
        mHolder.gridView.setVisibility(View.INVISIBLE);
    }

    // Create a dialog to get the user input and send to the device touch keyboard
    private void getCheckDialog(final View caller)
    {
        // The dialog is built once, so the listener and caller from the first call are kept for
        // every later call.
        if(mFidelityCheckDialog==null) {

            mFidelityCheckDialog = new FidelityCheckDialog(mAppTint, new FidelityCheckListener() {
                @Override
                public void onCallback(String inputValue) {

                    // Pins are compared exactly, so case matters. A null pin field never matches
                    // because equals is called on the input.
                    if (inputValue.equals(mElement.pin.insertion)) { // promo counter


                        updatedCheckedItems();

                    } else if (inputValue.equals(mElement.pin.cancel)) { // delete promo counter request


                        openConfirmPopUp(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both confirm buttons reach this listener; only the positive one
                                // resets the checks.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // reset confirmed
                                        downgradeCheckedItems();
                                        break;
                                }

                                // The keyboard is hidden through the check dialog, which holds the
                                // Activity context.
                                mFidelityCheckDialog.closeKeyboard();
                                dialog.dismiss();
                            }
                        }, caller);


                    } else {


                        getErrorDialog();
                    }
                }
            }, mContext, caller);

        }


        //open dialog
        mFidelityCheckDialog.show(getActivity().getFragmentManager(), "Fidelity");

        // Called after show; it toggles the soft input on the caller's window.
        mFidelityCheckDialog.openKeyboard();
    }

    /**
     * Built once; later calls reuse the listener and caller from the first call.
     */
    protected void openConfirmPopUp(DialogInterface.OnClickListener onClickListener, View caller){

        if(mConfirmDialog==null)
        {
            mConfirmDialog = new FidelityConfirmDialog(mAppTint,onClickListener, mContext, caller);

        }

        // show the dialog
        mConfirmDialog.show(getActivity().getFragmentManager(), "Fidelity");
    }


    /**
     * Get the dialog for display message
     */
    private void getErrorDialog()
    {
        // Shared by both pin dialogs; the error text is fixed when the dialog is first created.
        if(mInfoDialog==null) {

            String m = mContext.getResources().getString(R.string.fidelity_pin_error);



            mInfoDialog = new FidelityInfoDialog(mAppTint,m);

        }

        //open dialog
        mInfoDialog.show(getActivity().getFragmentManager(), "Fidelity");
    }

    // Create a dialog to get the user input and send to the device touch keyboard
    private void getGetAwardDialog(final View caller)
    {
        // This instance is separate from the check-in dialog, so each keeps its own listener. Only
        // pin.confirm is accepted here.
        if(mFidelityGetAwardDialog==null) {

            mFidelityGetAwardDialog = new FidelityCheckDialog(mAppTint, new FidelityCheckListener() {
                @Override
                public void onCallback(String inputValue) {

                    if (inputValue.equals(mElement.pin.confirm)) {

                        confirmCheckedItems();

                    } else
                        getErrorDialog();
                }
            }, mContext, caller);
        }


        //open dialog
        mFidelityGetAwardDialog.show(getActivity().getFragmentManager(), "Fidelity");

        mFidelityGetAwardDialog.openKeyboard();

    }

    /**
     * Get the current countdown time
     * @param date Date object containing start and end date
     * @return String formatted remaining time, or the expired message
     */
    private String getCountdownTime(FidelityDate date){
        // get the event end time
        long endTime = mDateConverter.fromStringToTs(date.end);

        //calculates the time remaining until the event ends
        long timeLeft = endTime- System.currentTimeMillis();

        // if the countdown has expired update the countdown textview with its end message
        if(timeLeft<=0)
        {
            return getResources().getString(R.string.fidelity_promo_expired);
        }
        else
        {
            // if it's less then 24 h to the expiry date start the countdown in ms
            if(timeLeft<=DAY_IN_MILLIS)
            {
                // Only the last 24 hours tick live. For example, 30 h left gives static text,
                // while 2 h left starts a timer updating every 1000 ms.
                initCountDown(timeLeft);
            }

            // This is only the initial text; a running timer overwrites it on each tick using
            // format.
            return mDateConverter.fromMillisToString(timeLeft);
        }
    }


    /**
     * Initialized countdown timer
     * @param timeLeft The remaining time until the countdown ends
     */
    private void initCountDown(long timeLeft)
    {
        // Create the countdown
        CountDownTimer timer = new CountDownTimer(timeLeft, COUNTDOWN_REFRESH_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Writes straight into the holder, so the holder must still exist while the timer
                // runs.
                mHolder.countdownTime.setText(mDateConverter.format(millisUntilFinished));
            }
            // Nothing happens at the end, so the text from the last tick stays on screen.
            @Override
            public void onFinish() {

            }
        };

        // Start the countdown
        timer.start();
    }

    /**
     * Lock the page to portrait orientation and update the user interface
     */
    public void updateUI() {
        // The page is locked to portrait before the rotation is read.
        changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        boolean isLandscape = isLandscape();

        setupLayout(isLandscape);
    }

    /**
     * Check device orientation
     * @return true if device isLandscape else false is Portrait the orientation
     */
    private boolean isLandscape(){
        int rotation = mWindowService.getDefaultDisplay().getRotation();
        switch(rotation){
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return true;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return false;
            default:
                // Any rotation value other than the four constants is treated as landscape.
                return true;
        }
    }


    /**
     * Set the FidelityDetail element
     * @param element Set the current fidelity element
     */
    public void setElement(FidelityListPojo element){
        // Only stores the element; the page shows it after the next updateUI.
        mElement = element;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change rebuilds the layout and the grid adapter.
        updateUI();
    }


	/**
	 * Used to cache view objects of the page for optimizing performance
	 */
	private static class ViewHolder extends BaseViewHolder {

		// HERE ALL THE VIEW OBJECTS FOR OPTIMIZATION

        /**
         * Image View
         */
        public ImageView image;

        /**
         * Image View of the award
         */
        public ImageView imageAward;

        /**
         * Title RelativeLayout
         */
        public RelativeLayout titleBackground;

        /**
         * Description text view
         */
        public TextView description;

        /**
         * The rich text view is for show the award text label
         */
        public RichTextView textAward;

        /**
         * the check in button RelativeLayout
         */
        public RelativeLayout checkInButtonContainer;

        /**
         * Countdown time text view
         */
        public TextView countdownTime;

        /**
         * Countdown Container RelativeLayout
         */
        public RelativeLayout countdownContainer;

		/**
		 * Title text view
		 */
		public TextView title;

        /**
         * Date text view
         */
        public TextView date;

        /**
         * GridView
         */
        public GridView gridView;


        /**
         * The LinearLayout of the Award
         */
        public LinearLayout awardContainer;

        /**
         * Check-in button
         */
        public TextView checkInButton;

        /**
         * Get Award RelativeLayout
         */
        public RelativeLayout getAwardButtonContainer;

        /**
         * Get Award button
         */
        public TextView getAwardButton;


        /**
         * ViewHolder constructor
         */
        public ViewHolder() {
		}
	}

}
