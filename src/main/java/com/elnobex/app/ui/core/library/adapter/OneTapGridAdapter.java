/*
 * Shows OneTap entries as grid cells, each with a label, an optional icon, and the background and
 * text colors given at construction. getView reuses recycled cells through a ViewHolder stored in
 * a keyed view tag, then rebinds the text, colors and icon on every call. Icons are requested
 * through the injected file manager using the module id held by the adapter.
 */
package com.elnobex.app.ui.core.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class OneTapGridAdapter extends ArrayAdapter<OneTap> {
	
	@Inject
	private FilemanagerService mFileManager;
	@Inject
	private LayoutInflater mInflater;
	/**
	 * Module id passed to every getImage call, so all items in this adapter share it.
	 */
	private String mId;
	private int mBackGroundColor;
	
	private int mTextColor;
	
	public OneTapGridAdapter(Context context, ArrayList<OneTap> elements, String moduleId, int backgroundColor, int textColor){
		super(context, R.layout.library_onetap_grid_item, elements);
		// Fills the @Inject fields. This must run before getView, which uses mInflater and
		// mFileManager.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		mId = moduleId;
		mBackGroundColor = backgroundColor;
		mTextColor = textColor;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OneTap item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.library_onetap_grid_item, null);
			
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.library_search_list_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.library_search_list_item_name);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.library_search_list_item_backround);
			
			// Stored under a resource id key, so the else branch must read the tag back with the
			// same key.
			convertView.setTag(R.string.view_recycle_tag, holder);
			
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
        }
		
		// Colors are reapplied on each bind because a recycled cell may have come from any
		// position.
		holder.name.setText(item.label);
		holder.name.setTextColor(mTextColor);
		holder.background.setBackgroundColor(mBackGroundColor);
			
		if(item.image!=null){
			holder.icon.setVisibility(View.VISIBLE);
        	mFileManager.getImage(mId, item.image, holder.icon);
		} else {
			// INVISIBLE, unlike GONE, keeps the icon's space in the layout while hiding any image
			// left over from a recycled cell.
			holder.icon.setVisibility(View.INVISIBLE);
		}
		
		return convertView; 

	}
	
	private static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public RelativeLayout background;
    }

}
