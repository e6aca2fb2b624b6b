/*
 * Adapter for a single-choice option list where each option is a CheckedTextView row, with an
 * optional free-text option shown as an editable last row. getView picks the row kind by comparing
 * the item with mFreeText by identity. It marks the mSelected row as checked, through the parent
 * AbsListView or, for the free-text row, by drawing the check mark itself. Theme colours and
 * check-mark images come from SettingsService and TintTheme, keyed by mAppTint. mCheckedTextView
 * is shared state: getView sets it just before setTint, which styles whatever row it points to.
 */
package com.elnobex.app.modules.smartphone.form.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class CheckedArrayAdapter extends ArrayAdapter<OptionsPojo> {

	@Inject MessagesService mMessages;
	@Inject SettingsService mSettings;

	ArrayList<OptionsPojo> mListData;
	OptionsPojo mFreeText;
	String mAppTint;
	/**
	 * Option shown as chosen; it is compared by identity, so it must be the same instance as one
	 * in the list.
	 */
	OptionsPojo mSelected;
	boolean mEnableFreeTextField;
	/**
	 * Row being styled; overwritten on each getView call and read by setTint, so setTint only
	 * works right after it is assigned.
	 */
	CheckedTextView mCheckedTextView;


	public CheckedArrayAdapter(Context context, int layoutResourceId, ArrayList<OptionsPojo> listData, String appTint, OptionsPojo selectedpojo, OptionsPojo freeTextFieldPojo) {
		super(context, layoutResourceId, listData);

		// Fills the @Inject fields; mSettings is needed by setTint and selectEditText, so this
		// must run before any row is built.
		RoboGuice.injectMembers(context, this);

		mListData = listData;
		mAppTint = appTint;
		mSelected = selectedpojo;
		mFreeText = freeTextFieldPojo;

		// Add free text form field
		if(mFreeText != null)
		{
			if (mListData == null) {
	            mListData = new ArrayList<OptionsPojo>();
	        }
			// contains uses equals, so a free-text option already in the list is not added twice;
			// otherwise it becomes the last row.
			if(mListData.contains(mFreeText) == false)
				mListData.add(mFreeText);
		}
	}

	public CheckedArrayAdapter(Context ctx, int res, ArrayList<OptionsPojo> listData, String tint, OptionsPojo selectedPojo)
	{
		// Without a free-text option every row is a plain checkable item.
		this(ctx, res, listData, tint, selectedPojo, null);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final OptionsPojo pojo = mListData.get(position);

		// The free-text row is always inflated fresh instead of reusing convertView, since its
		// layout differs from the checkable rows.
		if(pojo == mFreeText)
		{
			convertView = inflater.inflate(R.layout.module_booking_custom_list_item_editable, null);
			final EditText editText = (EditText) convertView.findViewById(R.id.booking_checked_text_view);
			editText.setHint(pojo.label);
			setupFreeTextField(editText, parent, position, convertView.getResources());
			if(mSelected == pojo){
				selectEditText(editText, true);
			}
	        return convertView;
		}

		// A recycled view is reused only if it holds a CheckedTextView; a recycled free-text row,
		// with an EditText under the same id, is replaced.
		if(convertView == null || convertView.findViewById(R.id.booking_checked_text_view) instanceof CheckedTextView == false){
			convertView = inflater.inflate(R.layout.module_booking_custom_list_item, null);
		}

		mCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.booking_checked_text_view);
		mCheckedTextView.setText(pojo.label);
		setTint(convertView.getResources());

		// Checking through the list view lets its choice mode drive the checked state that the
		// state lists from setTint draw.
		if(mSelected == pojo){
			if(parent instanceof AbsListView)
				((AbsListView)parent).setItemChecked(position, true);
		}

		return convertView;
	}

	protected void setTint(final Resources res)
	{
		StateListDrawable checkMark = new StateListDrawable();
		StateListDrawable background = new StateListDrawable();
		
		// Only the checked state gets a colour, so unchecked rows have no background fill.
		background.addState(new int[]{ android.R.attr.state_checked }, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR)));

		// LIGHT uses the light check mark; every other theme value falls to the dark one.
		switch (TintTheme.fromString(mAppTint)) {
		case LIGHT:
			checkMark.addState(new int[]{ android.R.attr.state_checked }, res.getDrawable(R.drawable.img_checklist_small_light));
			break;
		default:
			checkMark.addState(new int[]{ android.R.attr.state_checked }, res.getDrawable(R.drawable.img_checklist_small_dark));
			break;
		}

		mCheckedTextView.setCheckMarkDrawable(checkMark);
		ViewUtils.setBackgroundCompat(mCheckedTextView, background);
        // Height is given in dp by CHECK_ELEMENT_LIST_HEGTH and converted with the row's
        // resources.
        int h = ConvertDimesion.dpToPx(CHECK_ELEMENT_LIST_HEGTH, res);
        mCheckedTextView.setHeight(h);

	}

	/**
	 * Expects parent to be an AbsListView; the listeners below cast it when they fire.
	 */
	protected void setupFreeTextField(final EditText view, final ViewGroup parent, final int position, final Resources res)
	{
        // Starts unselected; getView reapplies the selected look afterwards when this row is
        // mSelected.
        selectEditText(view, false);
        int h = ConvertDimesion.dpToPx(CHECK_ELEMENT_LIST_HEGTH, res);
		view.setHeight(h);
        view.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        view.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));

        // Restores text typed earlier, which is kept on the option because this row is rebuilt on
        // every getView.
        view.setText(mFreeText.freeTextTemp);
        view.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Null or empty text is stored as an empty string, never null; then the row is
				// clicked so typing also selects the free-text option.
				if(text != null && text.length() > 0)
					mFreeText.freeTextTemp = text.toString();
				else
					mFreeText.freeTextTemp = "";

				((AbsListView)parent).performItemClick(view , position, view.getId());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
			@Override
			public void afterTextChanged(Editable s) {}
        });
		
		view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
				((AbsListView)parent).performItemClick(view , position, view.getId());
        		selectEditText(view, true);
				ViewUtils.showSoftInput(view.getContext());
                // Returning false leaves the touch to the EditText so it still gets focus and a
                // cursor, after the row has been clicked, marked and the keyboard shown.
                return false;
            }
        });

	}

	/**
	 * false clears the background and any check mark; true paints BOX_COLOR and puts the theme's
	 * check mark on the right side.
	 */
	private void selectEditText(final EditText view, boolean set) {
		if(set == false){
			ViewUtils.setBackgroundCompat(view, new ColorDrawable(0x00000000));
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
        else {
	        Drawable checkMark;
	        switch (TintTheme.fromString(mAppTint)) {
			case LIGHT:
		        checkMark = view.getContext().getResources().getDrawable(R.drawable.img_checklist_small_light);
				break;
			default:
		        checkMark = view.getContext().getResources().getDrawable(R.drawable.img_checklist_small_dark);
				break;
			}
	        ViewUtils.setBackgroundCompat(view, new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR)));
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
		}
	}

	/**
	 * Only stores the item; rows show it the next time getView runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedItem(OptionsPojo item){
		mSelected = item;
	}

	public static final int CHECK_ELEMENT_LIST_HEGTH = 40;
}
