package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.MapSide;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.services.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapSide.class)
public class InfoContactTest {

	private static final String ACME = contact("a", "Acme", "45.5", "{\"default\": \"false\", \"label\": \"Office\", \"number\": \"+39 02 111\"},"
			+ " {\"default\": \"true\", \"label\": \"Shop\", \"number\": \"02 222\"}", "{\"default\": \"true\", \"email\": \"info@acme.test\"}");
	private static final String BETA = contact("b", "Beta", "44.0", "", "");

	@Test
	public void listThenDetailWithItsActionsMoreInfoMapAndRoute() throws Exception {
		new TestBundle("tabbar").module("c", "info_contact", "{\"data\": {\"contacts\": [" + BETA + "," + ACME + "]}}").install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView list = (ListView) page(module, "list_c").findViewById(R.id.listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Acme", text(row, R.id.module_info_contact_companyName));
		// dark text of the light tint on the light page
		assertEquals(0xFF333333, ((TextView) row.findViewById(R.id.module_info_contact_companyName)).getCurrentTextColor());
		list.performItemClick(null, 1, 1);
		AppDriver.idle(300);

		View detail = page(module, "contact_c");
		assertEquals("Acme", text(detail, R.id.module_info_contact_companyName));
		assertEquals("Via Roma 1", text(detail, R.id.module_info_contact_address));
		assertEquals("02 222", text(detail, R.id.module_info_contact_number));
		View map = detail.findViewById(R.id.module_info_contact_mapWrapper);
		MapSide.load(map);
		assertEquals(Collections.singletonList("45.5,9.2"), MapSide.points(map));

		detail.findViewById(R.id.module_info_contact_button_call).performClick();
		Intent call = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:003902111", call.getData().toString());
		detail.findViewById(R.id.module_info_contact_button_mail).performClick();
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"info@acme.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		detail.findViewById(R.id.module_info_contact_button_add).performClick();
		Intent add = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("Acme", add.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
		assertEquals("+39 02 111", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("info@acme.test", add.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

		detail.findViewById(R.id.module_info_contact_more_info_image_container).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.module_info_contact_button_container).getVisibility());
		assertEquals(Arrays.asList("Open 9-18", "Office", "+39 02 111", "Shop", "02 222", "email", "info@acme.test"),
				texts(detail.findViewById(R.id.module_info_contact_more_info_container), new ArrayList<String>()));

		detail.findViewById(R.id.module_info_contact_container_image_zoom_map).performClick();
		AppDriver.idle(300);
		View full = page(module, "c_map").findViewById(R.id.map);
		MapSide.load(full);
		assertEquals(Collections.singletonList("45.5,9.2"), MapSide.points(full));
		nav.findViewById(R.id.calc_button).performClick();
		AppDriver.idle(1500);
		View track = page(module, "c_tracking").findViewById(R.id.map);
		MapSide.load(track);
		assertEquals(Collections.singletonList("45.5,9.2"), MapSide.points(track));
	}

	@Test
	public void oneContactOpensStraightAwayAndItsSettingsKeepTheStatisticsChoiceAndShowThePrivacyPolicy() throws Exception {
		new TestBundle("tabbar").module("c", "info_contact", "{\"data\": {\"contacts\": [" + BETA + "]}}").install();
		AppDriver.preferences().edit().putBoolean(TrackingService.ENABLE_STATS_KEY, false).commit();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		assertNull(module.getChildFragmentManager().findFragmentByTag("list_c"));
		assertEquals("Beta", text(page(module, "contact_c"), R.id.module_info_contact_companyName));
		assertEquals(View.GONE, page(module, "contact_c").findViewById(R.id.module_info_contact_button_call).getVisibility());

		nav.findViewById(R.id.settings_button).performClick();
		AppDriver.idle(300);
		View settings = page(module, "settings_c");
		assertFalse(((Switch) settings.findViewById(R.id.settingsSwitch)).isChecked());
		settings.findViewById(R.id.privacypolicy).performClick();
		assertEquals("Usage data is sent only if you allow it.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);
		assertTrue(page(module, "contact_c").isShown());
	}

	private static String contact(String id, String name, String latitude, String phones, String emails) {
		return "{\"id\": \"" + id + "\", \"companyName\": \"" + name + "\", \"body\": \"Open 9-18\","
				+ " \"coordinates\": {\"latitude\": \"" + latitude + "\", \"longitude\": \"9.2\"}, \"address\": {\"street\": \"Via Roma 1\"},"
				+ " \"phones\": [" + phones + "], \"emails\": [" + emails + "]}";
	}

	/** The texts of the text views in the view, in order. */
	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}
}
