package com.elnobex.app.modules.smartphone.memocalendar.pages;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.memocalendar.IMemoCalendar;
import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.ui.core.library.utils.DateTimeDialog;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListenerResponse;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.Calendar;

/**
 * Form of a memo: date and time, place (its address is picked on the place page) and description.
 * A new memo is added to the selected day, an edited one replaces the original.
 */
public class MemoPage extends BasePage {

	protected View mPage;
	private TextView mDateLabel;
	private TextView mDateValue;
	private TextView mPlaceLabel;
	private EditText mPlaceEdit;
	private TextView mAddressValue;
	private TextView mBtnMap;
	private TextView mDescriptionLabel;
	private EditText mDescriptionEdit;
	private TextView mBtnSave;

	// The memo being written (a copy of the element, saved through the module).
	private MemoPojo mMemo;
	private boolean mIsEdit;
	private Calendar mSelectedDate;

	public MemoPage(BaseFragment parent) {
		super(parent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}

		mPage = inflater.inflate(R.layout.module_memocalendar_memo_page, container, false);
		mContext = mPage.getContext();
		mDateLabel = (TextView) mPage.findViewById(R.id.module_memo_page_date_label);
		mDateValue = (TextView) mPage.findViewById(R.id.module_memo_page_date_value);
		mPlaceLabel = (TextView) mPage.findViewById(R.id.module_memo_page_place_label);
		mPlaceEdit = (EditText) mPage.findViewById(R.id.module_memo_page_place_edit);
		mAddressValue = (TextView) mPage.findViewById(R.id.module_memo_page_address_value);
		mBtnMap = (TextView) mPage.findViewById(R.id.module_memo_page_btn_map);
		mDescriptionLabel = (TextView) mPage.findViewById(R.id.module_memo_page_description_label);
		mDescriptionEdit = (EditText) mPage.findViewById(R.id.module_memo_page_description_edit);
		mBtnSave = (TextView) mPage.findViewById(R.id.module_memo_page_btn_save);

		mDateValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimeDialog dialog = new DateTimeDialog(v.getContext(), new GenericListenerResponse() {
					@Override
					public void onCallback(String timestamp) {
						mMemo.timestamp = timestamp;
						mDateValue.setText(CalendarUtility.getDateAndHourString(mMemo.timestamp));
					}
				}, mAppTint);
				dialog.setIs24HourView(true);
				dialog.show();
			}
		});
		mBtnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.hideSoftInput(v);
				readForm();
				if (mParent instanceof IMemoCalendar) {
					((IMemoCalendar) mParent).showMemoPlace(mMemo);
				}
			}
		});
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.hideSoftInput(v);
				readForm();
				if (mMemo.place == null || mMemo.place.trim().length() == 0) {
					alert(mMessages.getMessage("memo_calendar_placeholder_place"));
					return;
				}
				mMemo.date = CalendarUtility.getDateString(CalendarUtility.getDateFromTimestamp(mMemo.timestamp));
				mMemo.editable = true;
				if (mMemo.id == null) {
					mMemo.id = mParent.mId;
				}
				if (mParent instanceof IMemoCalendar) {
					((IMemoCalendar) mParent).saveMemo(mMemo);
				}
			}
		});

		setupTint();
		updateUI();

		return mPage;
	}

	private void setupTint() {
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int secondaryTextColor = mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR);
		int bordersColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);

		mPage.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
		mDateLabel.setTextColor(textColor);
		mDateLabel.setText(mMessages.getMessage("memo_calendar_mail_date_time"));
		mDateValue.setTextColor(textColor);
		mPlaceLabel.setTextColor(textColor);
		mPlaceLabel.setText(mMessages.getMessage("memo_calendar_mail_place"));
		mPlaceEdit.setTextColor(textColor);
		mPlaceEdit.setHintTextColor(secondaryTextColor);
		mPlaceEdit.setHint(mMessages.getMessage("memo_calendar_placeholder_place"));
		mAddressValue.setTextColor(secondaryTextColor);
		ViewUtils.setBackgroundCompat(mBtnMap, new CustomShapeDrawable(new RectShape(), bordersColor, secondaryTextColor, ConvertDimesion.dpToPx(1, getResources())));
		mBtnMap.setText(mMessages.getMessage("memo_calendar_see_map"));
		mBtnMap.setTextColor(textColor);
		mDescriptionLabel.setTextColor(textColor);
		mDescriptionLabel.setText(mMessages.getMessage("memo_calendar_mail_description"));
		mDescriptionEdit.setTextColor(textColor);
		mBtnSave.setBackgroundColor(mAppColor);
		mBtnSave.setTextColor(Color.WHITE);
	}

	public void updateUI() {
		if (mPage != null && mMemo != null) {
			if (mMemo.timestamp == null) {
				// a new memo starts on the selected day, at the current time
				Calendar calendar = Calendar.getInstance();
				if (mSelectedDate != null) {
					calendar.set(mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));
				}
				mMemo.timestamp = String.valueOf(calendar.getTimeInMillis());
			}
			mDateValue.setText(CalendarUtility.getDateAndHourString(mMemo.timestamp));
			mPlaceEdit.setText(mMemo.place);
			if (mMemo.address != null && mMemo.address.length() > 0) {
				mAddressValue.setText(mMemo.address);
				mAddressValue.setVisibility(View.VISIBLE);
			} else {
				mAddressValue.setVisibility(View.GONE);
			}
			mDescriptionEdit.setText(mMemo.content);
			mBtnSave.setText(mMessages.getMessage(mIsEdit ? "memo_calendar_change" : "memo_calendar_add_memo"));
		}
	}

	// Copy the typed values into the memo.
	private void readForm() {
		mMemo.place = mPlaceEdit.getText().toString();
		mMemo.content = mDescriptionEdit.getText().toString();
	}

	private void alert(String message) {
		DialogUtils.getAlertDialogBuilder(mContext, mAppTint)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// back from the place page: show the picked address
			updateUI();
		}
	}

	public void setElement(MemoPojo element, boolean isEdit) {
		mMemo = new MemoPojo(element.id, element.place, element.content, element.timestamp, element.date, element.geoPlace,
				element.latitude, element.longitude, element.address, element.editable);
		mMemo.tagPosition = element.tagPosition;
		mIsEdit = isEdit;
	}

	public void setSelectedDate(Calendar day) {
		mSelectedDate = day;
	}
}
