/*
 * Shows a module's contacts, read from its settings, either as a list or, when there is exactly
 * one contact, directly as that contact's detail page. onSettingsLoaded builds the contacts and
 * picks the first page. The current page number is set before each page is pushed or restored from
 * cache, and setupActionbar uses it to wire back actions among the list, detail, settings, map and
 * track pages. The last selected name and the last loaded street are kept so that later view logs
 * can repeat them.
 */
package com.elnobex.app.modules.smartphone.infocontact;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.infocontact.pages.ContactDetailPage;
import com.elnobex.app.modules.smartphone.infocontact.pages.ContactListPage;
import com.elnobex.app.modules.smartphone.infocontact.pages.SettingsPage;
import com.elnobex.app.modules.smartphone.infocontact.pojo.ContactConverter;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IMapPage;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.smarttap.ContactPojo;
import com.elnobex.app.utils.GenericListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectResource;

public class InfoContactModule extends BaseSmartphoneFragment implements IListPageModule, IMapPage {

	private List<ContactPojo> mContacts;
	private Context mContext;
	/**
	 * True unless there is exactly one contact; it decides whether back from detail or settings
	 * goes to the list.
	 */
	protected boolean mEnableList;
	/**
	 * Built on the first selection; after that it is replaced on each selection when the list is
	 * enabled, and reused when there is only one contact.
	 */
	private ContactDetailPage mContactDetailPage;
	private static final int LIST = 1;
	private static final int DETAIL = 2;
	private static final int SETTINGS = 3;
	private static final int NO_PAGE = -1;
	private View mModuleview;
	
	@InjectResource(R.bool.showTrackingOnInfoContact)
	boolean showTrackingOnInfoContact;

	private String lastStreetLoaded;
	private String lastNameSelected;

	public InfoContactModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Context and settings loading happen only with a container; the inflater that
		// loadSettings returns replaces the given one.
		if (container != null) {
			mContext = container.getContext();
			inflater = this.loadSettings(inflater, container.getContext());
		}
		
		mModuleview = inflater.inflate(R.layout.module_generic, container, false);
		return mModuleview;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		mContacts = new ArrayList<ContactPojo>();

		// Set before the first page is shown, so that showListContacts sees NO_PAGE and skips the
		// view log on first display.
		this.setCurrentPage(NO_PAGE);
		HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
		// Expects settings of the form data.contacts, a list of maps, each converted in order.
		List<HashMap<String, Object>> elements = (List<HashMap<String, Object>>) data.get("contacts");
		for (HashMap<String, Object> i : elements) {
			ContactPojo contact = ContactConverter.fromJsonToPojo(i);
			mContacts.add(contact);
		}
		
		// Zero contacts also enables the list, so an empty list is shown. For example, 1 contact
		// gives false and opens the detail of mContacts.get(0), while 3 contacts give true and
		// show the list.
		mEnableList = (mContacts.size()!=1)?true:false;

