package com.elnobex.app.modules.smartphone.memocalendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.memocalendar.pages.CalendarPage;
import com.elnobex.app.modules.smartphone.memocalendar.pages.MemoPage;
import com.elnobex.app.modules.smartphone.memocalendar.pages.PlacePage;
import com.elnobex.app.modules.smartphone.memocalendar.pojo.MemoPojo;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.calendar.CalendarUtility;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.GenericListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.util.Ln;

/**
 * Module showing a calendar of memos, where each memo can be viewed, edited, sent by mail, added to the device calendar
 * or shown on a map.
 */
public class MemoCalendarModule extends BaseSmartphoneFragment implements IMemoCalendar {

	// Identifiers of the pages used in this module.
	protected enum Pages {CALENDAR, MEMO, PLACE, SEND};

	// Inject a reference to the shared preferences.
	@Inject private SharedPreferences mSharedPreferences;

	// The reference of the view.
	protected View mModuleview;

	// The references of the sub-pages of our module.
	private CalendarPage mCalendarPage;
	private MemoPage mMemoPage;
	private PlacePage mPlacePage;

	// Map of the memos grouped by date.
	private HashMap<String, List<MemoPojo>> mElements;

	// This flag indicates is the user is editing a note or adding a new one.
	private boolean mEditMode;
	// The day of the memo being edited.
	private String mEditKey;

	/**
	 * The constructor gets the settings of the module.
	 *
	 * @param settings The hash map which identifies the module.
	 */
	public MemoCalendarModule(HashMap<String, Object> settings) {
		super(settings);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) inflater = loadSettings(inflater, container.getContext());
		mModuleview = inflater.inflate(R.layout.module_generic, container, false);

