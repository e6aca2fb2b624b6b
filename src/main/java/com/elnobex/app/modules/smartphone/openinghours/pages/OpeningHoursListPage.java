/*
 * Shows a list of opening hours under two tabs, with an optional header message and a live
 * countdown clock. onCreateView builds and tints the views, then calls setupTabSelection and
 * updatedContents to fill them from the stored data. updatedContents picks an adapter and header
 * text depending on whether the data is special or normal opening hours, then calls
 * setupCountDown. Each timer that setupCountDown starts calls updatedContents when it finishes, so
 * the page keeps refreshing itself. mOpeningPojo, mIsSpecial and the single mCountDownTimer are
 * shared by all of these steps and are replaced on every refresh.
 */
package com.elnobex.app.modules.smartphone.openinghours.pages;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.openinghours.adapter.OpeningHoursNormalDaysAdapter;
import com.elnobex.app.modules.smartphone.openinghours.adapter.OpeningHoursSpecialDaysAdapter;
import com.elnobex.app.modules.smartphone.openinghours.adapter.OpeningPojo;
import com.elnobex.app.modules.smartphone.openinghours.pojo.NormalDay;
import com.elnobex.app.modules.smartphone.openinghours.pojo.NormalOpeningPojo;
import com.elnobex.app.modules.smartphone.openinghours.pojo.SpecialOpeningPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.ITabbedListPageModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.SpannedTextUtils;

import java.util.Calendar;

public class OpeningHoursListPage extends BasePage {

    protected View mRightTabContainer;
    protected View mRightTabImage;
    protected TextView mRightTabText;
    /**
     * Tab labels and the selected side are stored here so that setupTabSelection can be called
     * before the view exists and still take effect in onCreateView.
     */
    protected String mRightTabLabel;

    protected View mLeftTabContainer;
    protected View mLeftTabImage;
    protected TextView mLeftTabText;
    protected String mLeftTabLabel;
    protected View mTabContainer;
    protected boolean mIsLeftTab;
    private TextView mTextListHeader;
    private TextView mListViewEmpty;
    private ListView mListView;
    private View mListHeader;
    private TextView mCountDownLabel;
    private TextView mCountDownTime;
    /**
     * Decides how mOpeningPojo is cast: true means SpecialOpeningPojo, false means
     * NormalOpeningPojo.
     */
    private boolean mIsSpecial;
    /**
     * Tick interval in milliseconds for the countdown timers, so the clock text updates once per
     * second.
     */
    private static final int COUNTDOWN_REFRESH_TIME = 1000;
    private View mPage;
    private OpeningPojo mOpeningPojo;
    private CountDownTimer mCountDownTimer;

    /**
     * Only stores the data and mode; no views are touched until onCreateView runs.
     */
    public OpeningHoursListPage(BaseFragment parent, String pageId,
            OpeningPojo openingPojo, boolean isSpecialOpening) {

        super(parent);
        this.mOpeningPojo = openingPojo;
        this.mIsSpecial = isSpecialOpening;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        mContext = container.getContext();
        
        if(container != null){
            inflater = loadSettings(inflater, container.getContext());
        }

        mPage = inflater.inflate(R.layout.module_openinghours_list_page, container, false);

        mListView = (ListView) mPage.findViewById(R.id.listview);
        mListView.setDivider(new ColorDrawable(
                mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR)));
        // The divider is 1 dp, converted to pixels for the current screen density.
        mListView.setDividerHeight(ConvertDimesion.dpToPx(1, getResources()));
        mListView.setHeaderDividersEnabled(false);

        mListViewEmpty = (TextView) mPage.findViewById(R.id.listview_empty_label);
        mListViewEmpty.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
        
