/*
 * Shows a month calendar of memos and a detail panel that slides up for the memos of a selected
 * day. onCreateView inflates the layout, binds the views and wires buttons that pass add, edit,
 * delete, send and add-to-calendar actions to the parent fragment when it implements
 * IMemoCalendar. updateUI builds the calendar once from the map given to setElements; later calls
 * push that map into the existing calendar. When the calendar reports a day, showSelectedEvent
 * stores that day's key, list and index, which the prev/next, map, modify, delete, send and add
 * handlers then read. updateUI does nothing until onCreateView has set mPage.
 */
package com.elnobex.app.modules.smartphone.memocalendar.pages;

import android.content.DialogInterface;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.memocalendar.IMemoCalendar;
import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.calendar.ElnobexCalendar;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.calendar.IElnobexCalendar;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page hosting an ElnobexCalendar plus a memo detail panel laid over it; all memo changes are
 * delegated to the parent fragment.
 */
public class CalendarPage extends BasePage {
    protected RelativeLayout mCalendarContainer;
    protected TextView mBtnAddMemo;

    /**
     * Detail panel, made visible when the slide-in starts and hidden when the slide-out ends.
     */
    public View mMemoSelectedContainer;
    public TextView mMemoSelectedTimeLabel;
    public TextView mMemoSelectedTimeValue;
    private ImageView mMemoSelectedBtnClose;
    public TextView mMemoSelectedPlaceLabel;
    public TextView mMemoSelectedPlaceValue;
    public TextView mMemoSelectedPlaceBtnMap;
    public TextView mMemoSelectedDescription;
    private View mMemoSelectedButtonsContainer;
    private TextView mMemoSelectedBtnModify;
    private TextView mMemoSelectedBtnDelete;
    private TextView mMemoSelectedBtnSend;
    private TextView mMemoSelectedBtnAdd;
    private View mMemoSelectedButtonsPrevNextContainer;
    private TextView mMemoSelectedPrevLabel;
    private ImageView mMemoSelectedPrevArrow;
    private TextView mMemoSelectedNextLabel;
    private ImageView mMemoSelectedNextArrow;
    /**
     * Slide-in shows the panel and hides the month arrows when it starts; slide-out reverses this
     * when it ends.
     */
    private Animation mSlideInAnimation;
    private Animation mSlideOutAnimation;
    /**
     * Taken from the calendar's own header in updateUI, so they are null until the calendar
     * exists.
     */
    private ImageView mNextMonth;
    private ImageView mPrevMonth;

    protected View mPage;
    /**
     * Day key to memo list, passed by reference to the calendar; only replaced through
     * setElements.
     */
    private HashMap<String, List<MemoPojo>> mElements;
    private ElnobexCalendar mCalendar;
    /**
     * Key of the day whose memos are on screen; given to deleteMemo together with mDayItems.
     */
    private String mKeyList;
    /**
     * Position of mCurrentMemo inside mDayItems, moved by the prev and next labels.
     */
    private int mIndexList;
    private List<MemoPojo> mDayItems;
    /**
     * Memo whose details the panel shows; read by the map, modify, delete, send and add handlers.
     */
    private MemoPojo mCurrentMemo;

