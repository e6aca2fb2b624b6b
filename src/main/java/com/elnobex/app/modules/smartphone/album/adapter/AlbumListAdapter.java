/*
 * Binds AlbumPojo items to rows of the album list layout, reusing inflated rows through a
 * ViewHolder stored on each row. A row hides its title, subtitle or thumbnail when the matching
 * field is null. It hands thumbnail loading to the injected file manager and stretches the row to
 * the parent's full height.
 */
package com.elnobex.app.modules.smartphone.album.adapter;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.album.pojo.AlbumPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The inflater and file manager are filled by RoboGuice in the constructor, so getView relies on
 * that injection having run.
 */
public class AlbumListAdapter extends ArrayAdapter<AlbumPojo> {

	@Inject private LayoutInflater mInflater;
	@Inject private FilemanagerService mFileManager;

	public AlbumListAdapter(Context context, List<AlbumPojo> elements) {
		super(context, R.layout.module_album_list_item, elements);

		// Members are injected here after the superclass constructor, so both fields are set
		// before the list asks for any row.
		RoboGuice.getInjector(context)
			.injectMembersWithoutViews(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumPojo item = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_album_list_item, null);
			holder = new ViewHolder();

			holder.thumbnail = (ImageView) convertView.findViewById(R.id.module_album_thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.module_album_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.module_album_subtitle);

			// The holder is stored under a resource-id key rather than the plain tag, and the
			// recycled branch must read it back with that same key.
			convertView.setTag(R.string.view_recycle_tag, holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}

		if (item.title != null) {
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);

		} else {
			holder.title.setVisibility(View.GONE);
		}

		if (item.subtitle != null) {
			// The subtitle is parsed as HTML, so markup in it is shown as styled text rather than
			// literally.
			holder.subtitle.setText(Html.fromHtml(item.subtitle));
			holder.subtitle.setVisibility(View.VISIBLE);

		} else {
			holder.subtitle.setVisibility(View.GONE);
		}

		if (item.image != null) {
			// Image loading is keyed by the album id as well as by the image reference.
			mFileManager.getImage(item.id, item.image, holder.thumbnail);
			holder.thumbnail.setVisibility(View.VISIBLE);

		} else {
			holder.thumbnail.setVisibility(View.GONE);
		}

		// Runs for both fresh and recycled rows, so a reused row is resized to the parent's
		// current height.
		setupSizeView(convertView, parent);

		holder.reset();

		return convertView;
	}

	/**
	 * Gives the row the parent's height, so one row fills the list's visible area. A row with no
	 * layout params yet first gets full-width list params.
	 */
	private void setupSizeView(View v, ViewGroup parent){
		int height = parent.getHeight();
        ViewGroup.LayoutParams params = v.getLayoutParams();

        if(params == null){
            // Default parameters if the parent does not define them
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        }
        // Update dimensions of the view
        params.height = height;

        v.setLayoutParams(params);
    }

	public int dpToPx(int dp) {
	    // convert dp to px
	    DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
	    // Scales by horizontal physical dpi over the 160 baseline; for example, 10 dp at an xdpi
	    // of 320 gives 10 * 2.0 = 20 px.
	    int px = Math.round(dp * (displayMetrics.xdpi / (float)DisplayMetrics.DENSITY_DEFAULT));
	    return px;
	}

	private static class ViewHolder extends BaseViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView subtitle;
	}

}
