/*
 * Builds and renders the day cells of a one-month calendar grid. setupCalendar fills mDays with
 * one string per cell. Each string encodes the cell kind, day, two-digit month and year, and the
 * cells run through the leading days of the previous month, the displayed month and some
 * next-month days. getView splits each string back apart to label the cell, look up its memos in
 * mEvents and draw its background. A selection is kept as a position plus the month and year it
 * was made in, so it is only highlighted while that month is displayed. The constructor must
 * inject members, read theme colors and set mAppColor before it tints the multi-memo bitmap and
 * builds the grid.
 */
package com.elnobex.app.ui.core.library.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Adapter for the calendar grid
 */
public class CalendarMonthDaysAdapter extends BaseAdapter {

    /**
     * Cell kind prefixes contain no hyphen, so splitting a cell string on '-' always yields
     * exactly kind, day, month and year.
     */
    private static final String DAYS_CURRENT_MONTH = "DAYS_CURRENT_MONTH";
    private static final String DAYS_OTHER_MONTH = "DAYS_OTHER_MONTH";
    private static final String DAYS_TODAY = "DAYS_TODAY";

    /**
     * Next-month cells are numbered from this offset, so the first one shows day 1.
     */
    private static final int DAY_OFFSET = 1;

    /**
     * Indexed by the 0-based month, this gives the zero-padded month text used in cell strings and
     * date keys.
     */
    private final String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * February is listed with 28 days; setupCalendar adds the leap day itself.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * One entry per grid cell in display order, shaped like DAYS_CURRENT_MONTH-5-03-yyyy;
     * setupCalendar rebuilds it in place.
     */
    private List<String> mDays;
    /**
     * Read once at construction and used together with isCurrentMonth to mark today's cell.
     */
    private int currentDayOfMonth;
    private int daysInMonth;
    /**
     * 0-based month, as in java.util.Calendar.
     */
    private int mDisplayedMonth;
    private int mDisplayedYear;
    /**
     * Only meaningful together with mSelectedMonth and mSelectedYear; -1 in all three means
     * nothing is selected yet.
     */
    private int mSelectedPosition;
    private int mSelectedMonth;
    private int mSelectedYear;

    private int mBgColor;
    private int mBordersColor;
    private int mCurrentMonthTextColor;
    private int mOtherMonthTextColor;
    private int mAppColor;

    @Inject
    private SettingsService mSettings;

    /**
     * Memo lists keyed by CalendarUtility.getDateKey of a yyyy-MM-d string; when this is null, no
     * cell shows a memo icon.
     */
    public HashMap<String, List<MemoPojo>> mEvents;

    private String mLanguage;

    /**
     * Grid index of today's cell, or -1 when the displayed month is not the current one.
     */
    private int mTodayPosition;

    /**
     * Multi-memo icon, recolored with mAppColor once per adapter.
     */
    private Bitmap mMultipleIcon;

    public CalendarMonthDaysAdapter(Context context, int month, int year, HashMap<String, List<MemoPojo>> events, int appColor, String appTint, String language) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        mEvents = events;
        mAppColor = appColor;
        mLanguage = language;

        // Colors are resolved once from the tint, so a different tint needs a new adapter.
        mBgColor = mSettings.getTintValue(appTint, TintThemeParam.BACKGROUND_COLOR);
        mBordersColor = mSettings.getTintValue(appTint, TintThemeParam.BORDERS_COLOR);
        mCurrentMonthTextColor = mSettings.getTintValue(appTint, TintThemeParam.TEXT_COLOR);
        mOtherMonthTextColor = mSettings.getTintValue(appTint, TintThemeParam.SECONDARY_TEXT_COLOR);

        // Retrieve current date and set "current date" properties
        java.util.Calendar cal = java.util.Calendar.getInstance();
        currentDayOfMonth = cal.get(java.util.Calendar.DAY_OF_MONTH);

        // Must run after mAppColor is assigned, because setupBitmap paints pixels with it.
        setupBitmaps(context.getResources());
        // Relies on mLanguage and currentDayOfMonth, both set above.
        setupCalendar(month, year);

