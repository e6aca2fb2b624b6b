package com.elnobex.app.modules.smartphone.memocalendar.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.AutocompleteUtils;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.io.IOException;
import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

/**
 * Place picker of a memo: the address written (with suggestions) is searched and shown on the map; confirming it
 * stores the address and its position in the memo and goes back to the memo.
 */
public class PlacePage extends BasePage {

	@InjectResource(R.string.configUrl) public String mUrl;

	protected View mPage;
	private AutoCompleteTextView mAddressEdit;
	private View mAddressProgress;
	private ImageView mBtnSearch;
	private MapWrapper mMap;
	private TextView mBtnConfirm;

	private MemoPojo mMemo;

	// The place currently shown on the map.
	private String mLabel;
	private Double mLatitude;
	private Double mLongitude;

	public PlacePage(BaseFragment parent) {
		super(parent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}

		mPage = inflater.inflate(R.layout.module_memocalendar_place_page, container, false);
		mContext = mPage.getContext();
		mAddressEdit = (AutoCompleteTextView) mPage.findViewById(R.id.module_memo_place_address_edit);
		mAddressProgress = mPage.findViewById(R.id.module_memo_place_address_progress);
		mBtnSearch = (ImageView) mPage.findViewById(R.id.module_memo_place_btn_search);
		mMap = (MapWrapper) mPage.findViewById(R.id.module_memo_place_map);
		mBtnConfirm = (TextView) mPage.findViewById(R.id.module_memo_place_btn_confirm);

		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int backgroundColor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
		mPage.setBackgroundColor(backgroundColor);
		mAddressEdit.setTextColor(textColor);
		mAddressEdit.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
		mAddressEdit.setHint(mMessages.getMessage("location_write_place"));
		mBtnSearch.setColorFilter(textColor);
		mBtnConfirm.setBackgroundColor(mAppColor);
		mBtnConfirm.setTextColor(Color.WHITE);
		mBtnConfirm.setText(mMessages.getMessage("confirm"));

		AutocompleteUtils.setupAutocomplete(mAddressEdit, mAddressProgress, R.id.module_memo_place_address_edit,
				AutocompleteUtils.getEndpoint(mUrl), textColor, backgroundColor);
		mAddressEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchPlace();
			}
		});
		mAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchPlace();
					return true;
				}
				return false;
			}
		});
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace();
			}
		});
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.hideSoftInput(v);
				if (mLatitude == null || mLongitude == null) {
					alert(mMessages.getMessage("location_error_search"));
					return;
				}
				mMemo.address = mLabel;
				mMemo.geoPlace = mLabel;
				mMemo.latitude = String.valueOf(mLatitude);
				mMemo.longitude = String.valueOf(mLongitude);
				mParent.goBack();
			}
		});

		mMap.setOnMapLoaded(new GenericListener() {
			@Override
			public void onCallback() {
				mPage.post(new Runnable() {
					@Override
					public void run() {
						showPlace();
					}
				});
			}
		});

		updateUI();

		return mPage;
	}

	public void updateUI() {
		if (mPage != null && mMemo != null) {
			mLabel = mMemo.address;
			mLatitude = null;
			mLongitude = null;
			if (mMemo.latitude != null && mMemo.latitude.length() > 0 && mMemo.longitude != null && mMemo.longitude.length() > 0) {
				mLatitude = Double.valueOf(mMemo.latitude);
				mLongitude = Double.valueOf(mMemo.longitude);
			}
			mAddressEdit.setText(mMemo.address);
			mAddressEdit.dismissDropDown();
			mAddressProgress.setVisibility(View.INVISIBLE);
			showPlace();
		}
	}

	private void showPlace() {
		try {
			mMap.removeAllPoints();
			if (mLatitude != null && mLongitude != null) {
				MapPoi poi = new MapPoi(mMemo.id, mLatitude, mLongitude, mLabel, null);
				mMap.addPOI(poi);
				mMap.centerOnPoi(poi);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	// Look for the written address and show the first place found.
	private void searchPlace() {
		final String query = mAddressEdit.getText().toString().trim();
		if (query.length() == 0) {
			alert(mMessages.getMessage("location_write_place"));
			return;
		}
		ViewUtils.hideSoftInput(mAddressEdit);
		mAddressEdit.dismissDropDown();
		mAddressProgress.setVisibility(View.VISIBLE);

		final Context context = mContext;
		new AsyncTask<String, Void, Address>() {
			@Override
			protected Address doInBackground(String... params) {
				try {
					List<Address> addresses = new Geocoder(context).getFromLocationName(params[0], 1);
					if (addresses != null && addresses.size() > 0) {
						return addresses.get(0);
					}
				} catch (IOException e) {
					Ln.e(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Address address) {
				mAddressProgress.setVisibility(View.INVISIBLE);
				if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
					alert(mMessages.getMessage("location_error_search"));
					return;
				}
				mLabel = formatAddress(address, query);
				mLatitude = address.getLatitude();
				mLongitude = address.getLongitude();
				showPlace();
			}
		}.execute(query);
	}

	private String formatAddress(Address address, String query) {
		StringBuilder label = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (label.length() > 0) {
				label.append(", ");
			}
			label.append(address.getAddressLine(i));
		}
		return label.length() > 0 ? label.toString() : query;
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

	public void setElement(MemoPojo element) {
		mMemo = element;
	}
}
