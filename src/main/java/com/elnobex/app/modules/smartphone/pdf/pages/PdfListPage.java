package com.elnobex.app.modules.smartphone.pdf.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pdf.pojo.PdfListPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.ListPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.List;

/**
 * List of pdf categories and files of the {@code PdfModule}: thumbnail, title, caption and date.
 */
public class PdfListPage extends ListPage {

	protected PdfListAdapter mAdapter;

	public PdfListPage(BaseFragment parent, String pageId, int listItemLayout) {
		super(parent, pageId, listItemLayout);
	}

	@Override
	public void updateUI() {
		mAdapter = new PdfListAdapter(mContext, listItemLayout, mElements, mFileManager, mParent.mId,
				mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR));
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((IListPageModule) mParent).onItemSelected(mPageId, (ListPojo) parent.getItemAtPosition(position),
						position - mListView.getHeaderViewsCount());
			}
		});
	}

	private static class PdfListAdapter extends ArrayAdapter<PdfListPojo> {

		private LayoutInflater mInflater;
		private FilemanagerService mFileManager;
		private int mLayout;
		private String mModuleId;
		private int mTextColor;
		private int mSecondaryTextColor;
		private int mStatePressedColor;

		public PdfListAdapter(Context context, int layout, List<PdfListPojo> elements, FilemanagerService fileManager,
				String moduleId, int textColor, int secondaryTextColor, int statePressedColor) {
			super(context, layout, elements);
			mInflater = LayoutInflater.from(context);
			mLayout = layout;
			mFileManager = fileManager;
			mModuleId = moduleId;
			mTextColor = textColor;
			mSecondaryTextColor = secondaryTextColor;
			mStatePressedColor = statePressedColor;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PdfListPojo item = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, parent, false);
				ViewUtils.setBackgroundCompat(convertView, ViewUtils.getBGSelector(mStatePressedColor));
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(R.string.view_recycle_tag, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
			}

			holder.title.setTextColor(mTextColor);
			holder.subtitle.setTextColor(mTextColor);
			holder.date.setTextColor(mSecondaryTextColor);

			setText(holder.title, item.title);
			setText(holder.subtitle, item.subtitle);
			setText(holder.date, item.date);

			if (item.thumbnail != null && item.thumbnail.length() > 0) {
				mFileManager.getImage(mModuleId, item.thumbnail, holder.thumbnail);
				holder.thumbnail.setVisibility(View.VISIBLE);
			} else {
				holder.thumbnail.setVisibility(View.GONE);
			}

			holder.reset();
			return convertView;
		}

		private void setText(TextView view, String text) {
			if (text != null && text.length() > 0) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	private static class ViewHolder extends BaseViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView subtitle;
		public TextView date;
	}
}