		if (mEnableList) {
			showListContacts();
		} else {
			this.onItemSelected("list_" + mId, mContacts.get(0), 0);
		}
	}

	private void showListContacts() {
		if (this.getCurrentPage() != NO_PAGE) {
			this.logTrackView();
		}
		this.setCurrentPage(LIST);

		// A new list page is built and pushed only when cachedPage returns false for this tag.
		if (!cachedPage("list_" + mId)) {
			ContactListPage page = new ContactListPage(this, "list_" + mId, R.layout.module_info_contact_list_item);
			page.setElements(mContacts);
			pushPage(page, "list_" + mId);
		}
	}

	protected void showSettingsPage() {
		this.logTrackView("settings");
		this.setCurrentPage(SETTINGS);
		if (!cachedPage("settings_" + mId)) {
			SettingsPage page = new SettingsPage(this);
			pushPage(page, "settings_" + mId);
		}
	}

	@Override
	public void onItemSelected(String pageId, ListPojo elementPojo, int position) {
		this.setCurrentPage(DETAIL);
		// The first selection always builds and pushes a detail page tagged contact_<mId>. Later
		// selections restore that cached page when there is a single contact; with a list, they
		// build a page for the chosen contact and push it under the same tag.
		if (mContactDetailPage == null) {
			mContactDetailPage = (ContactDetailPage) new ContactDetailPage(this);
			mContactDetailPage.setContact((ContactPojo) elementPojo);
			pushPage(mContactDetailPage, "contact_" + mId, true);
		} else {
			if (!mEnableList) {
				cachedPage("contact_" + mId);
			} else {
				mContactDetailPage = (ContactDetailPage) new ContactDetailPage(this);
				mContactDetailPage.setContact((ContactPojo) elementPojo);
				pushPage(mContactDetailPage, "contact_" + mId, true);
			}
		}
		// The company name is kept so that the map's back action can log the same view again.
		lastNameSelected = ((ContactPojo)elementPojo).companyName;
		this.logTrackView(lastNameSelected);
	}

	@Override
	public void setupActionbar() {
		// The list, and the detail page when it is the only page, get the home layout with drawer
		// and settings buttons instead of a back arrow.
		if (getCurrentPage() == LIST || (!mEnableList && (getCurrentPage() == DETAIL))) {
			this.handleHomeSettingsPage();
		} else if (100 == getCurrentPage()) {
			MapWrapper.handleFullscreenMapActionbar(mAppTint, new GenericListener() {
				
				@Override
				public void onCallback() {
					setReverseAnimation();
					logTrackView(lastNameSelected);
					setCurrentPage(DETAIL);
					cachedPage("contact_" + mId);
				}
			}, new GenericListener() {
				
				@Override
				public void onCallback() {
					TrackPage.showPage(InfoContactModule.this, mCachedPoints);
				}
			}, null, mEventManager);
		} else if (101 == getCurrentPage()) {
			MapWrapper.handleTrackingActionbar(new GenericListener() {
				
				@Override
				public void onCallback() {
					logShowMapEvent();
					setReverseAnimation();
					setCurrentPage(100);
					cachedPage(MapPage.getTag(InfoContactModule.this));
				}
			}, new GenericListener() {
				
				@Override
				public void onCallback() {
					TrackDetailPage.showPage(InfoContactModule.this, mCachedRouteJson);
				}
			}, null, mEventManager);
		} else if (102 == getCurrentPage()) {
			this.addBackActionbar(new BaseFragment.IBackListener() {

				@Override
				public void onBack() {
					setReverseAnimation();
					setCurrentPage(101);
					cachedPage(TrackPage.getTag(InfoContactModule.this));
				}
			}, mMessagesService.getMessage("maps_route_details"));
		} else if (SETTINGS == getCurrentPage()) {
			this.addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					setReverseAnimation();
					// Back from settings returns to the list, or straight to the single contact's
					// detail.
					if (mEnableList) {
						showListContacts();
					} else {
						onItemSelected("list_" + mId, mContacts.get(0), 0);
					}
				}
			});
		} else if (DETAIL == getCurrentPage()) {
			this.addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					setReverseAnimation();
					setupActionbar();
					showListContacts();
				}
			});
		}
	}

	/**
	 * The drawer button always fires OpenDrawerEvent, while the settings button opens SettingsPage
	 * only when the showTrackingOnInfoContact resource is true.
	 */
	private void handleHomeSettingsPage() {
		HashMap<String, Object> map = (HashMap<String, Object>) mSettings.get("data");
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
		actions.put(R.id.drawer_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEventManager.fire(new OpenDrawerEvent());
			}
		});

		if(showTrackingOnInfoContact) {
			actions.put(R.id.settings_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSettingsPage();
				}
			});
		}
		else {
			//Remove action bar image;
			actions.put(R.id.settings_button, null);
		}
		mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_settings_home, actions));
	}

	@Override
	public void logShowTrackEvent(String toAddress) {
		mTracking.onEvent("info contatti percorso", "mostra percorso", mAlias);
	}

	public void logTrackEvent(String type, String value) {
		mTracking.onEvent(type, value, mAlias);
	}

	/**
	 * Repeats the view log for the street stored by logShowMapEvent(String), which is null until
	 * that method has run.
	 */
	public void logShowMapEvent() {
		this.logTrackView(lastStreetLoaded);
	}

	@Override
	public void logShowMapEvent(String street) {
		lastStreetLoaded = street;
		this.logTrackView(lastStreetLoaded);
	}

	public void logAction(String action) {
		mTracking.onEvent("info e contatti", action, mAlias);
	}

}
