package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.text;
import static com.elnobex.app.modules.SeatData.add;
import static com.elnobex.app.modules.SeatData.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.TestServer;
import com.elnobex.app.modules.smartphone.glamoo.pages.GlamooDetailPage;
import com.elnobex.app.modules.smartphone.glamoo.pages.GlamooListFragment;
import com.elnobex.server.ElnobexServer;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The glamoo module: the deals of its code from the deals service (the stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class GlamooTest {

	private ElnobexServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void oneDealOpensItsDetailStraightAway() throws Exception {
		serve();
		Activity nav = start("ONE");
		GlamooDetailPage detail = page(AppDriver.module(nav), GlamooDetailPage.class);
		View page = detail.getView();
		assertEquals("Dinner for two", text(page, R.id.module_glamoo_item_title));
		assertEquals("-40%", text(page, R.id.module_glamoo_reduction_text));
		assertEquals("€25.5", text(page, R.id.module_glamoo_price_text));
		assertEquals("Two courses and wine", text(page, R.id.module_glamoo_item_description));
		assertEquals("Trattoria Roma", text(page, R.id.module_glamoo_item_merchant_description));
		assertEquals("Weekdays only", text(page, R.id.module_glamoo_item_condition));
		assertEquals("Partner", text(page, R.id.module_glamoo_item_merchant_description_title));
		ImageView image = (ImageView) page.findViewById(R.id.module_glamoo_item_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());

		page.findViewById(R.id.module_glamoo_page_button).performClick();
		Intent open = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:8080/deals/1", open.getDataString());
	}

	@Test
	public void severalDealsShowTheListThenTheChosenDeal() throws Exception {
		serve();
		Activity nav = start("TWO");
		ListView list = (ListView) page(AppDriver.module(nav), GlamooListFragment.class).getView().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Free tasting", text(second, R.id.title));

		list.performItemClick(second, 1, 0);
		AppDriver.idle(500);
		View page = page(AppDriver.module(nav), GlamooDetailPage.class).getView();
		assertEquals("Free tasting", text(page, R.id.module_glamoo_item_title));
		assertEquals("Free", text(page, R.id.module_glamoo_price_text));

		// back to the list, the other deal shows its own detail and link
		AppDriver.click(nav.findViewById(R.id.back_button));
		list = (ListView) page(AppDriver.module(nav), GlamooListFragment.class).getView().findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppDriver.idle(500);
		page = page(AppDriver.module(nav), GlamooDetailPage.class).getView();
		assertEquals("Wine tour", text(page, R.id.module_glamoo_item_title));
		page.findViewById(R.id.module_glamoo_page_button).performClick();
		assertEquals("http://localhost:8080/deals/2", shadowOf(nav).getNextStartedActivity().getDataString());
	}

	@Test
	public void noDealOrNoServiceShowsNotAvailable() throws Exception {
		serve();
		assertNotAvailable(start("NONE"));
		server.stop();
		server = null;
		TestServer.freePort();
		assertNotAvailable(start("ONE"));
	}

	private void assertNotAvailable(Activity nav) {
		View page = page(AppDriver.module(nav), GlamooListFragment.class).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.empty_label).getVisibility());
		assertEquals("No offers available", text(page, R.id.empty_label));
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.list).getVisibility());
	}

	/** The deals service on data made here: one deal of code ONE, two of code TWO (the free one with a single image). */
	private void serve() throws Exception {
		SeatData data = new SeatData();
		FileUtils.copyFile(new File("src/test/resources/blank.png"), new File(data.dir, "files/deal.png"));
		ArrayNode deals = SeatData.array();
		deal(deals, "ONE", 1, "Dinner for two", 40, 25.5, "Two courses and wine", "Trattoria Roma", "Weekdays only", 7);
		deal(deals, "TWO", 2, "Wine tour", 20, 15, "A day in the hills", "Cantina", "Book ahead", 7);
		deal(deals, "TWO", 3, "Free tasting", 100, 0, "Three wines", "Enoteca", "One a person", 1);
		server = data.file("deals.json", deals).serve();
	}

	private static void deal(ArrayNode deals, String code, int id, String title, int discount, double price, String proposal,
			String partner, String conditions, int images) {
		ObjectNode deal = add(deals, "code", code, "dealID", id, "dealTitle", title, "discount", discount, "price", price,
				"detailsURL", "http://localhost:8080/deals/" + id);
		add(deal.putArray("listDealContents"), "description", proposal, "merchantDescription", partner, "cond", conditions);
		ArrayNode list = deal.putArray("listDealImages");
		for (int i = 0; i < images; i++) {
			add(list, "url", "http://localhost:8080/seat/files/deal.png", "type", "size" + i);
		}
	}

	private static Activity start(String code) throws Exception {
		new TestBundle("tabbar").module("deals", "glamoo", "{\"code\": \"" + code + "\"}").install();
		Activity nav = new AppDriver().start();
		AppDriver.idle(1000);
		return nav;
	}
}
