/*
 * Builds one page of the week calendar for a single day from a DayActivityPojo. When the day has
 * activities they are listed through WeekDayActivityListAdapter; otherwise a tinted,
 * HTML-formatted message is shown. The day data, context and divider drawable arrive through the
 * constructor, and the services are injected there as well, so they are ready before onCreateView
 * reads them.
 */
package com.elnobex.app.modules.smartphone.weekcalendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.ActivityPojo;
import com.elnobex.app.modules.smartphone.weekcalendar.pojo.DayActivityPojo;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

/**
 * The constructor takes arguments instead of reading them from a Bundle, and this annotation
 * silences the lint check that flags fragments built that way.
 */
@SuppressLint("ValidFragment")
public class WeekDayFragment extends RoboFragment {


    @Inject private ApplicationService mApplication;
    @Inject private SettingsService mSettings;
    @Inject private MessagesService mMessages;

    private View mPage;
    private ColorDrawable mColorDivider;

    private Context mContext;
    private DayActivityPojo mDayActivity;



    public WeekDayFragment(Context context, DayActivityPojo dayActivityPojo, ColorDrawable divider) {
        super();
        // Members are injected from the passed context right away, so the three services are set
        // by the time onCreateView runs.
        RoboGuice.injectMembers(context, this);
        mContext = context;
        mDayActivity = dayActivityPojo;
        mColorDivider = divider;
    }

    /**
     * Shows the day's activities, or a message when the day has none.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        mPage = inflater.inflate(R.layout.module_weekcalendar_dayofweek_layout, container, false);
        ListView mActivitiesListVew = (ListView) mPage.findViewById(R.id.module_week_calendar_activities_listview);

        // A missing day or a null list hides the ListView. A non-null but empty list still gets an
        // adapter, leaving an empty list on screen alongside the message set up below.
        if (mDayActivity != null && mDayActivity.activities != null) {
            WeekDayActivityListAdapter activityAdapter = new WeekDayActivityListAdapter(mContext, mDayActivity.activities);
            mActivitiesListVew.setAdapter(activityAdapter);
        }
        else
            mActivitiesListVew.setVisibility(View.GONE);


        // The message branch runs for a null day, a null list or an empty list; with at least one
        // activity, only the day and titles are logged.
        if (mDayActivity != null && mDayActivity.activities != null && mDayActivity.activities.size() > 0)
        {
            Ln.d("@@@ day:"+mDayActivity.day);

            for (ActivityPojo activity : mDayActivity.activities)
            {
                Ln.d("@@@ d"+activity.title);
            }
        }
        else
        {
            Ln.d("@@@ dayactivity null");
            TextView empty = (TextView)mPage.findViewById(R.id.module_week_calendar_activities_empty);
            empty.setMovementMethod(LinkMovementMethod.getInstance());
            // The message text is parsed as HTML, and LinkMovementMethod makes any links in it
            // tappable.
            empty.setText(Html.fromHtml(mMessages.getMessage("week_calendar_day_no_activity")));
            // The text colour is the secondary text colour of the app's configured tint, so it
            // follows the theme rather than the layout's default.
            empty.setTextColor(mSettings.getTintValue(mApplication.getAppConfiguration().layout.tint, TintThemeParam.SECONDARY_TEXT_COLOR));
            empty.setVisibility(View.VISIBLE);
        }


        mActivitiesListVew.setDivider(mColorDivider);
        // Converts one density-independent pixel to pixels, truncated by the cast: density 2.0
        // gives a 2-pixel divider, density 1.5 gives 1.
        mActivitiesListVew.setDividerHeight((int)(1.0f * getResources().getDisplayMetrics().density));


        return mPage;
    }


}
