package com.elnobex.app.modules.smartphone.glamoo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.glamoo.pages.GlamooDetailPage;
import com.elnobex.app.modules.smartphone.glamoo.pages.GlamooListFragment;
import com.elnobex.app.modules.smartphone.glamoo.pojo.GlamooConverter;
import com.elnobex.app.modules.smartphone.glamoo.pojo.GlamooPojo;
import com.elnobex.app.modules.smartphone.meteo.utils.HttpSender;

import java.util.ArrayList;
import java.util.HashMap;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

/**
 * Coupon module: it fetches the coupons for the configured code. A single coupon opens straight on
 * its detail page; any other result shows the list.
 */
public class GlamooModule extends BaseSmartphoneFragment {

	private static final String GLAMOO_RELATIVE_URL = "seat/glamoo/";
	
	// private attributes
	private View mModuleview;
	private ArrayList<GlamooPojo> mGlamooList;
	private GlamooDetailPage mDetailPage;
	
	/*
	 *  private constants
	 */
	private static final int LIST = 1;
	private static final int DETAILS = 2;
	
	/*
	 * injected 
	 */
	@InjectResource(R.string.configUrl)
	public String mUrl;

	public GlamooModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		// get coupon code from settings
		String couponCode = (String) mSettings.get("code");
		Ln.d("@@coupon code retrieved:" + couponCode);

		// retrieve Glamoo info from Rest service (it's in JSON format)
		String json = retrieveJsonFromRestGlamooService(couponCode);

		// Parse JSON and map to GlamooPojo
		mGlamooList = GlamooConverter.fromJsonToPojo(json);

		// if there is only one Glamoo put it in Deatils page directly 
		// otherwise, put a list of coupon
		if (mGlamooList != null && mGlamooList.size() == 1) {
			// Exactly one coupon skips the list. A null or empty result, as after a failed
			// request, falls through to the list page.
			showDetailPage(mGlamooList.get(0));
		} else {
			showGlamooListPage();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater;
		if (container != null) {
			Context myContext = container.getContext();
			localInflater = loadSettings(inflater, myContext);
		}

		mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
		return mModuleview;
	}

	/*
	 *  methods to control the page to see
	 */
	protected void showGlamooListPage() {
		setCurrentPage(LIST);
		// The list tag is per module instance. A cached list is reused as is, so it keeps the list
		// it was built with.
		if (!cachedPage("" + "list" + mId)) {
			GlamooListFragment page = new GlamooListFragment(this, mGlamooList, mId);
			pushPage(page, "list" + mId);
		}
	}

	protected void showDetailPage(GlamooPojo glamoo) {
		setCurrentPage(DETAILS);
		// A cached detail page is refreshed with the chosen coupon instead of pushing another
		// page.
		if (!cachedPage("" + "details" + mId)) {
			mDetailPage = new GlamooDetailPage(this);
			// call setElements after page constructor
			mDetailPage.setElements(glamoo);
			pushPage(mDetailPage, "details" + mId);
		} else {
			mDetailPage.setElements(glamoo);
			mDetailPage.updateUI(glamoo);
		}
	}

	/**
	 * Retrieve rest information from relative Glamoo Service getting Json object relative to Glamoo service
	 * @param couponCode
	 * @return: the Json format of the Glamoo as string
	 */
	protected String retrieveJsonFromRestGlamooService(String couponCode) {
		// get base url (drop the last 4 characters of the config url)
		String url = mUrl.substring(0, mUrl.length() - 4);
		// The base URL is the config URL minus its last 4 characters. A config URL shorter than 4
		// characters makes substring throw.
		String urlSwa = url + "/" + "seat/glamoo/" + "/" + couponCode;
		Ln.d("call url:" + urlSwa);

		// A failed request is only logged, so callers get an empty string, never null.
		String jsonResult = "";
		HttpSender hsGlamooUpdate = new HttpSender(getActivity(), null, urlSwa, "GET");
		try {
			jsonResult = hsGlamooUpdate.execute();
		} catch (Exception e1) {
			Ln.e(e1);
		}
		Ln.d(jsonResult);

		return jsonResult;
	}

	public void onItemSelected(GlamooPojo element) {
		showDetailPage(element);
	}

	public void logCouponTap(GlamooPojo element) {
		// The label joins the deal id and title with "#".
		logEvent("scopri glamoo", element.dealID+ "#" + element.dealTitle, mAlias);
	}

	@Override
	public void setupActionbar() {
		// A single-coupon result never showed a list, so its detail page gets the default bar
		// without a back button.
		if (LIST == getCurrentPage() || (mGlamooList != null && mGlamooList.size() == 1) ) {
			super.setupActionbar();
		} else {
			// Back from details sets the list as current and reverses the animation before
			// re-showing the cached list page.
			addBackActionbar(new BaseFragment.IBackListener() {
				public void onBack() {
					// return to list page
					setCurrentPage(LIST);
					setReverseAnimation();
					cachedPage("" + "list" + mId);
				}
			});
		}
	}
}
