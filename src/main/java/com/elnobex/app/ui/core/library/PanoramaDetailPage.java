/*
 * Shows a panorama in a PanoramaWebView, taking its image URL from a PanoramaPojo element.
 * setElement may be called before or after onCreateView: before, the element is only stored, and
 * onCreateView applies it once mPage and the panorama view exist; after, the URL is loaded at
 * once. Hidden-state changes, pause and resume are routed to pause and resume, and onDestroy to
 * destroy.
 */
package com.elnobex.app.ui.core.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.panorama.PanoramaWebView;
import com.elnobex.app.modules.smartphone.panorama.pojo.PanoramaPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.richtext.RichTextView;

import roboguice.RoboGuice;

public class PanoramaDetailPage extends MultimediaDetailPage {

	private PanoramaWebView mPanorama;
	private ListPojo mElement;
	private View mProgress; 
	private RichTextView mProgressLabel; 
	private boolean mEnableSensors;
	
	public PanoramaDetailPage(BaseFragment parent, boolean enableSensors) {
		super(parent, R.layout.library_multimedia_panorama_page);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Members are injected with the container's context before any injected field is used.
		RoboGuice.injectMembers(container.getContext(), this);
		mContext = container.getContext();
		// panorama
		mPanorama = (PanoramaWebView)mPage.findViewById(R.id.panorama_webview);
		// end panorama
		if (mElement != null)
			setElement(mElement);
		return mPage;
	}

	public ListPojo getElement() {
		return mElement;		
	}

	public String getTitle() {
		return mElement==null? null: mElement.title;		
	}

	public void setElement(ListPojo element) {
		mElement = element;
		// Without a page there is no panorama view yet, so the element is only stored. The cast
		// outside the try needs the element to be a PanoramaPojo, while failures inside
		// setPanorama are printed and swallowed.
		if (mPage != null) {
			Log.i(getClass().getSimpleName(), "Image uri: " + ((PanoramaPojo)mElement).url);
		
			// panorama
			try {
				mPanorama.setPanorama(((PanoramaPojo)mElement).url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// end panorama
		}
	}

	/**
	 * Stores the flag and always reports success.
	 */
	public boolean enableSensors(boolean enable) {
		mEnableSensors = enable;
		return true;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding counts as a pause and showing as a resume, so a hidden fragment and a paused one
		// go through the same path.
		if (hidden)
			pause();
		else
			resume();
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resume();
	}
	
	@Override
	public void onDestroy() {
		destroy();
		super.onDestroy();
	}

	public void pause() {
	}

	public void resume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void destroy() {
	}

	@Override
	protected void setupUI() {
		
	}

	@Override
	protected void destroyUI() {
		
	}

	@Override
	public void updateUI() {
		
	}

	
}
