/*
 * Backs a list of image paths: getView inflates or reuses a row, keeps its views in a ViewHolder
 * tagged on the row, and asks FilemanagerService to load each path into the row's image view. The
 * load callback decides the zoom button. It is tinted from SettingsService and shown only when
 * zoom is enabled and the parent fragment implements IListPageZoomModule. Its click hands the
 * parent the whole list and the position, falling back to the loaded bitmap. While the public
 * mIsItemStateBackground flag is true, each bound row also gets a background that draws a border
 * in the activated state.
 */
package com.elnobex.app.ui.core.library.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.IFileManagerCallback;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class ImageAdapter extends BaseAdapter
{
	/**
	 * Kept by reference as passed to the constructor; getCount treats null as an empty list.
	 */
	private List<String> mImages;

	@Inject
	private FilemanagerService mFileManager;
	@Inject
	private LayoutInflater mInflater;
	@Inject
	private SettingsService mSettings;
	private BaseFragment mParent;

	private String mModuleId;
	private String mAppTint;

	/**
	 * Layout inflated for every new row; its zoom view may be absent, since the load callback
	 * checks it for null.
	 */
	private int resource;

	private boolean mEnableZoom;
	/**
	 * Read on each getView and false after construction; setting it gives rows the activated-state
	 * border.
	 */
	public boolean mIsItemStateBackground;

	public ImageAdapter(Context context, BaseFragment parent, String moduleId, List<String> images, int layoutItemRes, String appTint, boolean enableZoom)
	{
		// Fills the @Inject fields, which getView and the load callback rely on.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.mModuleId = moduleId;
		this.mParent = parent;
		this.resource = layoutItemRes;
		this.mAppTint = appTint;
		this.mEnableZoom = enableZoom;

		this.mIsItemStateBackground = false;

		mImages = images;
	}

	@Override
	public int getCount()
	{
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// A position of -1 returns the given view unchanged, with no binding.
		if (position == -1) { return convertView; }

		//individuate the view holder
		ViewHolder holder;

		//see if element created or not to use recycling
		if (convertView == null)
		{
			//inflate the element
			convertView = mInflater.inflate(resource, null);
			//create view holder
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.imgView);
			holder.zoomView = (ImageView)convertView.findViewById(R.id.zoom_image);

			//memorize the position
			holder.position = position;

			//memorize viewHolder
			convertView.setTag(R.string.view_recycle_tag, holder);
		}
		else
		{
			//get Object
			holder = (ViewHolder)convertView.getTag(R.string.view_recycle_tag);
		}

		if (position == 4)
		{
			Ln.e("adskj");
		}

		final ImageView imgZoom = holder.zoomView;
		// The callback runs once the bitmap is ready and captures this call's zoom view and
		// position, so the zoom listener refers to the position bound here.
		mFileManager.getImage(mModuleId, mImages.get(position), holder.imageView, null, new IFileManagerCallback()
		{
			@Override
			public void onBitmapLoaded(Bitmap bmp)
			{
				if (imgZoom != null)
				{
					if (mEnableZoom && mParent != null && mParent instanceof IListPageZoomModule)
					{
						imgZoom.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
						imgZoom.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));

						// The listener is attached only after a bitmap exists, because its
						// fallback path passes that bitmap to the parent.
						setListener(imgZoom, bmp, position);

						imgZoom.setVisibility(View.VISIBLE);
					}
					else
					{
						// INVISIBLE rather than GONE keeps the zoom view's space in the row.
						imgZoom.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		if (mIsItemStateBackground)
		{
			// Replaces the row background on every bind while the flag is set.
			setDrawableBorderListView(convertView);
		}

		holder.reset();

		return convertView;
	}

	private void setListener(View imgZoom, final Bitmap bitmap, final int position)
	{
		imgZoom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mParent != null && mParent instanceof IListPageZoomModule)
				{
					// fall back to the bitmap when the image list is not handled
					if (!((IListPageZoomModule)mParent).onImageZoomSelected(mImages, position))
					{
						((IListPageZoomModule)mParent).onImageZoomSelected(bitmap);
					}
				}
			}
		});
	}

	/**
	 * Returns the dark zoom drawable for every tint except one that TintTheme.fromString maps to
	 * LIGHT.
	 */
	protected int getZoomResource(String mAppTint)
	{
		int res = R.drawable.img_zoom_dark;
		switch (TintTheme.fromString(mAppTint))
		{
			case LIGHT:
				res = R.drawable.img_zoom_light;
				break;
			default:
				break;
		}

		return res;
	}

	protected void setDrawableBorderListView(View v)
	{
		Shape shape = new RectShape();
		StateListDrawable borderListItem = new StateListDrawable();
		// Only the activated state gets a drawable, built from the rectangle, the transparent
		// colour resource, the parent's mAppColor and 7 dp in pixels; this needs mParent to be
		// attached to an activity.
		borderListItem.addState(new int[] {android.R.attr.state_activated}, new CustomShapeDrawable(shape, R.color.transparent, mParent.mAppColor, fromDipToPixels(7, mParent.getActivity().getResources())));
		ViewUtils.setBackgroundCompat(v, borderListItem);
	}

	protected int fromDipToPixels(int dip, Resources res)
	{
		// applyDimension returns a float that the cast truncates, e.g. 7 dp at density 1.5 gives
		// 10.5 and becomes 10 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
	}

	//reuse textviews object
	private static class ViewHolder extends BaseViewHolder
	{
		public ImageView imageView;
		public int position;
		public ImageView zoomView;
	}
}
