package com.elnobex.app.modules.smartphone.homenavigation.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.PhotoDetailPage;
import com.elnobex.app.ui.core.library.adapter.OneTapGridAdapter;
import com.elnobex.app.ui.core.library.adapter.OneTapListAdapter;
import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;

import java.util.ArrayList;
import java.util.List;

import roboguice.event.EventManager;

/**
 * Home page showing the photos of the module with the one-tap buttons (as a grid or as a list) that open other modules.
 */
public class OneTapPhotoDetailPage extends PhotoDetailPage {

	private static final String LAYOUT_LIST = "list";

	protected ArrayList<OneTap> mOneTaps;
	protected String mLayout;
	protected GridView mOneTapGrid;
	protected ListView mOneTapList;

	public OneTapPhotoDetailPage(BaseFragment container, List<String> photos, ArrayList<OneTap> onetaps, String layout) {
		super(container, R.layout.module_homenavigation_photo_page);
		setPhotos(photos);
		mOneTaps = onetaps;
		mLayout = layout;
	}

	public void setId(String id) {
		mId = id;
	}

	@Override
	protected void setupUI() {
		super.setupUI();

		mOneTapGrid = (GridView) mPage.findViewById(R.id.onetap_grid);
		mOneTapList = (ListView) mPage.findViewById(R.id.onetap_list);
		showOneTaps(mContext, mEventManager, mParent, mOneTaps, mId, mLayout, mOneTapGrid, mOneTapList,
				mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
	}

	/**
	 * Shows the one-tap buttons as a list or as a grid; a tap switches to the button's module.
	 */
	static void showOneTaps(Context context, final EventManager eventManager, final BaseFragment parent, ArrayList<OneTap> oneTaps,
			String id, String layout, GridView grid, ListView list, int backgroundColor, int textColor) {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
				OneTap oneTap = (OneTap) adapterView.getItemAtPosition(position);
				eventManager.fire(new ChangeModuleEvent(oneTap.moduleId, oneTap.moduleType, parent.mId, parent.mType));
			}
		};

		if (LAYOUT_LIST.equals(layout)) {
			grid.setVisibility(View.GONE);
			list.setAdapter(new OneTapListAdapter(context, oneTaps, id));
			list.setOnItemClickListener(listener);
			list.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.GONE);
			grid.setAdapter(new OneTapGridAdapter(context, oneTaps, id, backgroundColor, textColor));
			grid.setOnItemClickListener(listener);
			grid.setVisibility(View.VISIBLE);
		}
	}
}
