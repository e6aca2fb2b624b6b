/*
 * Shows a single-choice list of options and reports the confirmed choice through a callback. The
 * caller first supplies the rows and button text with setData, and may set a default position and
 * a listener; then the view is created. onCreateView inflates the layout and calls updateUI, which
 * runs again each time the page becomes visible. A row tap only stores a pending choice in
 * tempSelectedItem and enables the button. Pressing the button makes it the confirmed choice,
 * copies any typed free text into its value, hides the keyboard and passes the choice to the
 * listener.
 */
package com.elnobex.app.modules.smartphone.form.pages;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.form.adapters.CheckedArrayAdapter;
import com.elnobex.app.modules.smartphone.form.listener.FormListenerResponse;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;

import roboguice.util.Ln;

public class ListOptionsPage extends BasePage {

	/**
	 * Rows handed to the adapter; stays null until setData is called.
	 */
	private ArrayList<OptionsPojo> mListData;

	protected ListView mListView;

	private FormListenerResponse mListener;

	protected CheckedArrayAdapter mAdapter;

	/**
	 * Confirmed choice; it changes only when the button is pressed, and it is handed to the
	 * adapter as the checked row each time the UI is rebuilt.
	 */
	public OptionsPojo selectedItem;

	/**
	 * Pending choice from the last row tap or the default position, not yet confirmed by the
	 * button.
	 */
	public OptionsPojo tempSelectedItem;

	/**
	 * Option row that accepts typed text; it is passed through to the adapter.
	 */
	private OptionsPojo mFreeTextFieldPojo;

	private String textButton;

	private Button mButton;

	/**
	 * Row checked when the UI is built; as an int field it starts at 0, so the first row is
	 * checked unless -1 is set.
	 */
	private int mDefaultvaluePosition;

	private View mPage;

	public ListOptionsPage(String moduleId, BaseFragment parent, FormListenerResponse genericListenerResponse, OptionsPojo selectedPojo, OptionsPojo freeTextFieldPojo) {

		super(parent);
		mId = moduleId;
		mListener = genericListenerResponse;
		mFreeTextFieldPojo = freeTextFieldPojo;
		selectedItem = selectedPojo;
	}

	/**
	 * Leaves mListener null, so setListener must be called for the confirmed choice to reach
	 * anyone.
	 */
	public ListOptionsPage(String moduleId, BaseFragment parent, OptionsPojo selectedPojo, OptionsPojo freeTextFieldPojo) {

		super(parent);
		mId = moduleId;
		mFreeTextFieldPojo = freeTextFieldPojo;
		selectedItem = selectedPojo;
	}

	public ListOptionsPage(String moduleId, BaseFragment parent, FormListenerResponse genericListenerResponse) {

		this(moduleId, parent, genericListenerResponse, null, null);
	}

	public ListOptionsPage(String moduleId, BaseFragment parent) {

		// Delegates with no preselected option, no free-text option and no listener.
		this(moduleId, parent, (OptionsPojo) null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a container present, the inflater is replaced by the one loadSettings returns for
		// the container's context.
		if (container != null) {
			inflater = this.loadSettings(inflater, container.getContext());
		}
		mPage = inflater.inflate(R.layout.module_booking_list_page, container, false);
		mListView = (ListView) mPage.findViewById(R.id.booking_listview);
		mButton = (Button) mPage.findViewById(R.id.booking_list_page_button);
		mButton.setBackgroundColor(mAppColor);
		mButton.setText(textButton);
		// The button stays disabled until a row is tapped or updateUI applies a default position.
		mButton.setEnabled(false);

		updateUI();

		return mPage;
	}

	public void setData(ArrayList<OptionsPojo> listData, String textButton) {

		this.mListData = listData;
		this.textButton = textButton;
	}

	/**
	 * Rebuilds the adapter from the current fields on every call, so new data or a new
	 * selectedItem shows once this runs. It relies on mPage, mListView and mButton being set by
	 * onCreateView.
	 */
	public void updateUI() {

		if (mPage != null) {
			// Pan mode moves the window so a focused text row stays visible above the keyboard,
			// rather than resizing the list.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		mAdapter = new CheckedArrayAdapter(mPage.getContext(), R.layout.module_booking_custom_list_item, mListData, this.mAppTint, selectedItem,
				mFreeTextFieldPojo);

		mAdapter.notifyDataSetChanged();

		mListView.setAdapter(mAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		setDrawableBackground();

		// With the default of 0, the first row is checked. An already confirmed choice takes
		// priority over the row at that position as the pending choice.
		if (mDefaultvaluePosition != -1) {

			Ln.d("@@@ set selection at position" + mDefaultvaluePosition);
			mListView.setItemChecked(mDefaultvaluePosition, true);
			tempSelectedItem = selectedItem != null ? selectedItem : (OptionsPojo) mListView.getItemAtPosition(mDefaultvaluePosition);
			mButton.setEnabled(true);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

				tempSelectedItem = (OptionsPojo) adapter.getItemAtPosition(position);
				mAdapter.setSelectedItem(tempSelectedItem);

				// For a text row, the button is enabled only while the field holds at least one
				// character.
				if (v instanceof EditText) {
					if (((EditText) v).getText() != null && ((EditText) v).getText().length() > 0) {
						mButton.setEnabled(true);
					} else {
						mButton.setEnabled(false);
					}
				}

				else {
					if (!mButton.isEnabled()) {
						mButton.setEnabled(true);
					}
					// Redraws the rows so that the adapter's new selected item shows as checked.
					mAdapter.notifyDataSetChanged();
				}
			}

		});

		mButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Ln.d(selectedItem);

				// Only here does the pending choice become the confirmed one.
				selectedItem = tempSelectedItem;
				if (selectedItem.freeText) {
					// A free-text option takes its typed text as its value; if nothing was typed,
					// the value becomes null.
					selectedItem.value = (selectedItem.freeTextTemp == null) ? null : new String(selectedItem.freeTextTemp);
				}

				ViewUtils.hideSoftInput(v);

				if (mListener != null) {
					mListener.onCallback(selectedItem);
				}

			}
		});

	}

	public void setListener(FormListenerResponse listener) {

		this.mListener = listener;
	}

	/**
	 * Draws 1dp dividers and a 1dp border in the theme's border color over the theme's background
	 * color for mAppTint.
	 */
	protected void setDrawableBackground() {

		mListView.setDivider(new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR)));
		mListView.setDividerHeight(ConvertDimesion.dpToPx(1, this.getResources()));

		ViewUtils.setBackgroundCompat(mListView, new CustomShapeDrawable(new RectShape(), mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR), mSettings.getTintValue(
				mAppTint, TintThemeParam.BORDERS_COLOR), ConvertDimesion.dpToPx(1, this.getResources())));
	}

	public void setDefaultValuePosition(int mDefaultvaluePosition) {

		this.mDefaultvaluePosition = mDefaultvaluePosition;

	}

	/**
	 * Hidden fragments keep their views, so the list is rebuilt when shown again to pick up new
	 * data or a new selection.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		if (!hidden) {
			updateUI();
		}
		super.onHiddenChanged(hidden);
	}

}