    public CalendarPage(BaseFragment parent) {
        super(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings are loaded into the inflater only when a container is supplied; otherwise the
        // given inflater is used unchanged.
        if(container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }

        // The cast requires the layout's root to be a RelativeLayout; the view is not attached
        // here, the caller adds it.
        mPage = (RelativeLayout) inflater.inflate(R.layout.module_memocalendar_calendar_page, container, false);
        mCalendarContainer = (RelativeLayout) mPage.findViewById(R.id.module_memo_calendar_container);
        mBtnAddMemo = (TextView) mPage.findViewById(R.id.module_memo_btn_add_memo);

        mMemoSelectedContainer = mPage.findViewById(R.id.module_memo_selected_event_fullscreen_container);
        mMemoSelectedTimeLabel = (TextView) mPage.findViewById(R.id.module_memo_selected_time_label);
        mMemoSelectedTimeValue = (TextView) mPage.findViewById(R.id.module_memo_selected_time_value);
        mMemoSelectedBtnClose = (ImageView) mPage.findViewById(R.id.module_memo_selected_btn_close);
        mMemoSelectedPlaceLabel = (TextView) mPage.findViewById(R.id.module_memo_selected_place_label);
        mMemoSelectedPlaceValue = (TextView) mPage.findViewById(R.id.module_memo_selected_place_value);
        mMemoSelectedPlaceBtnMap = (TextView) mPage.findViewById(R.id.module_memo_selected_place_btn_map);
        mMemoSelectedDescription = (TextView) mPage.findViewById(R.id.module_memo_selected_description);
        mMemoSelectedButtonsContainer = mPage.findViewById(R.id.module_memo_selected_buttons_container);
        mMemoSelectedBtnModify = (TextView) mPage.findViewById(R.id.module_memo_selected_btn_modify);
        mMemoSelectedBtnDelete = (TextView) mPage.findViewById(R.id.module_memo_selected_btn_delete);
        mMemoSelectedBtnSend = (TextView) mPage.findViewById(R.id.module_memo_selected_btn_send);
        mMemoSelectedBtnAdd = (TextView) mPage.findViewById(R.id.module_memo_selected_btn_add);
        mMemoSelectedButtonsPrevNextContainer = mPage.findViewById(R.id.module_memo_selected_buttons_prev_next_container);

        mBtnAddMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank MemoPojo plus the calendar's selected date is passed; if the parent
                // lacks IMemoCalendar the click has no effect.
                if(mParent instanceof IMemoCalendar) {
                    ((IMemoCalendar)mParent).showMemo(false, new MemoPojo(), mCalendar.selectedDate);
                }
            }
        });
        mMemoSelectedBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Closing only starts the slide-out; the panel becomes invisible and the month
                // arrows return in its onAnimationEnd.
                mMemoSelectedContainer.startAnimation(mSlideOutAnimation);
            }
        });
        mMemoSelectedPlaceBtnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MapPoi> pois = new ArrayList<>();
                // The coordinate strings are parsed with Double.valueOf; the button is only
                // visible when both strings are non-empty, as set in setupCurrentMemo.
                pois.add(new MapPoi(mCurrentMemo.id, Double.valueOf(mCurrentMemo.latitude), Double.valueOf(mCurrentMemo.longitude), mCurrentMemo.place, null));
                MapPage.showPage(mParent, pois);
            }
        });
        mMemoSelectedBtnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mParent instanceof IMemoCalendar) {
                    ((IMemoCalendar) mParent).editMemo(mCurrentMemo, mCalendar.selectedDate);
                }
            }
        });
        mMemoSelectedBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the positive button of a confirmation dialog; the negative
                // button only dismisses.
                DialogUtils.getAlertDialogBuilder(v.getContext(), mAppTint)
                        .setTitle(mMessages.getMessage("memo_calendar_delete"))
                        .setMessage(mMessages.getMessage("memo_calendar_alert"))
                        .setPositiveButton(mMessages.getMessage("memo_calendar_delete"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mParent instanceof IMemoCalendar) {
                                    ((IMemoCalendar) mParent).deleteMemo(mDayItems, mCurrentMemo, mKeyList);
                                }
                                // After the parent removes the memo, the calendar is refreshed and
                                // the panel slides out, so the panel never stays open on a memo
                                // that was deleted.
                                notifyDataSetChanged();
                                mMemoSelectedContainer.startAnimation(mSlideOutAnimation);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(mMessages.getMessage("alert_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
        mMemoSelectedBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending also waits for confirmation; only the positive button passes
                // mCurrentMemo to sendMemo.
                DialogUtils.getAlertDialogBuilder(v.getContext(), mAppTint)
                        .setMessage(mMessages.getMessage("memo_calendar_send"))
                        .setPositiveButton(mMessages.getMessage("memo_calendar_send"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mParent instanceof IMemoCalendar) {
                                    ((IMemoCalendar) mParent).sendMemo(mCurrentMemo);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(mMessages.getMessage("alert_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
        mMemoSelectedBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-then-delegate pattern, handing the current memo to
                // addMemoToCalendar.
                DialogUtils.getAlertDialogBuilder(v.getContext(), mAppTint)
                        .setTitle(mMessages.getMessage("memo_calendar_add_to_calendar_title"))
                        .setMessage(mMessages.getMessage("memo_calendar_add_to_calendar_message"))
                        .setPositiveButton(mMessages.getMessage("memo_calendar_add_to_calendar_title"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mParent instanceof IMemoCalendar) {
                                    ((IMemoCalendar) mParent).addMemoToCalendar(mCurrentMemo);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(mMessages.getMessage("alert_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
        mMemoSelectedPrevLabel = (TextView) mPage.findViewById(R.id.module_memo_selected_prev_label);
        mMemoSelectedPrevArrow = (ImageView) mPage.findViewById(R.id.module_memo_selected_prev_arrow);
        mMemoSelectedNextLabel = (TextView) mPage.findViewById(R.id.module_memo_selected_next_label);
        mMemoSelectedNextArrow = (ImageView) mPage.findViewById(R.id.module_memo_selected_next_arrow);
        mMemoSelectedPrevLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Decrement before reading. The prev label is made invisible at index 0, and an
                // invisible view takes no clicks, so the index stays at zero or above; e.g. with
                // three memos at index 1, prev gives index 0 and hides the label.
                mIndexList--;
                mCurrentMemo = mDayItems.get(mIndexList);
                setupCurrentMemo();
                setupPrevNextButtonsVisibility(mIndexList, mDayItems);
            }
        });
        mMemoSelectedNextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Increment before reading; at index 1 of three memos, next gives index 2, which
                // equals size - 1, so the next label is hidden and the index cannot run past the
                // end.
                mIndexList++;
                mCurrentMemo = mDayItems.get(mIndexList);
                setupCurrentMemo();
                setupPrevNextButtonsVisibility(mIndexList, mDayItems);
            }
        });

        // Listeners are attached now but read mNextMonth and mPrevMonth, which updateUI assigns
        // below; the animations only start from clicks after that.
        mSlideInAnimation = AnimationUtils.loadAnimation(mPage.getContext(), R.anim.slide_in_bottom);
        mSlideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                // Month arrows are hidden while the panel covers the calendar so they cannot
                // change the month under an open memo.
                mNextMonth.setVisibility(View.INVISIBLE);
                mPrevMonth.setVisibility(View.INVISIBLE);
                mMemoSelectedContainer.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animation anim) {}
            @Override public void onAnimationRepeat(Animation anim) {}
        });

        mSlideOutAnimation = AnimationUtils.loadAnimation(mPage.getContext(), R.anim.slide_out_bottom);
        mSlideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation anim) {}
            @Override public void onAnimationRepeat(Animation anim) {}
            @Override
            public void onAnimationEnd(Animation anim) {
                // Hiding waits for the end of the animation so the panel stays visible while it
                // slides away.
                mMemoSelectedContainer.setVisibility(View.INVISIBLE);
                mNextMonth.setVisibility(View.VISIBLE);
                mPrevMonth.setVisibility(View.VISIBLE);
            }
        });

        // Colours and labels are applied before updateUI builds or refreshes the calendar.
        setupTint();
        updateUI();

        return mPage;
    }

    /**
     * Reads border and text colours for the current tint from mSettings and applies them with
     * mAppColor and the localised strings from mMessages to the add button and every panel view.
     * The map button gets a rectangle drawable built from the border colour, the secondary text
     * colour and 1 dp converted to pixels.
     */
    private void setupTint() {
        int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
        int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
        mBtnAddMemo.setBackgroundColor(mAppColor);
        mBtnAddMemo.setTextColor(getResources().getColor(R.color.white));
        mBtnAddMemo.setText(mMessages.getMessage("memo_calendar_add_memo"));
        mPage.findViewById(R.id.module_memo_selected_top_line).setBackgroundColor(mAppColor);
        mPage.findViewById(R.id.module_memo_selected_event_container).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
        mPage.findViewById(R.id.module_memo_selected_time_container_bottom_line).setBackgroundColor(bordersColor);
        mPage.findViewById(R.id.module_memo_selected_time_container_btn_close_line).setBackgroundColor(bordersColor);
        mPage.findViewById(R.id.module_memo_selected_place_container_bottom_line).setBackgroundColor(bordersColor);
        mPage.findViewById(R.id.module_memo_selected_buttons_prev_next_container_top_line).setBackgroundColor(bordersColor);
        mMemoSelectedTimeLabel.setTextColor(textColor);
        mMemoSelectedTimeLabel.setText(mMessages.getMessage("memo_calendar_mail_date_time"));
        mMemoSelectedTimeValue.setTextColor(textColor);
        mMemoSelectedBtnClose.setColorFilter(textColor);
        mMemoSelectedPlaceLabel.setTextColor(textColor);
        mMemoSelectedPlaceLabel.setText(mMessages.getMessage("memo_calendar_mail_place"));
        mMemoSelectedPlaceValue.setTextColor(textColor);
        ViewUtils.setBackgroundCompat(mMemoSelectedPlaceBtnMap, new CustomShapeDrawable(new RectShape(), bordersColor, mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR), ConvertDimesion.dpToPx(1, getResources())));
        mMemoSelectedPlaceBtnMap.setText(mMessages.getMessage("memo_calendar_see_map"));
        mMemoSelectedPlaceBtnMap.setTextColor(textColor);
        mMemoSelectedDescription.setTextColor(textColor);
        mMemoSelectedBtnModify.setBackgroundColor(mAppColor);
        mMemoSelectedBtnModify.setText(mMessages.getMessage("memo_calendar_change"));
        mMemoSelectedBtnDelete.setBackgroundColor(mAppColor);
        mMemoSelectedBtnDelete.setText(mMessages.getMessage("memo_calendar_delete"));
        mMemoSelectedBtnSend.setBackgroundColor(mAppColor);
        mMemoSelectedBtnSend.setText(mMessages.getMessage("memo_calendar_send"));
        mMemoSelectedBtnAdd.setBackgroundColor(mAppColor);
        mMemoSelectedBtnAdd.setText(mMessages.getMessage("memo_calendar_add_to_calendar_title"));
        mMemoSelectedPrevLabel.setTextColor(textColor);
        mMemoSelectedPrevLabel.setText(mMessages.getMessage("memo_calendar_go_to_previous_memo"));
        mMemoSelectedNextLabel.setTextColor(textColor);
        mMemoSelectedNextLabel.setText(mMessages.getMessage("memo_calendar_go_to_next_memo"));
        mMemoSelectedPrevArrow.setColorFilter(textColor);
        mMemoSelectedNextArrow.setColorFilter(textColor);
    }

    /**
     * The first call with a view creates the calendar with mElements, routes its onItemsSelected
     * to showSelectedEvent and takes the month arrows from its header. Later calls pass the
     * current mElements to updateEvents instead. Both paths then hide the panel without animation
     * and show the arrows.
     */
    public void updateUI() {
        if(mPage != null) {
            // setup() from BasePage runs only while no tint has been loaded yet.
            if(mAppTint == null) {
                setup();
            }
            if(mCalendar == null) {
                mCalendar = new ElnobexCalendar(mPage.getContext(), mAppColor, mAppTint, mElements, "ITA", new IElnobexCalendar(){
                    @Override
                    public void onItemsSelected(String key, List<MemoPojo> items) {
                        showSelectedEvent(key, items);
                    }
                });
                mPrevMonth = (ImageView) mCalendar.findViewById(R.id.calendar_header_btn_prev_month);
                mNextMonth = (ImageView) mCalendar.findViewById(R.id.calendar_header_btn_next_month);
                // Clearing first leaves the container holding only this calendar.
                mCalendarContainer.removeAllViews();
                mCalendarContainer.addView(mCalendar);
            } else {
                mCalendar.updateEvents(mElements);
            }
            mMemoSelectedContainer.setVisibility(View.INVISIBLE);
            mNextMonth.setVisibility(View.VISIBLE);
            mPrevMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the stored map itself, so changes made by the caller reach the calendar's data.
     */
    public HashMap<String, List<MemoPojo>> getElements() {
        return mElements;
    }

    /**
     * Only stores the reference; the calendar sees it on the next updateUI, through the
     * constructor or updateEvents.
     */
    public void setElements(HashMap<String, List<MemoPojo>> mElements) {
        this.mElements = mElements;
    }

    /**
     * Requires mCalendar, which exists only after updateUI has run with a created view.
     */
    public void notifyDataSetChanged() {
        mCalendar.notifyDataSetChanged();
    }

    /**
     * Resets navigation to the first memo of the day, so the list must hold at least one item for
     * get(0). Fields are set before setupCurrentMemo because it reads mCurrentMemo.
     */
    public void showSelectedEvent(String key, List<MemoPojo> dayItems) {
        this.mKeyList = key;
        this.mDayItems = dayItems;
        this.mIndexList = 0;
        this.mCurrentMemo = mDayItems.get(mIndexList);

        setupCurrentMemo();
        setupPrevNextButtonsVisibility(mIndexList, mDayItems);

        // The slide-in listener makes the panel visible when the animation starts, after the
        // content above has been filled.
        mMemoSelectedContainer.startAnimation(mSlideInAnimation);
    }

    /**
     * Fills the panel from mCurrentMemo. The address goes on its own line after the place when
     * non-empty, e.g. place "Office" and address "Main St 1" give "Office,\nMain St 1". The map
     * button is INVISIBLE, keeping its space, unless both coordinates are non-empty. Non-editable
     * memos get the action row set to GONE, freeing its space.
     */
    private void setupCurrentMemo() {
        mMemoSelectedTimeValue.setText(CalendarUtility.getDateAndHourString(mCurrentMemo.timestamp));
        if(mCurrentMemo.address != null && mCurrentMemo.address.length() > 0) {
            mMemoSelectedPlaceValue.setText(mCurrentMemo.place + ",\n" + mCurrentMemo.address);
        } else {
            mMemoSelectedPlaceValue.setText(mCurrentMemo.place);
        }
        mMemoSelectedDescription.setText(mCurrentMemo.content);
        if(mCurrentMemo.latitude != null && mCurrentMemo.latitude.length() > 0 && mCurrentMemo.longitude != null && mCurrentMemo.longitude.length() > 0) {
            mMemoSelectedPlaceBtnMap.setVisibility(View.VISIBLE);
        } else {
            mMemoSelectedPlaceBtnMap.setVisibility(View.INVISIBLE);
        }

        if(mCurrentMemo.editable) {
            mMemoSelectedButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            mMemoSelectedButtonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One memo or fewer removes the whole prev/next row with GONE. Otherwise prev shows when
     * indexList > 0 and next when indexList < size - 1; e.g. size 3 shows only next at 0, both at
     * 1 and only prev at 2. INVISIBLE keeps the row's layout fixed while labels appear and
     * disappear.
     */
    private void setupPrevNextButtonsVisibility(int indexList, List<MemoPojo> listMemo) {
        if(listMemo.size() <= 1) {
            mMemoSelectedButtonsPrevNextContainer.setVisibility(View.GONE);
        } else {
            mMemoSelectedButtonsPrevNextContainer.setVisibility(View.VISIBLE);
            if(indexList > 0) {
                mMemoSelectedPrevLabel.setVisibility(View.VISIBLE);
                mMemoSelectedPrevArrow.setVisibility(View.VISIBLE);
            } else {
                mMemoSelectedPrevLabel.setVisibility(View.INVISIBLE);
                mMemoSelectedPrevArrow.setVisibility(View.INVISIBLE);
            }
            if(indexList < listMemo.size() - 1) {
                mMemoSelectedNextLabel.setVisibility(View.VISIBLE);
                mMemoSelectedNextArrow.setVisibility(View.VISIBLE);
            } else {
                mMemoSelectedNextLabel.setVisibility(View.INVISIBLE);
                mMemoSelectedNextArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Delegates to the calendar, so it needs updateUI to have created mCalendar first.
     */
    public void selectToday() {
        mCalendar.selectToday();
    }
}
