/*
 * Shows one loyalty card as a row of check-in slots, where the slot count is the award amount and
 * each slot below the saved check count shows the "on" image while the rest show the "off" image.
 * Progress is a CheckedAward stored as JSON in SharedPreferences under a key made from the card
 * id, and the constructor clamps it to 0..amount. updateChecked adds one check, picks the state to
 * show and saves it. confirmChecked and resetPromo zero the progress and save it.
 */
package com.elnobex.app.modules.smartphone.fidelity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.fidelity.pages.CheckeState;
import com.elnobex.app.modules.smartphone.fidelity.pojo.CheckedAward;
import com.elnobex.app.modules.smartphone.fidelity.pojo.FidelityListPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.utils.GenericListener;
import com.google.inject.Inject;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class FidelityAdapter extends BaseAdapter {

	@Inject
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	private int mAwardAmount;
	private int mDefaultCheckedImage;
	private int mDefaultUnCheckedImage;
	private View.OnClickListener mCheckListener;
	private GenericListener mHideAwardListener;
	/**
	 * Percentage at or above which updateChecked reports LIMIT_REACHED; with amount 10, the 8th
	 * check gives 80 and triggers it.
	 */
	private static final int PERCENT_LIMIT = 80;
	@Inject
	private FilemanagerService mFileManagerService;

	@Inject
	private SharedPreferences mSharedPreferences;

	private Context mContext;
	private String mSharedPreferencesKey;
	/**
	 * Prefix only; the card id is appended, so each card keeps its own saved record.
	 */
	public static String SHARED_PREFERENCES_KEY = "ELNOBEX_FIDELITY_CHECKED";
	private String mId;
	private String mCheckinImageOff;
	private String mCheckinImageOn;
	/**
	 * Scratch references to the most recently inflated slot's images; each slot's own references
	 * are kept in its ViewHolder.
	 */
	private ImageView mCheckinImageOnView;
	private ImageView mCheckinImageOffView;

	private CheckedAward mCheckedAward;
	private ObjectMapper mMapper;

	public FidelityAdapter(final Context context, FidelityListPojo fidelityPojo, String moduleId, int defaultCheckImage, int defaultUnCheckImage,
			GenericListener hideAwardListaner, View.OnClickListener checkListener) {
		mContext = context;
		mId = moduleId;
		mDefaultCheckedImage = defaultCheckImage;
		mDefaultUnCheckedImage = defaultUnCheckImage;
		// parseInt throws NumberFormatException for a non-integer amount; the value is both the
		// slot count and the completion target.
		mAwardAmount = Integer.parseInt(fidelityPojo.award.amount);
		// Must run before initCheckedItems, which reads the injected mSharedPreferences.
		RoboGuice.getInjector(mContext).injectMembersWithoutViews(this);
		initCheckedItems(fidelityPojo.id);
		mCheckinImageOff = fidelityPojo.checkinImageOff;
		mCheckinImageOn = fidelityPojo.checkinImageOn;
		mHideAwardListener = hideAwardListaner;
		mCheckListener = checkListener;

		// Keeps the loaded count within 0..amount, so saved 12 with amount 10 becomes 10; the
		// clamped value is only persisted on the next store or reset.
		if (mCheckedAward.mCheckedFlagNumber < 0) {
			mCheckedAward.mCheckedFlagNumber = 0;
		}

		if (mCheckedAward.mCheckedFlagNumber > mAwardAmount) {
			mCheckedAward.mCheckedFlagNumber = mAwardAmount;
		}
	}

	/**
	 * Starts from a zeroed record and replaces it with the stored JSON if present; a parse error
	 * keeps the zeroed record and is logged. The mapper created here is reused by every later
	 * store, reset and read.
	 */
	private void initCheckedItems(String itemId) {
		mMapper = new ObjectMapper();
		mSharedPreferencesKey = SHARED_PREFERENCES_KEY + itemId;
		mCheckedAward = new CheckedAward(itemId, 0, false, false);
		String checkedAwardString = mSharedPreferences.getString(mSharedPreferencesKey, null);
		if (checkedAwardString != null) {
			try {
				mCheckedAward = mMapper.readValue(checkedAwardString, CheckedAward.class);
			}
			catch (IOException e) {
				Ln.e(e);
			}
		}
	}

	@Override
	public int getCount() {
		return mAwardAmount;
	}

	public int getCheckedItem() {
		return mCheckedAward.mCheckedFlagNumber;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Image sources are chosen only when a slot is first inflated; a recycled slot keeps its
		// images and only their visibility changes below.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.module_fidelity_circle_item, null);
			mCheckinImageOnView = (ImageView) convertView.findViewById(R.id.checkinImageOn);
			mCheckinImageOffView = (ImageView) convertView.findViewById(R.id.checkinImageOff);
			mHolder.checkContainer = (RelativeLayout) convertView.findViewById(R.id.checkContainer);

			// A custom image is loaded only when its name is non-empty and not just "normal/";
			// otherwise the default drawable resource is shown.
			if (mCheckinImageOn != null && !"".equals(mCheckinImageOn) && !"normal/".equals(mCheckinImageOn)) {
				mFileManagerService.getImage(mId, mCheckinImageOn, mCheckinImageOnView);
			}
			else {
				mCheckinImageOnView.setImageResource(mDefaultCheckedImage);
			}

			if (mCheckinImageOff != null && !"".equals(mCheckinImageOff) && !"normal/".equals(mCheckinImageOff)) {
				mFileManagerService.getImage(mId, mCheckinImageOff, mCheckinImageOffView);
			}
			else {
				mCheckinImageOffView.setImageResource(mDefaultUnCheckedImage);
			}

			mHolder.checkInImageOn = mCheckinImageOnView;
			mHolder.checkInImageOff = mCheckinImageOffView;
			convertView.setTag(R.string.view_recycle_tag, mHolder);
		}
		else {
			mHolder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		// Positions start at 0, so with count 3 positions 0, 1 and 2 show the on image.
		if (position < mCheckedAward.mCheckedFlagNumber) {
			mHolder.checkInImageOn.setVisibility(View.VISIBLE);
			mHolder.checkInImageOff.setVisibility(View.INVISIBLE);
		}
		else {
			mHolder.checkInImageOn.setVisibility(View.INVISIBLE);
			mHolder.checkInImageOff.setVisibility(View.VISIBLE);
		}
		// Every slot gets the same listener, so the listener cannot tell which position was tapped
		// from this adapter.
		mHolder.checkContainer.setOnClickListener(mCheckListener);

		return convertView;
	}

	/**
	 * Redraws, then classifies and saves. COMPLETE needs the count to equal the amount exactly;
	 * with amount 10, counts 1..7 give INCOMPLETE, 8 and 9 give LIMIT_REACHED, and 10 gives
	 * COMPLETE. Flags set here are cleared only by a reset.
	 */
	public CheckeState updateChecked() {
		mCheckedAward.mCheckedFlagNumber++;

		notifyDataSetChanged();
		CheckeState screenToShow = CheckeState.INCOMPLETE;

		// check award achieve
		if (mCheckedAward.mCheckedFlagNumber == mAwardAmount) {
			mCheckedAward.mGetAward = true;
			screenToShow = CheckeState.COMPLETE;
		}
		else if (getCompletePercent() >= PERCENT_LIMIT) {
			mCheckedAward.mLimitReached = true;
			screenToShow = CheckeState.LIMIT_REACHED;
		}
		storeCheckedInPrefereces();
		return screenToShow;
	}

	private int getCompletePercent() {
		// Integer division truncates: 7 of 9 gives 700 / 9 = 77, which is below the limit.
		int result = (mCheckedAward.mCheckedFlagNumber * 100) / mAwardAmount;
		return result;
	}

	/**
	 * commit writes synchronously; a serialization error is only logged and leaves the stored
	 * value unchanged.
	 */
	private void storeCheckedInPrefereces() {
		try {
			mSharedPreferences.edit().putString(mSharedPreferencesKey, mMapper.writeValueAsString(mCheckedAward)).commit();
		}
		catch (IOException e) {
			Ln.e(e);
		}

	}

	/**
	 * Overwrites the same key with a zeroed record instead of removing it, so isGetAward still
	 * finds a record afterwards.
	 */
	private void resetCheckedInPrefereces() {
		try {
			mCheckedAward.mGetAward = false;
			mCheckedAward.mLimitReached = false;
			mCheckedAward.mCheckedFlagNumber = 0;
			mSharedPreferences.edit().putString(mSharedPreferencesKey, mMapper.writeValueAsString(mCheckedAward)).commit();
		}
		catch (IOException e) {
			Ln.e(e);
		}

	}

	/**
	 * Unlike resetPromo, this does not call notifyDataSetChanged; the owner's callback is left to
	 * hide the award. It always returns true.
	 */
	public boolean confirmChecked() {
		resetCheckedInPrefereces();
		mHideAwardListener.onCallback();
		return true;
	}

	public void resetPromo() {
		resetCheckedInPrefereces();
		notifyDataSetChanged();
	}

	private static class ViewHolder extends BaseViewHolder {
		public ImageView checkInImageOn;
		public ImageView checkInImageOff;
		public RelativeLayout checkContainer;
	}

	/**
	 * Reads the persisted record rather than mCheckedAward, so it reflects the last save; a parse
	 * error or null result gives false.
	 */
	public boolean isGetAward() {
		try {
			String s = mSharedPreferences.getString(mSharedPreferencesKey, "");
			CheckedAward aw = mMapper.readValue(s, CheckedAward.class);
			if (aw != null) {
				return aw.mGetAward;
			}
		}
		catch (IOException e) {
			Ln.e(e);
		}
		return false;
	}
}
