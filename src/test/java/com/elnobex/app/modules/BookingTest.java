package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.shownPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.modules.smartphone.booking.BookingModule;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private static Activity start() throws Exception {
		new TestBundle("tabbar").module("b", "booking", "{\"data\":{\"title\":\"Salon\",\"description\":\"Book a visit\","
				+ "\"selectServiceLabel\":\"Choose a service\",\"services\":[\"Haircut\",\"Shave\"],\"emailTo\":\"salon@example.com\"}}").install();
		Activity nav = new AppDriver().start();
		assertTrue(AppDriver.module(nav) instanceof BookingModule);
		return nav;
	}

	/** Picks a date and time in the dialog of the main page, days from today. */
	private static void pickWhen(Activity nav, int days) {
		shownPage(nav).findViewById(R.id.main_when_wrapper).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) dialog.findViewById(R.id.booking_date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.booking_time_picker)).setHour(10);
		((TimePicker) dialog.findViewById(R.id.booking_time_picker)).setMinute(15);
		dialog.findViewById(R.id.booking_btn_positive).performClick();
		AppDriver.idle(200);
	}

	@Test
	public void chosenServiceAndTimeAreMailed() throws Exception {
		Activity nav = start();
		View send = shownPage(nav).findViewById(R.id.main_button);
		assertFalse(send.isEnabled());

		shownPage(nav).findViewById(R.id.main_service_wrapper).performClick();
		AppDriver.idle(300);
		ListView services = (ListView) shownPage(nav).findViewById(R.id.booking_listview);
		services.performItemClick(services.getAdapter().getView(1, null, services), 1, 1);
		shownPage(nav).findViewById(R.id.booking_list_page_button).performClick();
		AppDriver.idle(300);
		assertEquals("Shave", ((TextView) shownPage(nav).findViewById(R.id.main_service_text)).getText().toString());
		assertFalse(send.isEnabled());

		pickWhen(nav, 2);
		assertTrue(send.isEnabled());
		send.performClick();
		AppDriver.idle(300);
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals("salon@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Booking: Shave", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("- Time: 10:15\n") && body.endsWith("- Service: Shave"));
	}

	@Test
	public void pastDateIsRefused() throws Exception {
		Activity nav = start();
		pickWhen(nav, -1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("When?", ((TextView) shownPage(nav).findViewById(R.id.main_when_text)).getText().toString());
	}
}
