package com.elnobex.app.modules.smartphone.homenavigation.page;

import android.widget.GridView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.VideoDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.OneTap;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page playing the videos of the module with the one-tap buttons (as a grid or as a list) that open other modules.
 */
public class OneTapVideoDetailPage extends VideoDetailPage {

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
		OneTapPhotoDetailPage.showOneTaps(mContext, mEventManager, mParent, mOneTaps, mId, mLayout, mOneTapGrid, mOneTapList,
				mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
	}
}
