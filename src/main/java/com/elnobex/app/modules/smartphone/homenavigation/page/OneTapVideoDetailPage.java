package com.elnobex.app.modules.smartphone.homenavigation.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.events.ChangeModuleEvent;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.VideoDetailPage;
import com.elnobex.app.ui.core.library.adapter.OneTapGridAdapter;
import com.elnobex.app.ui.core.library.adapter.OneTapListAdapter;
import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page playing the videos of the module with the one-tap buttons (as a grid or as a list) that open other modules.
 */
public class OneTapVideoDetailPage extends VideoDetailPage {

	private static final String LAYOUT_LIST = "list";

	protected ArrayList<OneTap> mOneTaps;
	protected String mLayout;
	protected GridView mOneTapGrid;
	protected ListView mOneTapList;

	public OneTapVideoDetailPage(BaseFragment container, List<String> videos, ArrayList<OneTap> onetaps, String titleColor, String layout) {
		super(container, R.layout.module_homenavigation_video_page, titleColor, false);
		setVideos(videos);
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

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OneTap oneTap = (OneTap) parent.getItemAtPosition(position);
				mEventManager.fire(new ChangeModuleEvent(oneTap.moduleId, oneTap.moduleType, mParent.mId, mParent.mType));
			}
		};

		if (LAYOUT_LIST.equals(mLayout)) {
			mOneTapGrid.setVisibility(View.GONE);
			mOneTapList.setAdapter(new OneTapListAdapter(mContext, mOneTaps, mId));
			mOneTapList.setOnItemClickListener(listener);
			mOneTapList.setVisibility(View.VISIBLE);
		} else {
			mOneTapList.setVisibility(View.GONE);
			mOneTapGrid.setAdapter(new OneTapGridAdapter(mContext, mOneTaps, mId,
					mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR),
					mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR)));
			mOneTapGrid.setOnItemClickListener(listener);
			mOneTapGrid.setVisibility(View.VISIBLE);
		}
	}
}
