/*
 * Renders each row of a fidelity list from a ListPojo that is cast to FidelityListPojo, so the
 * list must hold only that type. A row's views are looked up once, kept in a ViewHolder under a
 * tag key, and reused when the row is recycled. Each bind recolors the text, hides empty fields,
 * chooses a thumbnail or placeholder and styles the row by award state. Rows that can claim an
 * award get a looping two-color background. Rows that reached the limit show an info area that
 * opens one shared dialog, so the context must be an Activity.
 */
package com.elnobex.app.modules.smartphone.fidelity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.fidelity.dialog.FidelityInfoDialog;
import com.elnobex.app.modules.smartphone.fidelity.pojo.FidelityListPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class FidelityListAdapter<T extends ListPojo> extends ArrayAdapter<ListPojo> {

	@Inject
	private LayoutInflater mInflater;
	@Inject
	private FilemanagerService mFileManager;
	private int listItemId;
	private Context mContext;
	private int mImagePlaceholderRes;
	private int mImagePlaceholderPadding;
	private int mStatePressedColor;
	public int mTextColor;
	public int mSecondaryTextColor;
	private int mBkgColor;
	private String mAppTint;
	private FidelityInfoDialog mInfoDialog;
	private int mAppColor;
	private int mAppColorTrasp;
	


	public FidelityListAdapter(Context context, int textColor, int secondaryTextColor, int statePressedColor, int resource, List<ListPojo> objects,
			int imagePlaceholderRes, int imagePlaceholderPadding, String appTint, int appColor, int appColorTrasp,  int bkgColor) {
		super(context, resource, objects);
		// Injection must run here because getView depends on mInflater and mFileManager being set.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mTextColor = textColor;
		mSecondaryTextColor = secondaryTextColor;
		listItemId = resource;
		mImagePlaceholderRes = imagePlaceholderRes;
		mImagePlaceholderPadding = imagePlaceholderPadding;
		mStatePressedColor = statePressedColor;
		mAppTint = appTint;
		mAppColorTrasp = appColorTrasp;
		mAppColor = appColor;
		mContext = context;
		mBkgColor =  bkgColor;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListPojo item = getItem(position);
		String image = null;
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(listItemId, null);

			ViewUtils.setBackgroundCompat(convertView,ViewUtils.getBGSelector(mStatePressedColor));
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.infoContainer = (RelativeLayout) convertView.findViewById(R.id.infoContainer);
			// The holder is stored under a resource-id key rather than the plain tag, and recycled
			// rows read it back from the same key.
			convertView.setTag(R.string.view_recycle_tag, holder);

		}
		else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		holder.title.setTextColor(mTextColor);
		holder.subtitle.setTextColor(mTextColor);
		// The date view is optional in the row layout, so every use of it checks for null.
		if (holder.date != null) {
			holder.date.setTextColor(mSecondaryTextColor);
		}
		if (item.title != null && item.title.length() > 0) {
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		}
		else {
			holder.title.setVisibility(View.GONE);
		}

		if (item.subtitle != null && item.subtitle.length() > 0) {
			String subtitleTxt = item.subtitle;
			// For example, a 55-character subtitle becomes its first 40 characters plus "...", 43
			// in all, before it is parsed as HTML.
			if (subtitleTxt.length() > 40) {
				subtitleTxt = (item.subtitle.substring(0, 40)) + "...";
			}
			holder.subtitle.setText(Html.fromHtml(subtitleTxt));
			holder.subtitle.setVisibility(View.VISIBLE);
		}
		else {
			holder.subtitle.setVisibility(View.GONE);
		}

		// The row shows item.date only when item.timestamp is non-empty; otherwise the date is
		// hidden.
		if (holder.date != null && item.timestamp != null && item.timestamp.length() > 0) {
			holder.date.setText(item.date);
			holder.date.setVisibility(View.VISIBLE);
		}
		else {
			if (holder.date != null) {
				holder.date.setVisibility(View.GONE);
			}
			Ln.d("@@@NO TIMESTAMP");
		}

		// A single image takes priority; otherwise the first non-empty entry of images is used, so
		// ["", null, "b.jpg"] gives "b.jpg". If none is found, image stays null and the
		// placeholder branch runs.
		if (item.image != null && item.image.length() > 0) {
			image = item.image;
		}
		else if (item.images != null && item.images.size() > 0) {
			for (String img : item.images) {
				if (img != null && img.length() > 0) {
					image = img;
					break;
				}
			}
		}

		if (image != null) {
			mFileManager.getImage(item.id, image, holder.thumbnail);
			// This clears any padding a recycled row kept from the placeholder branch.
			holder.thumbnail.setPadding(0, 0, 0, 0);
			holder.thumbnail.setVisibility(View.VISIBLE);
		}
		else {

			// A placeholder resource of zero or less means there is no placeholder, so the
			// thumbnail is hidden.
			if (mImagePlaceholderRes > 0) {
				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.thumbnail.setPadding(mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding, mImagePlaceholderPadding);
				holder.thumbnail.setImageResource(mImagePlaceholderRes);
				holder.thumbnail.setVisibility(View.VISIBLE);
			}
			else {
				holder.thumbnail.setVisibility(View.GONE);
			}
		}

		FidelityListPojo fItem = (FidelityListPojo) item;
		// isGetAward is checked before isLimitReached. Every branch sets both the background and
		// the info visibility, so a recycled row never keeps the previous item's state.
		if (fItem.isGetAward) {
			setFlashingDrawable(convertView);
			holder.infoContainer.setVisibility(View.INVISIBLE);
		}
		else if (fItem.isLimitReached) {
			holder.infoContainer.setVisibility(View.VISIBLE);
			// Each bind sets a new click listener, which replaces the previous one.
			addInfoPopUp(holder.infoContainer);
			convertView.setBackgroundResource(R.color.transparent);

		}
		else {
			convertView.setBackgroundResource(R.color.transparent);
			holder.infoContainer.setVisibility(View.INVISIBLE);
		}

		holder.reset();

		return convertView;
	}

	private void addInfoPopUp(RelativeLayout infoContainer) {
		infoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInfoDialog();
			}
		});

	}

	private void openInfoDialog() {

		// The dialog is built lazily on the first tap and then reused, so its tint and message are
		// fixed from that first call.
		if (mInfoDialog == null) {
			String m = mContext.getResources().getString(R.string.fidelity_dialo_limit_reached_info);
			mInfoDialog = new FidelityInfoDialog(mAppTint, m);
		}
		mInfoDialog.show(((Activity) mContext).getFragmentManager(), "Fidelity");
	}

	/**
	 * The two frames of 400 ms each loop without end, giving one 800 ms flash cycle.
	 */
	void setFlashingDrawable(View layout) {
		final AnimationDrawable drawable = new AnimationDrawable();
		final Handler handler = new Handler();
		drawable.addFrame(new ColorDrawable(mBkgColor), 400);
		drawable.addFrame(new ColorDrawable(mAppColorTrasp), 400);
		drawable.setOneShot(false);
		// API 16 and later use setBackground; older releases fall back to setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			layout.setBackground(drawable);
		}
		else {
			layout.setBackgroundDrawable(drawable);
		}
		// The animation starts 100 ms later through a Handler bound to the looper of the thread
		// that called this method.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				drawable.start();
			}
		}, 100);
	}

	/**
	 * These fields hold the row's views; date may be null when the layout has none.
	 */
	private static class ViewHolder extends BaseViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView subtitle;
		public TextView date;
		public RelativeLayout infoContainer;
	}
}
