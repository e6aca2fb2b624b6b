package com.elnobex.app.ui.core.library;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.application.ELoadingMode;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.interfaces.IMultimediaPage;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

import roboguice.util.Ln;

/**
 * Page playing the videos of the module (one after the other) with the media controls, under its title and above its
 * text. A video is a URL or a file of the application bundle.
 */
public class VideoDetailPage extends MultimediaDetailPage {

	protected List<String> videos;
	protected String titleColor;
	protected boolean mHideSmartTap;
	protected int mCurrentVideo;
	protected boolean mCurrentVideoLogged;

	protected View mTitleColor;
	protected ViewGroup mVideoContainer;
	protected VideoView mVideoView;
	protected MediaController mMediaController;

	public VideoDetailPage(BaseFragment container, String titleColor) {
		this(container, titleColor, false);
	}

	public VideoDetailPage(BaseFragment container, String titleColor, boolean hideSmartTap) {
		this(container, R.layout.library_multimedia_video_page, titleColor, hideSmartTap);
	}

	protected VideoDetailPage(BaseFragment container, int mainLayout, String titleColor, boolean hideSmartTap) {
		super(container, mainLayout);
		this.titleColor = titleColor;
		mHideSmartTap = hideSmartTap;
	}

	@Override
	protected void setupUI() {
		mContext = mPage.getContext();
		mTitleColor = mPage.findViewById(R.id.titleColor);
		mVideoContainer = (ViewGroup) mPage.findViewById(R.id.video_container);

		mVideoView = new VideoView(mContext) {
			@Override
			public void start() {
				if (!mCurrentVideoLogged) {
					mCurrentVideoLogged = true;
					logEvent(videos.get(mCurrentVideo));
				}
				super.start();
			}
		};
		mVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoContainer.addView(mVideoView);

		mMediaController = new MediaController(mContext);
		mMediaController.setAnchorView(mVideoContainer);
		mVideoView.setMediaController(mMediaController);

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// go on with the next video of the list
				if (videos != null && mCurrentVideo + 1 < videos.size()) {
					mCurrentVideo++;
					mCurrentVideoLogged = false;
					mVideoView.setVideoURI(getVideoUri(videos.get(mCurrentVideo)));
					mVideoView.start();
				}
			}
		});

		if (mHideSmartTap) {
			((BaseActionbarActivity) getActivity()).hideSmarttap();
		}
	}

	@Override
	protected void destroyUI() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	@Override
	public void updateUI() {
		if (mPage != null) {
			if (titleColor != null)
				mTitleColor.setBackgroundColor(Color.parseColor(titleColor));
			mTitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

			mCurrentVideo = 0;
			mCurrentVideoLogged = false;
			if (videos != null && videos.size() > 0) {
				mVideoView.setVideoURI(getVideoUri(videos.get(mCurrentVideo)));
				mVideoView.requestFocus();
			}
		}

		super.updateUI();
	}

	/**
	 * URLs are streamed, bundle files are played from the local copy of the bundle.
	 */
	protected Uri getVideoUri(String video) {
		if (video.startsWith("http://") || video.startsWith("https://")) {
			return Uri.parse(video);
		}

		// getBinaryFile copies a file of the assets into the cache directory first
		InputStream is = mFileManager.getBinaryFile(video);
		IOUtils.closeQuietly(is);

		File file = new File(mFileManager.getFilePath(video));
		if (ELoadingMode.ASSETS == mFileManager.getLoadingMode() || !file.exists()) {
			file = new File(mFileManager.getCacheDirectory(), video.startsWith("/") ? video : "/" + video);
		}
		Ln.d("video file: " + file.getAbsolutePath());
		return Uri.fromFile(file);
	}

	protected void logEvent(String video) {
		if (mParent instanceof IMultimediaPage) {
			((IMultimediaPage) mParent).logEvent(video);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden && mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		if (mHideSmartTap) {
			if (hidden) {
				mParent.handleSmarttap();
			} else {
				((BaseActionbarActivity) getActivity()).hideSmarttap();
			}
		}
		super.onHiddenChanged(hidden);
	}

	public void setVideos(List<String> videos) {
		this.videos = videos;
	}
}
