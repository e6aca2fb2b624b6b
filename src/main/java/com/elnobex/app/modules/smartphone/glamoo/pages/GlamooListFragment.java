/*
 * Shows a list of deals through GlamooListAdapter, and a tapped row passes its GlamooPojo to
 * GlamooModule.onItemSelected. A null or empty list hides the ListView and shows a localized "not
 * available" label in the secondary text color.
 */
package com.elnobex.app.modules.smartphone.glamoo.pages;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.glamoo.GlamooModule;
import com.elnobex.app.modules.smartphone.glamoo.adapter.GlamooListAdapter;
import com.elnobex.app.modules.smartphone.glamoo.pojo.GlamooPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;

import java.util.ArrayList;

public class GlamooListFragment extends BasePage {

	ListView mList;
	View mPage;
	/**
	 * Supplied at construction and never replaced. Click positions index straight into it, so it
	 * must stay in step with the adapter's data.
	 */
	ArrayList<GlamooPojo> mGlamooList;
	String mId;

	private GlamooListAdapter mAdapter;

	public GlamooListFragment(BaseFragment parentFragment, ArrayList<GlamooPojo> glamooList, String id) {
		super(parentFragment);
		mGlamooList = glamooList;
		mId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater;
		if (container != null)
			localInflater = super.loadSettings(inflater, container.getContext());
		
		mPage = localInflater.inflate(R.layout.module_glamoo_listpage, container, false);
		mList = (ListView) mPage.findViewById(R.id.list);

		TextView empty = (TextView) mPage.findViewById(R.id.empty_label);

		// Exactly one of the list and the empty label is made visible in each branch.
		if (mGlamooList != null && mGlamooList.size() > 0) {
			empty.setVisibility(View.INVISIBLE);
			mList.setVisibility(View.VISIBLE);

			// A ColorDrawable with color 0 is fully transparent, so rows are drawn without visible
			// dividers.
			ColorDrawable divider = new ColorDrawable(0);
			mList.setDivider(divider);

			// The adapter gets the same list, id and tint, so its rows are built from the data
			// that the click handler indexes.
			mAdapter = new GlamooListAdapter(this.getActivity(), mGlamooList, mId, this.mAppTint);
			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((GlamooModule) mParent).onItemSelected(mGlamooList.get(position));
				}
			});
		} else {
			
			mList.setVisibility(View.INVISIBLE);
			empty.setText(mMessages.getMessage("glamoo_not_available"));
			empty.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
			empty.setVisibility(View.VISIBLE);
		}
		
		return mPage;
	}
}
