/*
 * ArrayAdapter that renders each LayoutButtonsPojo as a row with an icon and a title, in one of
 * two styles. Drawer mode uses a theme selector that can highlight the selected row. More-mode
 * shows an arrow and swaps background and icon tint by hand on touch. A row click builds a
 * ChangeModuleEvent that resets navigation history and passes it to the listener. It then records
 * that row as selected, and notifyDataSetChanged redraws the list.
 */
package com.elnobex.app.modules.smartphone.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.services.ApplicationService;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.system.LayoutButtonsPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.List;

public class MoreListAdapter extends ArrayAdapter<LayoutButtonsPojo> {

    private int mLayoutRes;
    private ApplicationService mApplicationService;
    /**
     * Optional callback; when it is null, clicks still update the selection but send no event.
     */
    private IChangeModule mOnChangeModuleListener = null;
    /**
     * Null means rows keep the layout's own icon and title colors.
     */
    private Integer mTextColor;
    private boolean mDrawerModeSelector;
    private boolean mMoreModeSelector;
    /**
     * -1 means no row is selected; setSelectedItem and row clicks change it.
     */
    private int mSelectedItem;
    private TintTheme mTheme;
    private boolean mUseStateSelected;
    private int mMoreModeDefaultColor;
    private int mMoreModePressedColor;

    /**
     * textViewResourceId is the row layout that getView inflates for each new row.
     */
    public MoreListAdapter(Context context, ApplicationService applicationService, int textViewResourceId, List<LayoutButtonsPojo> objects) {
        super(context, textViewResourceId, objects);
        mLayoutRes = textViewResourceId;
        mApplicationService = applicationService;
        mTextColor = null;
        mDrawerModeSelector = false;
        mMoreModeSelector = false;
        mSelectedItem = -1;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    @SuppressWarnings("deprecation")
    public void enableDrawerModeSelector(boolean isSelected, boolean useStateSelected, TintTheme theme) {
        mDrawerModeSelector = isSelected;
        mUseStateSelected = useStateSelected;
        mTheme = theme;

        notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    public void enableMoreModeSelector(boolean isSelected, int defaultColor, int pressedColor) {
        mMoreModeSelector = isSelected;
        mMoreModeDefaultColor = defaultColor;
        mMoreModePressedColor = pressedColor;
        notifyDataSetChanged();
    }

    /**
     * Set the position of the selected module and perform
     * 'notifyDataSetChanged()'.
     */
    public void setSelectedItem(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LayoutButtonsPojo button = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(mLayoutRes, null);
        }

        // Drawer mode is checked first. If both modes are enabled, rows get the drawer background
        // and no arrow or touch listener.
        if (mDrawerModeSelector) {
            ViewUtils.setBackgroundCompat(
                    convertView,
                    ViewUtils.getDrawerItemBGSelector(mTheme, mUseStateSelected && (mSelectedItem == position)));
        } else if (mMoreModeSelector) {

            convertView.findViewById(R.id.icon_arrow).setVisibility(View.VISIBLE);

            ViewUtils.setBackgroundCompat(
                    convertView,
                    ViewUtils.getMoreItemBGSelector(mMoreModeDefaultColor, mMoreModePressedColor, false));

            // Update background and icon tint on touch and on touch released
            convertView.setOnTouchListener(getTouchListener());
        }

        // add other components for setup
        setup(convertView, button, position);

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private void setup(View convertView, final LayoutButtonsPojo button, final int position) {
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        // The icon is the file returned by mFileManager.getFile for button.icon, wrapped with the
        // view's resources so the display density applies.
        BitmapDrawable bm = new BitmapDrawable(convertView.getContext().getResources(),
                mApplicationService.mFileManager.getFile(button.icon));
        icon.setImageDrawable(bm);

        // mTextColor tints both the icon, as a color filter, and the title, so the two share one
        // color.
        if (null != mTextColor) {
            icon.setColorFilter(mTextColor);
        }

        title.setText(button.content);

        if (null != mTextColor) {
            title.setTextColor(mTextColor);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The change goes ahead when the context is not a BaseActionbarActivity, or when
                // that activity allows it. The argument tells the activity whether the tapped row
                // is already the selected one.
                if (!(v.getContext() instanceof BaseActionbarActivity) ||
                        ((BaseActionbarActivity) v.getContext()).canChangeModule(mSelectedItem == position)) {
                    if (mOnChangeModuleListener != null) {
                        ChangeModuleEvent e = new ChangeModuleEvent(button.id, button.module);
                        e.resetNavigationHistory = true;
                        mOnChangeModuleListener.onModuleChanged(e);
                    }
                    // The selection is recorded even without a listener, and the resulting
                    // notifyDataSetChanged redraws drawer-mode highlights.
                    setSelectedItem(position);
                }
            }
        });
    }

    public IChangeModule getOnChangeModuleListener() {
        return mOnChangeModuleListener;
    }

    public void setOnChangeModuleListener(IChangeModule onChangeModuleListener) {
        mOnChangeModuleListener = onChangeModuleListener;
    }

    public interface IChangeModule {
        void onModuleChanged(ChangeModuleEvent event);
    }

    /**
     * For 'More' module mode, it manage the background colors depending on
     * touch and touch released
     */
    @SuppressWarnings("deprecation")
    private View.OnTouchListener getTouchListener() {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN switches to the pressed background and tints the icon and arrow
                // white. ACTION_UP and ACTION_CANCEL restore the unpressed background and replace
                // the white tint with a transparent filter.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    ViewUtils.setBackgroundCompat(v,
                            ViewUtils.getMoreItemBGSelector(mMoreModeDefaultColor, mMoreModePressedColor, true));

                    ImageView icon = (ImageView) v.findViewById(R.id.icon);
                    if (icon != null)
                        icon.setColorFilter(Color.WHITE);

                    icon = (ImageView) v.findViewById(R.id.icon_arrow);
                    if (icon != null)
                        icon.setColorFilter(Color.WHITE);
                    break;

                case MotionEvent.ACTION_UP: // used for click
                case MotionEvent.ACTION_CANCEL:
                    ViewUtils.setBackgroundCompat(v,
                            ViewUtils.getMoreItemBGSelector(mMoreModeDefaultColor, mMoreModePressedColor, false));

                    icon = (ImageView) v.findViewById(R.id.icon);
                    if (icon != null)
                        icon.setColorFilter(Color.TRANSPARENT);

                    icon = (ImageView) v.findViewById(R.id.icon_arrow);
                    if (icon != null)
                        icon.setColorFilter(Color.TRANSPARENT);
                    break;

                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and the row's OnClickListener fires on ACTION_UP.
                return false;
            }
        };

        return onTouchListener;
    }

    /**
     * Linear scan that returns the position of the first button whose id equals moduleId, or -1
     * when none matches. moduleId must be non-null whenever the list has items.
     */
    public int getModulePositionById(String moduleId) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            LayoutButtonsPojo button = getItem(i);
            if (moduleId.equals(button.id)) {
                return i;
            }
        }
        return -1;
    }

}