		return mModuleview;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		// The settings must be stored before showing the calendar, because loading events reads
		// "data" and then "events" from them.
		super.mSettings = settings;
		showCalendarPage();
	}

	/**
	 * Every memo carries the module id from the settings, and all node values are read as strings.
	 */
	protected MemoPojo buildItem(HashMap<String, Object> node) {
		return new MemoPojo((String)mSettings.get("id"), (String)node.get("place"), (String)node.get("content"),
				(String)node.get("timestamp"), (String)node.get("date"), (String)node.get("geoPlace"), (String)node.get("latitude"),
				(String)node.get("longitude"), (String)node.get("address"), false);
	}

	/**
	 * Show the calendar page with its month view.
	 */
	protected void showCalendarPage() {
		setCurrentPage(Pages.CALENDAR.ordinal());

		loadEvents();

		// Pages are created once and then reused. Later visits refresh their content and bring
		// back the cached instance.
		if (mCalendarPage == null) {
			// Creates the calendar page, set its elements and add the page in history.
			mCalendarPage = new CalendarPage(this);
			mCalendarPage.setElements(mElements);
			// The tag is the enum name followed by the module id. Later calls to cachedPage and
			// getCachedPage must build it the same way.
			pushPage(mCalendarPage, Pages.CALENDAR + mId, true);
		} else {
			logTrackView();
			mCalendarPage.setElements(mElements);
			mCalendarPage.updateUI();
			cachedPage(Pages.CALENDAR + mId);
		}
	}

	/**
	 * Load the list of elements from the settings and from the shared preferences.
	 */
	private void loadEvents() {
		loadEventsFromSettings();

		// Now add the memos stored in the shared preferences, replacing the groups with the same key.
		HashMap<String, List<MemoPojo>> localEvents = loadFromSharedPreferences();
		if (localEvents != null) {
			for (String key : localEvents.keySet()) {
				// A whole day group from the preferences replaces the settings group with the same
				// key. Memos coming only from the settings for that day are therefore not shown
				// once the day has been saved locally.
				mElements.put(key, localEvents.get(key));
			}
		}
	}

	/**
	 * Load the list of elements from the settings, grouping them by date.
	 */
	private void loadEventsFromSettings() {
		// Create the container.
		mElements = new HashMap<String, List<MemoPojo>>();

		// Loop through all the items of the settings.
		List<HashMap<String, Object>> settingsList = (List<HashMap<String, Object>>)((HashMap<String, Object>)
				mSettings.get("data")).get("events");
		// The settings are expected to hold an "events" list under "data". Each entry is grouped
		// under the key of its date.
		for (HashMap<String, Object> item : settingsList) {
			MemoPojo memoItem = buildItem(item);
			String mapKey = CalendarUtility.getDateKey(memoItem.date);
			List<MemoPojo> mListMemo = mElements.get(mapKey);
			if (mListMemo == null) {
				mListMemo = new LinkedList<MemoPojo>();
				mListMemo.add(memoItem);
				mElements.put(mapKey, mListMemo);
			} else {
				mListMemo.add(memoItem);
			}
		}
	}

	/**
	 * Read the list of elements from the shared preferences.
	 *
	 * @return A map of MemoPojo grouped by date.
	 */
	private HashMap<String, List<MemoPojo>> loadFromSharedPreferences() {
		String preferencesJson = mSharedPreferences.getString(mId + "memoCalendar", "");
		if (preferencesJson != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				return mapper.readValue(preferencesJson, new TypeReference<HashMap<String, List<MemoPojo>>>() {});
			} catch (Exception ex) {
				// Unreadable content is logged and null is returned, so only the settings memos
				// are loaded.
				Ln.e(ex);
			}
		}
		return null;
	}

	/**
	 * Save the map of memos into the shared preferences.
	 */
	private void saveToSharedPreferences() {
		// Now save the map in the shared preferences of the device.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		ObjectMapper mapper = new ObjectMapper();
		String json = "";
		try {
			// If serialization fails, json stays empty and that empty value still overwrites the
			// stored map below.
			json = mapper.writeValueAsString(mElements);
		} catch (Exception ex) {
			Ln.e(ex);
		}
		editor.putString(mId + "memoCalendar", json);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Show the memo page in edit mode, to let the user type the memo.
	 *
	 * @param item The memo item.
	 * @param day The day selected by the user.
	 */
	@Override
	public void editMemo(MemoPojo item, Calendar day) {
		setCurrentPage(Pages.MEMO.ordinal());
		mEditMode = true;
		// This records the day key the memo had before editing, so saveMemo can tell whether the
		// user moved it to another day.
		mEditKey = CalendarUtility.getDateKey(item.date);

		if (mMemoPage == null) {
			// Create the page and start the UI creation.
			mMemoPage = new MemoPage(this);
			mMemoPage.setElement(item, true);
			pushPage(mMemoPage, Pages.MEMO + mId, true);
		} else {
			mMemoPage.setElement(item, true);
			mMemoPage.updateUI();
			cachedPage(Pages.MEMO + mId);
		}
	}

	/**
	 * Show the details of a memo, without editing any value.
	 *
	 * @param item The memo item.
	 * @param day The day selected by the user.
	 */
	@Override
	public void showMemo(boolean forceLast, MemoPojo item, Calendar day) {
		setCurrentPage(Pages.MEMO.ordinal());
		// With forceLast the cached memo page is shown as it was, keeping its element and the edit
		// mode. For that reason item and day may be null.
		if (!forceLast) mEditMode = false;

		if (forceLast) {
			cachedPage(Pages.MEMO + mId);
		} else {
			if (mMemoPage == null) {
				// Create the page and start the UI creation.
				mMemoPage = new MemoPage(this);
				mMemoPage.setElement(item, false);
				mMemoPage.setSelectedDate(day);
				pushPage(mMemoPage, Pages.MEMO + mId, true);
			} else {
				mMemoPage.setElement(item, false);
				mMemoPage.setSelectedDate(day);
				mMemoPage.updateUI();
				cachedPage(Pages.MEMO + mId);
			}
		}
	}

	/**
	 * Call the mail intent to send the note details in a mail.
	 *
	 * @param item The memo item.
	 */
	@Override
	public void sendMemo(MemoPojo item) {
		if (item != null) {
			Date memoDate = CalendarUtility.getDateFromTimestamp(item.timestamp);
			String subject = mMessagesService.getMessage("memo_calendar_mail_subject");
			subject += " " + CalendarUtility.getDateString(memoDate, "dd-MM-yyyy");
			String text = mMessagesService.getMessage("memo_calendar_mail_place");
			text += ": " + item.place;
			// The address is appended only when it is present and not empty.
			if (item.address != null && item.address.length() > 0) text += ", " + item.address;
			text += "\n\n";
			text += mMessagesService.getMessage("memo_calendar_mail_date_time");
			text += ": " + CalendarUtility.getDateString(memoDate, "dd-MM-yyyy HH:mm");
			text += "\n\n";
			text += mMessagesService.getMessage("memo_calendar_mail_description");
			text += ": " + item.content;
			SmartTapActions.doEmail(getActivity(), null, subject, text);
		}
	}

	/**
	 * Add the event details to the calendar, using a dedicated intent.
	 *
	 * @param item The memo item.
	 */
	@Override
	@SuppressLint("NewApi")
	public void addMemoToCalendar(MemoPojo item) {
		if (item != null) {
			Date memoDate = CalendarUtility.getDateFromTimestamp(item.timestamp);
			String subject = mMessagesService.getMessage("memo_calendar_mail_subject");
			subject += " " + CalendarUtility.getDateString(memoDate, "dd-MM-yyyy");
			subject += " - " + item.place;

			// The insert intent on CalendarContract.Events.CONTENT_URI is used from API level 14.
			// Older versions get an edit intent with the event MIME type.
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, memoDate.getTime())
						.putExtra(CalendarContract.Events.TITLE, subject)
						.putExtra(CalendarContract.Events.DESCRIPTION, item.content);

				// The location is set only when the memo has a non-empty address.
				if (item.address != null && item.address.length() > 0) intent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.address);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event")
						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, memoDate.getTime())
						.putExtra(CalendarContract.Events.TITLE, subject)
						.putExtra(CalendarContract.Events.DESCRIPTION, item.content);

				if (item.address != null && item.address.length() > 0) intent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.address);
				startActivity(intent);
			}
		}
	}

	/**
	 * Delete one of the events in the list.
	 *
	 * @param day The items of the selected day.
	 * @param item The memo item.
	 * @param key The key of the group.
	 */
	@Override
	public void deleteMemo(List<MemoPojo> day, MemoPojo item, String key) {
		List<MemoPojo> mListMemo = mElements.get(key);
		// Removal is by position, so tagPosition must equal the memo's index in its day list. The
		// list held under key and the day list are expected to be the same list, so the
		// renumbering below keeps positions matching after a removal. For example, deleting
		// position 1 from three memos leaves positions 0 and 1.
		mListMemo.remove(item.tagPosition);
		int i = 0;
		for (MemoPojo memo : day) {
			memo.tagPosition = i++;
		}
		saveToSharedPreferences();
	}

	/**
	 * Save the note added or edited, if we are in edit mode we use the selected item, otherwise we add the new note to the list.
	 *
	 * @param item The memo item.
	 */
	@Override
	public void saveMemo(MemoPojo item) {
		// Retrieve the calendar page from the cache.
		mCalendarPage = (CalendarPage)getCachedPage(Pages.CALENDAR + mId);

		// In edit mode we replace the edited item in the list, otherwise we add the new item
		// to the list of the selected day.
		List<MemoPojo> mListMemo = mElements.get(CalendarUtility.getDateKey(item.date));
		// This is the first memo of that day. The new list only becomes visible through the put
		// below.
		if (mListMemo == null) mListMemo = new ArrayList<MemoPojo>();
		if (!mEditMode) {
			// A new memo takes the next free index, which keeps tagPosition equal to its list
			// index.
			int position = mListMemo.size();
			item.tagPosition = position;
			mListMemo.add(item);
		} else if (!CalendarUtility.getDateKey(item.date).equals(mEditKey)) {
			// The date was changed: the memo leaves its old day for the new one.
			deleteMemo(mElements.get(mEditKey), item, mEditKey);
			item.tagPosition = mListMemo.size();
			mListMemo.add(item);
		} else {
			// When the day is unchanged, the memo replaces itself at its own position.
			mListMemo.set(item.tagPosition, item);
		}

		// Update the value in the map and save it into the shared preferences.
		mElements.put(CalendarUtility.getDateKey(item.date), mListMemo);
		saveToSharedPreferences();

		// Update the calendar and go back.
		mCalendarPage.notifyDataSetChanged();
		// Going back from the memo page falls to the last branch of goBack. That branch reloads
		// settings and preferences and refreshes the calendar.
		goBack();
	}

	/**
	 * Show a map with the location of the memo.
	 *
	 * @param item The memo item.
	 */
	@Override
	public void showMemoPlace(MemoPojo item) {
		setCurrentPage(Pages.PLACE.ordinal());
		if (mPlacePage == null) {
			// Create the page and start the UI creation.
			mPlacePage = new PlacePage(this);
			mPlacePage.setElement(item);
			pushPage(mPlacePage, Pages.PLACE + mId, true);
		} else {
			mPlacePage.setElement(item);
			mPlacePage.updateUI();
			cachedPage(Pages.PLACE + mId);
		}
	}

	@Override
	public void goBack() {
		setReverseAnimation();
		// The map pages use page numbers 100 to 102, which lie outside the ordinals of Pages (0 to
		// 3).
		if (Pages.PLACE.ordinal() == getCurrentPage()) {
			// Coming back from the map of a memo returns to the same memo page without resetting
			// it.
			showMemo(true, null, null);
		} else if (Pages.SEND.ordinal() == getCurrentPage()) {
			showCalendarPage();
		} else if (100 == getCurrentPage()) {
			// Map page.
			showCalendarPage();
		} else if (101 == getCurrentPage()) {
			// Track page, back to the map page.
			setCurrentPage(100);
			cachedPage(MapPage.getTag(this));
		} else if (102 == getCurrentPage()) {
			// Route details page, back to the track page.
			setCurrentPage(101);
			cachedPage(TrackPage.getTag(this));
		} else {
			showCalendarPage();
		}
	}

	/**
	 * Handle the actionbar creation. The calendar page uses a custom actionbar, the map pages use the map actionbars and
	 * the other pages show a back button.
	 */
	@Override
	public void setupActionbar() {
		if (Pages.CALENDAR.ordinal() == getCurrentPage()) {
			setupCustomActionbar();
		} else if (100 == getCurrentPage()) {
			// Show the actionbar with the tracking button.
			MapWrapper.handleFullscreenMapActionbar(mAppTint, new GenericListener() {
				@Override
				public void onCallback() {
					goBack();
				}
			}, new GenericListener() {
				@Override
				public void onCallback() {
					TrackPage.showPage(MemoCalendarModule.this, mCachedPoints);
				}
			}, null, mEventManager);
		} else if (101 == getCurrentPage()) {
			// Show the custom actionbar with controls.
			MapWrapper.handleTrackingActionbar(new GenericListener() {
				@Override
				public void onCallback() {
					goBack();
				}
			}, new GenericListener() {
				@Override
				public void onCallback() {
					TrackDetailPage.showPage(MemoCalendarModule.this, mCachedRouteJson);
				}
			}, null, mEventManager);
		} else if (getCurrentPage() == 102) {
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					goBack();
				}
			}, mMessagesService.getMessage("maps_route_details"));
		} else {
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					goBack();
				}
			});
		}
	}

	// Setup the custom actionbar for the month calendar.
	private void setupCustomActionbar() {
		// Setup the custom buttons and the related click listeners.
		Map<Integer, View.OnClickListener> activityButtons = new HashMap<Integer, View.OnClickListener>();
		activityButtons.put(R.id.drawer_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEventManager.fire(new OpenDrawerEvent());
			}
		});
		activityButtons.put(R.id.today_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendarPage.selectToday();
			}
		});
		mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_memocalendar, activityButtons));

		// Update the localized labels.
		View view = getActivity().findViewById(R.id.today_button);
		// The label is set after the actionbar layout has been changed. The button may be missing,
		// so the lookup can return null.
		if (view != null) ((TextView)view).setText(mMessagesService.getMessage("memo_calendar_today_button"));
	}
}
