/*
 * A base detail page for multimedia content, laid out from a resource id given by the subclass.
 * onCreateView inflates that layout, binds title, subtitle and description views, then calls the
 * subclass hook setupUI and then updateUI. onDestroyView calls destroyUI before the base teardown.
 * Title and content can be set before the view exists and are applied when updateUI runs.
 */
package com.elnobex.app.ui.core.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.ui.core.library.richtext.RichTextView;

public abstract class MultimediaDetailPage extends BasePage  {
	
	protected View mPage;
	protected View mWrapper;
	
	protected int mResId;

	protected TextView mTitle;
	protected TextView mSubtitle;
	protected RichTextView mDescriptionWebView;

	
	protected String title;
	protected String content;

	public MultimediaDetailPage(BaseFragment module, int layout) {
		super(module);
		
		mResId = layout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			inflater = loadSettings(inflater, container.getContext());
		}

		mPage = inflater.inflate(mResId, container, false);
		mWrapper = mPage.findViewById(R.id.main_container);
		
		mTitle = (TextView) mPage.findViewById(R.id.title);
		mSubtitle = (TextView) mPage.findViewById(R.id.subtitle);
		mDescriptionWebView = (RichTextView) mPage.findViewById(R.id.description);
		
		setupUI();
		updateUI();

		return mPage;
	}
	
	@Override
	public void onDestroyView() {
		destroyUI();
		super.onDestroyView();
	}

	/**
	 * Does nothing until the page is inflated, so setters called early only store values. A null
	 * title or null content clears its view.
	 */
	public void updateUI() {
		if(mPage != null){
			if(title != null){
				mTitle.setText(title.trim());
			}else{
				mTitle.setText("");
			}
			
			if(content != null){
				// Writes the replaced text back into content, so the change stays for later calls.
				content = content.replace("Tel:","tel:");
				if(mDescriptionWebView != null) mDescriptionWebView.setText(content);
			}else{
				if(mDescriptionWebView != null) mDescriptionWebView.setText("");
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Called after the common views are bound and before the first updateUI, so subclasses can
	 * look up extra views here.
	 */
	protected abstract void setupUI();
	protected abstract void destroyUI();

}
