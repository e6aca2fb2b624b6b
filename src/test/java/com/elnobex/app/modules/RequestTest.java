package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.shownPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.request.RequestModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private static View field(Activity nav, int i) {
		return ((LinearLayout) shownPage(nav).findViewById(R.id.module_form_layout)).getChildAt(i);
	}

	/** Opens the subject picker; returns its list. */
	private static ListView subjects(Activity nav) {
		field(nav, 0).performClick();
		AppDriver.idle(300);
		return (ListView) shownPage(nav).findViewById(R.id.booking_listview);
	}

	private static Intent send(Activity nav, String text) {
		((EditText) field(nav, 1).findViewById(R.id.module_form_textarea_input)).setText(text);
		shownPage(nav).findViewById(R.id.module_form_button).performClick();
		AppDriver.idle(300);
		return shadowOf(nav).getNextStartedActivity();
	}

	@Test
	public void chosenSubjectOrOtherTextIsMailedWithTheMessage() throws Exception {
		new TestBundle("tabbar").module("r", "request", "{\"data\":{\"fields\":[\"Prices\",\"Opening hours\"],\"emailTo\":\"info@example.com\"}}")
				.install();
		Activity nav = new AppDriver().start();
		assertTrue(AppDriver.module(nav) instanceof RequestModule);

		ListView list = subjects(nav);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shownPage(nav).findViewById(R.id.booking_list_page_button).performClick();
		AppDriver.idle(300);
		assertEquals("Opening hours", ((TextView) field(nav, 0).findViewById(R.id.module_form_select_text)).getText().toString());
		Intent mail = send(nav, "When do you open?");
		assertEquals("info@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Opening hours", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("When do you open?", mail.getStringExtra(Intent.EXTRA_TEXT));

		list = subjects(nav);
		View other = list.getAdapter().getView(2, null, list);
		assertEquals("Other", ((EditText) other.findViewById(R.id.booking_checked_text_view)).getHint().toString());
		((EditText) other.findViewById(R.id.booking_checked_text_view)).setText("Parking");
		shownPage(nav).findViewById(R.id.booking_list_page_button).performClick();
		AppDriver.idle(300);
		mail = send(nav, "Is there a car park?");
		assertEquals("Parking", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Is there a car park?", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