        // The selection is cleared after the grid is built, so the first today cell drawn by
        // setSelector can claim it.
        mSelectedPosition = -1;
        mSelectedMonth = -1;
        mSelectedYear = -1;
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public String getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return mDays != null && position >= 0 && position < mDays.size() ? mDays.get(position) : null;
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return mDays == null ? 0 : mDays.size();
    }

    public void setEvents(HashMap<String, List<MemoPojo>> events) {
        mEvents = events;
    }

    /**
     * month is 1-based (1 to 12); any other value makes the daysOfMonth lookup throw
     * ArrayIndexOutOfBoundsException. The list is reused and cleared, so no cells from the
     * previous month remain.
     */
    public void setupCalendar(int month, int year) {
        if (mDays == null) {
            mDays = new ArrayList<String>();
        } else {
            mDays.clear();
        }

        mDisplayedMonth = month - 1;
        mDisplayedYear = year;

        // Number of days of the displayed month
        daysInMonth = daysOfMonth[mDisplayedMonth];

        // Previous and next month/year around the displayed one
        int nextMonth;
        int prevMonth;
        int prevYear;
        int nextYear;

        // Displayed Month is 0-based, so December is 11 and January is 0
        if (mDisplayedMonth == 11) {
            // December
            prevMonth = mDisplayedMonth - 1;
            // December rolls over to January of the next year.
            nextMonth = 0;
            prevYear = mDisplayedYear;
            nextYear = mDisplayedYear + 1;
        } else if (mDisplayedMonth == 0) {
            // January
            prevMonth = 11;
            nextMonth = 1;
            // January looks back to December of the previous year.
            prevYear = mDisplayedYear - 1;
            nextYear = mDisplayedYear;
        } else {
            prevMonth = mDisplayedMonth - 1;
            nextMonth = mDisplayedMonth + 1;
            prevYear = mDisplayedYear;
            nextYear = mDisplayedYear;
        }

        // Calculate number of days inside previous month
        int daysInPrevMonth = daysOfMonth[prevMonth];

        // Find where to display first day
        int trailingSpaces;
        GregorianCalendar cal = new GregorianCalendar(mDisplayedYear, mDisplayedMonth, 1);

        // Italian grids start weeks on Monday. DAY_OF_WEEK counts from Sunday=1, so (d + 5) % 7
        // maps Monday to 0 and Sunday to 6, and a month starting on a Wednesday (4) gets 2 leading
        // cells.
        if (mLanguage.equals("ITA")) {
            trailingSpaces = ((cal.get(java.util.Calendar.DAY_OF_WEEK) + 7 - 2) % 7);
        } else {
            // Other languages start the week on Sunday, so the same Wednesday gives 3 leading
            // cells.
            trailingSpaces = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        }


        // In leap years February has 29 days
        if (cal.isLeapYear(cal.get(java.util.Calendar.YEAR))) {
            // The leap check uses the displayed year. Since month is the 1-based argument, 2 is
            // February itself and 3 means the previous month is February.
            if (month == 2) {
                daysInMonth++;
            } else if (month == 3) {
                daysInPrevMonth++;
            }
        }

        int tot = 0;
        // Stays -1 unless the loop below reaches today's date.
        mTodayPosition = -1;

        // Initialize days of previous month
        for (int i = 0; i < trailingSpaces; i++) {
            // Adds the last days of the previous month in order: a 30-day previous month with 3
            // leading cells gets 28, 29 and 30.
            mDays.add(DAYS_OTHER_MONTH + "-" + String.valueOf((daysInPrevMonth - trailingSpaces + 1) + i) + "-" + months[prevMonth] + "-" + prevYear);
            tot++;
        }


        // Initialize days of current month
        for (int i = 1; i <= daysInMonth; i++) {
            // Both the day number and the current month and year must match, so the same day
            // number in another month is not marked as today.
            if (i == currentDayOfMonth && isCurrentMonth(mDisplayedMonth, mDisplayedYear)) {
                mDays.add(DAYS_TODAY + "-" + String.valueOf(i) + "-" + months[mDisplayedMonth] + "-" + mDisplayedYear);
                // tot equals the number of cells added so far, which is the index of today's cell.
                mTodayPosition = tot;
            } else {
                mDays.add(DAYS_CURRENT_MONTH + "-" + String.valueOf(i) + "-" + months[mDisplayedMonth] + "-" + mDisplayedYear);
                tot++;
            }
        }

        // Initialize days of next month to complete weeks
        for (int i = 0; i < mDays.size() % 7; i++) {
            // Each next-month cell gets day i + 1 of the following month; after December this is
            // January of the next year.
            mDays.add(DAYS_OTHER_MONTH + "-" + String.valueOf(i + DAY_OFFSET) + "-" + months[nextMonth] + "-" + nextYear);
        }
    }

    /**
     * Return today's position
     */
    public int getTodayPosition() {
        return mTodayPosition;
    }

    /**
     * Check if displayed month is current month
     *
     * @param month Month to check
     * @param year  Year to check
     * @return true if it is current month
     */
    private boolean isCurrentMonth(int month, int year) {
        // Compares against the 0-based Calendar.MONTH, which matches how mDisplayedMonth is
        // stored.
        return month == java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) && year == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // let's restore the view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_calendar_monthdays_item, parent, false);
        }

        // A cell string is kind-day-MM-yyyy, so indexes 1 to 3 hold day, month and year.
        String[] daySplit = mDays.get(position).split("-");
        String day = daySplit[1];
        String month = daySplit[2];
        String year = daySplit[3];

        // Reordered to yyyy-MM-d; the same string is used for the memo lookup and as the view's
        // tag.
        String date = year + "-" + month + "-" + day;
        List<MemoPojo> memos = (mEvents == null) ? null : mEvents.get(CalendarUtility.getDateKey(date));
        setupEvents(memos, (ImageView) convertView.findViewById(R.id.calendar_monthday_item_image));

        TextView label = (TextView) convertView.findViewById(R.id.calendar_monthday_item_label);
        label.setText(day);
        // The tag lets click handlers read the cell's date from the view.
        convertView.setTag(date);

        // Only other-month and current-month cells set a text color here; today's cell is left as
        // it is.
        if (daySplit[0].equals(DAYS_OTHER_MONTH)) {
            label.setTextColor(mOtherMonthTextColor);
        }

        if (daySplit[0].equals(DAYS_CURRENT_MONTH)) {
            label.setTextColor(mCurrentMonthTextColor);
        }

        setSelector(convertView, daySplit[0].equals(DAYS_TODAY), position);

        return convertView;
    }

    private void setupEvents(List<MemoPojo> events, ImageView itemImage) {
        // Nothing is shown for a null or empty list. A single editable memo gets the app-colored
        // icon, a single read-only memo gets the grey icon with a transparent filter, and two or
        // more memos get the prebuilt multi icon.
        if (events != null && events.size() > 0) {
            itemImage.setVisibility(View.VISIBLE);

            //Se c'è solo un memo editabile, si mostra la cornetta visibile
            //se c'è un solo memo NON editabile, si mostra la cornetta invisibile
            //se ci sono più memo (editabili o non editabili, si mostra la cornetta invisibile con schede)

            if (events.size() <= 1) {
                MemoPojo memo = events.get(0);
                if (memo.editable) {
                    itemImage.setImageResource(R.drawable.cal_cell_image);
                    itemImage.setColorFilter(mAppColor);
                } else {
                    itemImage.setImageResource(R.drawable.cal_cell_image_grey);
                    itemImage.setColorFilter(Color.TRANSPARENT);
                }

            } else {
                int editables = 0;
                int notEditables = 0;

                for (MemoPojo memo : events) {
                    if (memo.editable) {
                        editables++;
                    } else {
                        notEditables++;
                    }
                }

                if (editables + notEditables > 1) {
                    // A transparent filter color leaves the already tinted bitmap unchanged.
                    itemImage.setImageBitmap(mMultipleIcon);
                    itemImage.setColorFilter(Color.TRANSPARENT);
                } else {
                    if (editables > 0) {
                        itemImage.setImageResource(R.drawable.cal_cell_image);
                        itemImage.setColorFilter(mAppColor);
                    } else {
                        itemImage.setImageResource(R.drawable.cal_cell_image_grey);
                        itemImage.setColorFilter(Color.TRANSPARENT);
                    }
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so a cell has the same layout
            // with or without memos.
            itemImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selected cells get a 3dp border in the app color, and all other cells a 1dp border in the
     * theme border color. Today's cell is filled with the app color at alpha 90 instead of the
     * theme background.
     */
    private void setSelector(View view, boolean today, int position) {

        Drawable bg;

        if (today) {
            int bgColor = Color.argb(90, Color.red(mAppColor), Color.green(mAppColor), Color.blue(mAppColor));

            // When nothing is selected, the first draw of today's cell makes today the selection,
            // so a fresh grid for the current month opens with today highlighted.
            if (mSelectedPosition < 0 && mSelectedMonth < 0 && mSelectedYear < 0) {
                mSelectedPosition = mTodayPosition;
                mSelectedMonth = mDisplayedMonth;
                mSelectedYear = mDisplayedYear;
            }

            // A selection applies only while its own month and year are displayed, so paging away
            // and back shows it again.
            if (position == mSelectedPosition && mSelectedMonth == mDisplayedMonth && mSelectedYear == mDisplayedYear) {
                bg = new CustomShapeDrawable(new RectShape(), bgColor, mAppColor, ConvertDimesion.dpToPx(3, view.getResources()));
            } else {
                bg = new CustomShapeDrawable(new RectShape(), bgColor, mBordersColor, ConvertDimesion.dpToPx(1, view.getResources()));
            }
        } else {
            if (position == mSelectedPosition && mSelectedMonth == mDisplayedMonth && mSelectedYear == mDisplayedYear) {
                bg = new CustomShapeDrawable(new RectShape(), mBgColor, mAppColor, ConvertDimesion.dpToPx(3, view.getResources()));
            } else {
                bg = new CustomShapeDrawable(new RectShape(), mBgColor, mBordersColor, ConvertDimesion.dpToPx(1, view.getResources()));
            }
        }

        ViewUtils.setBackgroundCompat(view, bg);
    }

    /**
     * The position refers to the month shown now; notifyDataSetChanged redraws the grid so the old
     * and new borders update.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        mSelectedMonth = mDisplayedMonth;
        mSelectedYear = mDisplayedYear;
        notifyDataSetChanged();
    }

    /**
     * Clearing all three fields lets setSelector reselect today on the next redraw.
     */
    public void resetSelectedPosition() {
        mSelectedPosition = -1;
        mSelectedMonth = -1;
        mSelectedYear = -1;
        notifyDataSetChanged();
    }

    private void setupBitmaps(Resources res){
        mMultipleIcon = setupBitmap(BitmapFactory.decodeResource(res, R.drawable.cal_cell_image_multiple));
    }

    /**
     * Setup the bitmaps used to draw events inside the calendar.
     * Pixels in the dark grey range are substituted dynamically with the currently used color code
     */
    private Bitmap setupBitmap(Bitmap bmp) {
        // Color ints are compared as signed values, and opaque pixels (alpha 0xff) are negative.
        // So this range holds every opaque pixel whose packed RGB lies between 0x000000 and
        // 0x666666, while any pixel with lower alpha falls outside it.
        int min = Color.BLACK;
        int max = Color.parseColor("#ff666666");

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int[] allpixels = new int[width * height];
        bmp.getPixels(allpixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height*width; i++) {
            if (allpixels[i] >= min && allpixels[i] <= max) {
                // Matched pixels take mAppColor, including its alpha.
                allpixels[i] = mAppColor;
            }
        }
        // Builds a new ARGB_8888 bitmap from the edited pixel array; the decoded source bitmap is
        // not modified.
        Bitmap out = Bitmap.createBitmap(allpixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return out;
    }
}