        (mPage.findViewById(R.id.listview_bottom_divider)).setBackgroundColor(
                mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));

        // Inflated without a parent because it is attached to the list only when there is a
        // message to show.
        mListHeader = inflater.inflate(R.layout.module_openinghours_message_list_header, null);

        // The app colour at alpha 128, about half transparent, used behind the header message and
        // the countdown texts.
        int headerItemsBg = Color.argb(128, Color.red(mAppColor), 
                Color.green(mAppColor), Color.blue(mAppColor));

        //list header: message and countdown
        mTextListHeader = (TextView) mListHeader.findViewById(R.id.list_header_message);
        mTextListHeader.setBackgroundColor(headerItemsBg);
        mTextListHeader.setTextColor(mSettings.getTintValue(TintTheme.LIGHT.getValue(), TintThemeParam.TEXT_COLOR));

        mCountDownLabel = (TextView) mListHeader.findViewById(R.id.list_header_countdown_label);
        mCountDownLabel.setBackgroundColor(headerItemsBg);
        mCountDownLabel.setTextColor(mSettings.getTintValue(TintTheme.DARK.getValue(), TintThemeParam.TEXT_COLOR));

        mCountDownTime = (TextView) mListHeader.findViewById(R.id.list_header_countdown_time);
        mCountDownTime.setBackgroundColor(headerItemsBg);
        mCountDownTime.setTextColor(mSettings.getTintValue(TintTheme.DARK.getValue(), TintThemeParam.TEXT_COLOR));

        //tabs
        mTabContainer = mPage.findViewById(R.id.tab_container);
        mTabContainer.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
        mLeftTabContainer = mPage.findViewById(R.id.left_tab_container);
        mRightTabContainer = mPage.findViewById(R.id.right_tab_container);
        mLeftTabImage = mPage.findViewById(R.id.left_tab_image);
        mRightTabImage = mPage.findViewById(R.id.right_tab_image);

        mLeftTabText = ((TextView) mPage.findViewById(R.id.left_tab_text));
        mRightTabText = ((TextView) mPage.findViewById(R.id.right_tab_text));
        mLeftTabText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mRightTabText.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

        mLeftTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click is forwarded only if the parent module implements ITabbedListPageModule;
                // otherwise it is ignored.
                if (mParent instanceof ITabbedListPageModule) {
                    ((ITabbedListPageModule) mParent).onLeftTabSelected();
                }
            }
        });

        mRightTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mParent instanceof ITabbedListPageModule) {
                    ((ITabbedListPageModule) mParent).onRightTabSelected();
                }
            }
        });

        // Left tab highlighted by default; setupTabSelection on the next lines applies the stored
        // selection.
        mLeftTabImage.setBackgroundColor(mAppColor);
        mRightTabImage.setBackgroundColor(Color.TRANSPARENT);

        // Applies labels and selection that may have been set before the view was created, while
        // mPage was still null.
        setupTabSelection(mIsLeftTab, mLeftTabLabel, mRightTabLabel);
        updatedContents();
        return mPage;
    }

    /**
     * Replaces the mode and data, then rebuilds the list with them.
     */
    public void updatedContents(boolean isSpecial, OpeningPojo openingPojo) {
        
        mIsSpecial = isSpecial;
        this.mOpeningPojo = openingPojo;
        updatedContents();
    }

    public void updatedContents() {

        String headerMessage = "";
        if (mIsSpecial) {

            headerMessage = ((SpecialOpeningPojo)mOpeningPojo).description;

            OpeningHoursSpecialDaysAdapter adapter = new OpeningHoursSpecialDaysAdapter(
                    mContext, mAppTint, ((SpecialOpeningPojo)mOpeningPojo));
            adapter.notifyDataSetChanged();

            // The header is removed first so that repeated refreshes do not add the same header
            // view again.
            mListView.removeHeaderView(mListHeader);
            // The description is shown only when it is non-null, non-empty and not the literal
            // text "null"; it is parsed as HTML, and links in it are clickable.
            if (headerMessage != null && !"".equals(headerMessage) && !"null".equals(headerMessage)) {
                mTextListHeader.setMovementMethod(LinkMovementMethod.getInstance());
                mTextListHeader.setText(SpannedTextUtils.trim(Html.fromHtml(headerMessage)));
                mListView.addHeaderView(mListHeader);
            }

            // When there are no special days, the empty label from the data is shown and the
            // bottom divider is hidden.
            if(adapter.getCount() <= 0){
                
                (mPage.findViewById(R.id.listview_bottom_divider)).setVisibility(View.INVISIBLE);
                mListViewEmpty.setText(((SpecialOpeningPojo)mOpeningPojo).emptyLabel);
                mListViewEmpty.setVisibility(View.VISIBLE);
                
            }else{
                
                (mPage.findViewById(R.id.listview_bottom_divider)).setVisibility(View.VISIBLE);
                mListViewEmpty.setVisibility(View.INVISIBLE);
            }

            mListView.setAdapter(adapter);

        } else {

            String openingDescription = null;
            // The open message is chosen when today's countdown is positive, and the closed
            // message otherwise.
            if (isOpened()) {
                openingDescription = ((NormalOpeningPojo)mOpeningPojo).openMessage;
            } else {
                openingDescription = ((NormalOpeningPojo)mOpeningPojo).closedMessage;
            }
            
            mListView.removeHeaderView(mListHeader);
            if (openingDescription != null && openingDescription.length() > 0) {
                mListView.addHeaderView(mListHeader);
                mTextListHeader.setMovementMethod(LinkMovementMethod.getInstance());
                mTextListHeader.setText(SpannedTextUtils.trim(Html.fromHtml(openingDescription)));                
            }
            
            OpeningHoursNormalDaysAdapter adapter = new OpeningHoursNormalDaysAdapter(mContext,
                    mAppTint, ((NormalOpeningPojo)mOpeningPojo));
            adapter.notifyDataSetChanged();
            
            mListView.setAdapter(adapter);
        }

        setupCountDown();
    }

    private void setupCountDown() {
        // Both fields are null until onCreateView has run, so nothing is scheduled before the view
        // exists.
        if (mCountDownLabel == null || mCountDownTime == null) {
            return;
        }
        
        // Any earlier timer is cancelled so that only one timer ever drives a refresh.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // Special opening data never shows a clock; the instanceof check also means
        // getCountDownInMillis, which casts to NormalOpeningPojo, is reached only with normal
        // data.
        final boolean showClock = mOpeningPojo instanceof NormalOpeningPojo
                && ((NormalOpeningPojo)mOpeningPojo).showClock;

        if (showClock) {
            long countDownInMillis = getCountDownInMillis();
            if (countDownInMillis > 0) {

                mCountDownLabel.setText(mMessages.getMessage("opening_hours_countdown_label"));
                mCountDownLabel.setVisibility(View.VISIBLE);
                mCountDownTime.setVisibility(View.VISIBLE);

                // Counts down the remaining time, rewriting the clock each second, and on finish
                // rebuilds the page, which re-checks the open state and schedules the next timer.
                mCountDownTimer = new CountDownTimer(countDownInMillis, COUNTDOWN_REFRESH_TIME) {

                    int mSeconds;
                    int mHours;
                    int mMinutes;

                    @Override
                    public void onTick(long millisUntillFinished) {
                        if (mCountDownTime == null) {
                            this.cancel();
                        } else {
                            // Example: 3723500 ms gives 3723 s, which is 1 hour with 123 s left,
                            // which is 2 minutes and 3 seconds, shown as "01:02:03".
                            mSeconds = (int) (millisUntillFinished / 1000);
                            mHours = mSeconds / 3600;
                            mSeconds = mSeconds % 3600;
                            mMinutes = mSeconds / 60;
                            mSeconds = mSeconds % 60;

                            String countLabel = String.format("%02d:%02d:%02d", mHours, mMinutes, mSeconds);
                            mCountDownTime.setText(countLabel);
                        }
                    }

                    @Override
                    public void onFinish() {
                        updatedContents();
                    }
                };

                mCountDownTimer.start();

                // Returning here keeps the label and clock visible, skipping the hiding at the end
                // of the method.
                return;
            }
        }

        // The clock is enabled but nothing is counting down, so a silent timer rechecks the state
        // at the next minute boundary.
        if (showClock) {
            // refresh the page at the start of the next minute
            final Calendar calendar = Calendar.getInstance();
            // Example: at 14:59:10 the next minute is 0, so the hour becomes 15 and the target is
            // 15:00:00, about 50 s away.
            int minute = (calendar.get(Calendar.MINUTE) + 1) % 60;
            int hour = minute != 0 ? calendar.get(Calendar.HOUR_OF_DAY)
                    : (calendar.get(Calendar.HOUR_OF_DAY) + 1) % 24;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // At 23:59 the target wraps to 00:00 of the current date, which is in the past, so one
            // day is added.
            if (minute == 0 && hour == 0) {
                // next minute is midnight of the following day
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // The duration is the target time minus the current time; the tick callback does
            // nothing and only the finish triggers a refresh.
            mCountDownTimer = new CountDownTimer(
                    calendar.getTimeInMillis()
                            - Calendar.getInstance().getTimeInMillis(),
                    COUNTDOWN_REFRESH_TIME) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    updatedContents();
                }
            };

            mCountDownTimer.start();
        }

        // Reached whenever no per-second countdown is running, including after the minute timer is
        // scheduled.
        mCountDownLabel.setVisibility(View.GONE);
        mCountDownTime.setVisibility(View.GONE);
    }

    /**
     * Treats a positive countdown for today as open.
     */
    private boolean isOpened() {
        return getCountDownInMillis() > 0;
    }

    /**
     * Finds today's entry by matching Calendar.DAY_OF_WEEK and returns its countdown; the first
     * match wins, and 0 is returned when no day matches.
     */
    private long getCountDownInMillis() {
        long countDownMillis = 0;
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        for (NormalDay day : ((NormalOpeningPojo)mOpeningPojo).normalDaysWeekList) {
            if (dayOfWeek == day.calendarDayOfWeek) {
                countDownMillis = day.getCountdown();
                break;
            }
        }

        return countDownMillis;
    }

    /**
     * Always stores the values; the views are updated only once mPage exists. The selected tab's
     * image gets the app colour and the other becomes transparent.
     */
    public void setupTabSelection(boolean isLeftTab, String leftTabLabel, String rightTabLabel) {

        mIsLeftTab = isLeftTab;
        mLeftTabLabel = leftTabLabel;
        mRightTabLabel = rightTabLabel;

        if (mPage != null) {
            mLeftTabText.setText(mLeftTabLabel);
            mRightTabText.setText(mRightTabLabel);

            if (mIsLeftTab) {
                mLeftTabImage.setBackgroundColor(mAppColor);
                mRightTabImage.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mRightTabImage.setBackgroundColor(mAppColor);
                mLeftTabImage.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
