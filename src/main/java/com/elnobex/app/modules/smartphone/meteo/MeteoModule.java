/*
 * Runs a weather module as a fragment that switches between a list of days and a detail page.
 * onCreateView inflates a generic layout and, when a container exists, calls loadSettings.
 * onSettingsLoaded receives the module settings, builds the weather service URL and shows the days
 * page. Selecting an item pushes a detail page and sets currentpage to DETAIL. setupActionbar
 * reads currentpage to choose between the base action bar and a back button that returns to the
 * days page.
 */
package com.elnobex.app.modules.smartphone.meteo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.meteo.pages.MeteoDaysPage;
import com.elnobex.app.modules.smartphone.meteo.pages.MeteoDetailPage;
import com.elnobex.app.modules.smartphone.meteo.pojo.LocationPojo;

import java.util.HashMap;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public class MeteoModule extends BaseSmartphoneFragment {
	
protected enum Pages {
		
		DAYS,
		DETAIL
		
	}
	
	private View mModuleview;
	private Pages currentpage;
	private MeteoDetailPage mDetailPage;
	@InjectResource(R.string.configUrl)
	public String mUrl;

	private String mWeatherUrl;
	
	public MeteoModule(HashMap<String, Object> module) {

		super(module);
	}	
	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		// base path is the config url without its last four characters
		String basePath = mUrl.substring(0, mUrl.length() - 4);
		// mUrl needs at least four characters or substring throws. settings.get returns an Object
		// that is joined by string concatenation, so a missing serviceUrl yields the text "null"
		// in the URL.
		mWeatherUrl = basePath + "/" + settings.get("serviceUrl");
		Ln.d("basePath url:" + basePath);
		Ln.d("weather url:" + mWeatherUrl);
		// The days page is pushed only here, after mWeatherUrl exists, because MeteoDaysPage is
		// built with that URL.
		showDaysPage();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without a container, loadSettings is skipped and the original inflater is used.
		if (container != null)
		inflater = loadSettings(inflater, container.getContext());
		mModuleview = inflater.inflate(R.layout.module_generic, container, false);
		// Setting DAYS here gives setupActionbar a non-null value to compare.
		currentpage = Pages.DAYS;
		return mModuleview;
	}
	
	protected void showDaysPage() {
		currentpage = Pages.DAYS;
		// A page is built and pushed only when cachedPage reports false for the key "days" + mId.
		if (!cachedPage("days" + mId)) {
			MeteoDaysPage page = new MeteoDaysPage(this, "days" + mId, mWeatherUrl);
			pushPage(page, "days" + mId);
		}
	}	

	@Override
	public void setupActionbar() {
		// Comparing ordinals is the same as comparing the enum constants.
		if (Pages.DAYS.ordinal() == currentpage.ordinal()) {
			super.setupActionbar();
		} else {
			// The listener sets DAYS before calling setupActionbar again, so that call takes the
			// base branch and does not add another back button.
			addBackActionbar(new BaseFragment.IBackListener() {
				
				@Override
				public void onBack() {
					logTrackView();
					setReverseAnimation();
					currentpage = Pages.DAYS;
					setupActionbar();
					showDaysPage();
				}
			});			
		}
	}
	
	public void onItemSelected(LocationPojo location, String dayPart, int position) {
		logTrackView(String.valueOf(position));
		String pageId = "details" + mId;
		Ln.d(pageId);
		
		currentpage = Pages.DETAIL;
		// A new detail page is built on every selection, always under the same id for this module.
		mDetailPage = new MeteoDetailPage(this, pageId, location);
		mDetailPage.setCurrentElement(position, dayPart);
		pushPage(mDetailPage, pageId, true);
	}
	
	/**
	 * Forwards the event with this module's alias.
	 */
	public void logSelectedPosition(String event, String value) {
		logEvent(event, value, mAlias);
	}
	
}
