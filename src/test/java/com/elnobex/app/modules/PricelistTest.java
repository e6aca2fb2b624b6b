package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.page;
import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.smartphone.pricelist.PricelistModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PricelistTest {

	private static final String NODES = "\"allProductsTitle\": \"All products\", \"nodes\": ["
			+ "{\"id\": \"c1\", \"title\": \"Drinks\", \"children\": ["
			+ "{\"id\": \"p1\", \"title\": \"Coffee\", \"description\": \"Espresso\", \"hasQuantity\": \"true\","
			+ " \"thumbnail\": \"images/a.png\", \"price\": {\"symbol\": \"\u20ac\", \"value\": \"1.5\"}},"
			+ "{\"id\": \"p2\", \"title\": \"Tea\", \"hasQuantity\": \"true\", \"imageList\": [],"
			+ " \"price\": {\"symbol\": \"\u20ac\", \"value\": \"2\"}}]},"
			+ "{\"id\": \"c2\", \"title\": \"Food\", \"children\": ["
			+ "{\"id\": \"p3\", \"title\": \"Cake\", \"hasQuantity\": \"false\", \"imageList\": [],"
			+ " \"price\": {\"symbol\": \"\u20ac\", \"value\": \"3.25\"}}]}]";

	@Test
	public void browsesCategoriesOrdersProductsAndMailsTheOrder() throws Exception {
		Activity nav = start("\"emailReceiver\": \"shop@example.com\", \"emailSubject\": \"Order\"");
		Fragment module = AppDriver.module(nav);
		assertTrue(module instanceof PricelistModule);
		ListView categories = list(module, "listpCATEGORY_LIST");
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("All products", text(row(categories, 0), R.id.title));
		click(categories, 1);

		ListView products = list(module, "listpPRODUCT_LIST");
		assertEquals(2, products.getAdapter().getCount());
		View coffee = row(products, 0);
		assertEquals("\u20ac 1.50", text(coffee, R.id.price));
		coffee.findViewById(R.id.btn_add).performClick();
		coffee.findViewById(R.id.btn_add).performClick();
		assertEquals("2", text(coffee, R.id.quantity));
		View tea = row(products, 1);
		tea.findViewById(R.id.btn_add).performClick();
		tea.findViewById(R.id.btn_add).performClick();
		tea.findViewById(R.id.btn_remove).performClick();
		assertEquals("1", text(tea, R.id.quantity));
		assertEquals("2", text(row(products, 0), R.id.quantity));

		click(products, 0);
		View detail = page(module, "detailsp");
		assertEquals("Coffee", text(detail, R.id.title));
		nav.findViewById(R.id.back_button).performClick();
		AppDriver.idle(300);

		View order = showOrder(module);
		ListView items = (ListView) order.findViewById(R.id.listview);
		assertEquals("Coffee", text(row(items, 0), R.id.order_item_label));
		assertEquals("2", text(row(items, 0), R.id.order_item_quantity));
		assertEquals("Tea", text(row(items, 1), R.id.order_item_label));
		assertEquals("\u20ac 5.00", text(order, R.id.order_total_value));

		order.findViewById(R.id.order_btn_send_mail).performClick();
		Intent mail = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"shop@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Order", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("Hello, I would like a quote for:"));
		assertTrue(body, body.contains("2 x Coffee\n\n1 x Tea\n\n"));
		assertTrue(body, body.endsWith("Thank you."));
	}

	@Test
	public void sendsTheOrderFormByMail() throws Exception {
		Activity nav = start("\"emailReceiver\": \"shop@example.com\", \"emailSubject\": \"Order\", \"form\": {"
				+ "\"fields\": [{\"type\": \"text\", \"name\": \"name\", \"label\": \"Name\", \"required\": \"true\", \"defaultValue\": \"\", \"optionList\": []}]}");
		Fragment module = AppDriver.module(nav);
		click(list(module, "listpCATEGORY_LIST"), 0);
		ListView products = list(module, "listpPRODUCT_LIST");
		assertEquals(3, products.getAdapter().getCount());
		View cake = row(products, 2);
		cake.findViewById(R.id.btn_add).performClick();
		assertEquals(View.VISIBLE, cake.findViewById(R.id.btn_selected).getVisibility());
		assertEquals(View.INVISIBLE, cake.findViewById(R.id.btn_add).getVisibility());
		showOrder(module).findViewById(R.id.order_btn_send_mail).performClick();
		AppDriver.idle(300);

		View form = page(module, "FORMp");
		Button send = (Button) form.findViewById(R.id.module_form_button);
		send.performClick();
		assertNull(shadowOf(nav).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) form.findViewById(R.id.module_form_text_input)).setText("Ann");
		send.performClick();
		String body = shadowOf(nav).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("1 x Cake\n\n\nName: Ann\n\n"));

		// back from the form and the order goes to the product list
		AppDriver.click(nav.findViewById(R.id.back_button));
		AppDriver.click(nav.findViewById(R.id.back_button));
		assertTrue(page(module, "listpPRODUCT_LIST").isShown());
	}

	@Test
	public void paysThroughThePaypalFormOfTheSettings() throws Exception {
		Activity nav = start("\"paypal\": \"true\", \"endpoint\": \"http://localhost:8080/paypal\", \"business\": \"shop@example.com\","
				+ " \"currencyCode\": \"EUR\"");
		Fragment module = AppDriver.module(nav);
		click(list(module, "listpCATEGORY_LIST"), 1);
		View coffee = row(list(module, "listpPRODUCT_LIST"), 0);
		coffee.findViewById(R.id.btn_add).performClick();
		coffee.findViewById(R.id.btn_add).performClick();
		View order = showOrder(module);
		assertEquals(View.INVISIBLE, order.findViewById(R.id.order_btn_send_mail).getVisibility());
		WebView paypal = (WebView) order.findViewById(R.id.order_paypal_form);
		assertEquals(View.VISIBLE, paypal.getVisibility());
		String form = shadowOf(paypal).getLastLoadData().data;
		assertTrue(form, form.contains("<form action=\"http://localhost:8080/paypal\" method=\"post\">"));
		assertTrue(form, form.contains("name=\"business\" value=\"shop@example.com\""));
		assertTrue(form, form.contains("name=\"amount\" value=\"3.00\""));
		assertTrue(form, form.contains("name=\"item_name\" value=\"Elnobex - Acquisto prodotto - Coffee ( x 2 )\""));
		assertTrue(form, form.contains("name=\"custom\" value=\"1_"));
		assertTrue(form, form.contains("name=\"notify_url\" value=\"\""));

		assertTrue(shadowOf(paypal).getWebViewClient().shouldOverrideUrlLoading(paypal, "http://localhost:8080/paypal"));
		AppDriver.idle(1500);
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_paypal_form_fullscreen_container).getVisibility());
		WebView fullscreen = (WebView) order.findViewById(R.id.order_paypal_form_fullscreen);
		assertEquals("http://localhost:8080/paypal", shadowOf(fullscreen).getLastLoadedUrl());
	}

	@Test
	public void editsQuantitiesAndDeletesTheOrder() throws Exception {
		Activity nav = start("\"emailReceiver\": \"shop@example.com\"");
		Fragment module = AppDriver.module(nav);
		click(list(module, "listpCATEGORY_LIST"), 0);
		ListView products = list(module, "listpPRODUCT_LIST");
		row(products, 0).findViewById(R.id.btn_add).performClick();
		row(products, 0).findViewById(R.id.btn_add).performClick();
		row(products, 1).findViewById(R.id.btn_add).performClick();
		row(products, 2).findViewById(R.id.btn_add).performClick();
		View order = showOrder(module);
		assertEquals("\u20ac 8.25", text(order, R.id.order_total_value));

		nav.findViewById(R.id.edit_mode_button).performClick();
		TextView confirm = (TextView) order.findViewById(R.id.order_btn_send_mail);
		assertEquals("Confirm", confirm.getText().toString());
		ListView items = (ListView) order.findViewById(R.id.listview);
		row(items, 0).findViewById(R.id.btn_add).performClick();
		// a row bound again counts from the edited quantity
		View coffee = row(items, 0);
		coffee.findViewById(R.id.btn_remove).performClick();
		coffee.findViewById(R.id.btn_remove).performClick();
		row(items, 1).findViewById(R.id.order_item_btn_delete).performClick();
		confirm.performClick();
		assertEquals("\u20ac 4.75", text(order, R.id.order_total_value));
		assertEquals("1", text(row(items, 0), R.id.order_item_quantity));
		assertEquals("Cake", text(row(items, 1), R.id.order_item_label));

		nav.findViewById(R.id.edit_mode_button).performClick();
		row(items, items.getAdapter().getCount() - 1).findViewById(R.id.footer_button_left).performClick();
		confirm.performClick();
		AppDriver.idle(300);
		assertTrue(((ElnobexApplication) nav.getApplication()).mProductOrders.isEmpty());
		assertEquals(View.GONE, page(module, "listpPRODUCT_LIST").findViewById(R.id.btn_show_order).getVisibility());
	}

	static View showOrder(Fragment module) {
		View button = page(module, "listpPRODUCT_LIST").findViewById(R.id.btn_show_order);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		AppDriver.idle(300);
		return page(module, "ORDER_DETAILSp");
	}

	static Activity start(String settings) throws Exception {
		new TestBundle("tabbar").module("p", "pricelist", "{\"data\": {" + settings + ", " + NODES + "}}").install();
		return new AppDriver().start();
	}

	static ListView list(Fragment module, String tag) {
		return (ListView) page(module, tag).findViewById(R.id.listview);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		AppDriver.idle(300);
	}
}
