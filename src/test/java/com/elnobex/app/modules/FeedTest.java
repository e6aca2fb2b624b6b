package com.elnobex.app.modules;

import static com.elnobex.app.AppDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** blog_rss and google_news: a feed served on this machine, listed newest first, and its detail page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private HttpServer server;
	private String base;
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		final byte[] png = png();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String uri = exchange.getRequestURI().toString();
				synchronized (requests) {
					requests.add(uri);
				}
				String path = exchange.getRequestURI().getPath();
				byte[] body;
				if (path.endsWith(".png")) {
					body = png;
				} else if (path.equals("/feed.xml")) {
					body = FEED.replace("BASE", base).getBytes("UTF-8");
				} else if (path.equals("/broken.xml")) {
					body = "<rss><channel><item><title>cut".getBytes("UTF-8");
				} else if (path.equals("/v1/public/yql")) {
					body = WRAPPED.replace("BASE", base.substring(5)).getBytes("UTF-8");
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void blogShowsTheFeedNewestFirstAndItsDetail() throws Exception {
		new TestBundle("nolayout")
				.module("r", "blog_rss", "{\"data\": {\"url\": \"" + base + "/feed.xml\"}}")
				.module("x", "blog_rss", "{\"data\": {\"url\": \"" + base + "/broken.xml\"}}").install();
		Activity nav = new AppDriver().start();
		Fragment module = AppDriver.module(nav);
		ListView list = layout(waitFor(module, ListView.class));
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("Newest post", text(first, R.id.title));
		assertEquals("03 July 2015", text(first, R.id.date));
		assertEquals(View.VISIBLE, first.findViewById(R.id.thumbnail).getVisibility());
		assertEquals("Middle post", text(list.getChildAt(1), R.id.title));
		assertEquals("Oldest post", text(list.getChildAt(2), R.id.title));
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.thumbnail).getVisibility());
		assertTrue(requests.contains("/img/newest.png"));

		// the detail: description, image, prev/next, and the button to the item's link
		list.performItemClick(first, 0, 0);
		AppDriver.idle(1000);
		View detail = module.getChildFragmentManager().findFragmentByTag("detail_r").getView();
		assertEquals("Newest post", text(detail, R.id.title));
		WebView description = (WebView) detail.findViewById(R.id.description_webview);
		assertTrue(shadowOf(description).getLastLoadData().data.contains("<p>The <b>newest</b> one</p>"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_prev).getVisibility());
		detail.findViewById(R.id.button_next).performClick();
		assertEquals("Middle post", text(detail, R.id.title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_prev).getVisibility());
		detail.findViewById(R.id.description_webview_button).performClick();
		Intent open = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://example.org/blog/middle", open.getDataString());

		// a feed that can't be read shows no list
		Fragment broken = AppDriver.show(nav, "x", "blog_rss");
		AppDriver.idle(1500);
		assertTrue(requests.contains("/broken.xml"));
		assertNull(find(broken.getView(), ListView.class));
	}

	@Test
	public void googleNewsAsksItsServiceForTheCategoryAndListsTheWrappedFeed() throws Exception {
		// the feed service is gone: this machine plays it, as the proxy that the app's request goes through
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			new TestBundle("nolayout").module("g", "google_news", "{\"data\": {\"category\": \"b\"}}").install();
			Activity nav = new AppDriver().start();
			ListView list = layout(waitFor(AppDriver.module(nav), ListView.class));
			String asked = URLDecoder.decode(requests.get(0), "UTF-8");
			assertTrue(asked, asked.startsWith("http://query.yahooapis.com/v1/public/yql?q=select * from xml where url="
					+ "'http://news.google.com/news?topic=b&output=rss&hl=en'"));
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("Markets close higher - Example Times", text(list.getChildAt(0), R.id.title));
			assertEquals("Rates unchanged - Example Post", text(list.getChildAt(1), R.id.title));
			assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.thumbnail).getVisibility());
			assertTrue(requests.contains("/news/markets.png"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Lets the list's thumbnails load. */
	static ListView layout(ListView list) {
		AppDriver.idle(1000);
		return list;
	}

	static <T extends View> T waitFor(Fragment module, Class<T> type) {
		for (int i = 0; i < 50; i++) {
			T view = find(module.getView(), type);
			if (view != null) {
				return view;
			}
			AppDriver.idle(200);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Blog</title>"
			+ "<item><title>Oldest post</title><link>http://example.org/blog/oldest</link>"
			+ "<description>Oldest</description><pubDate>Wed, 01 Jul 2015 08:00:00 GMT</pubDate></item>"
			+ "<item><title>Newest post</title><link>http://example.org/blog/newest</link>"
			+ "<description>&lt;p&gt;The &lt;b&gt;newest&lt;/b&gt; one&lt;/p&gt;</description>"
			+ "<pubDate>Fri, 03 Jul 2015 08:00:00 +0000</pubDate>"
			+ "<enclosure url=\"BASE/img/newest.png\" type=\"image/png\" length=\"10\"/></item>"
			+ "<item><title>Middle post</title><link>http://example.org/blog/middle</link>"
			+ "<description>Middle</description><pubDate>Thu, 02 Jul 2015 08:00:00 GMT</pubDate>"
			+ "<media:thumbnail url=\"BASE/img/middle.png\"/></item>"
			+ "</channel></rss>";

	// the feed as the query service wraps it (format=xml)
	private static final String WRAPPED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"1\" yahoo:lang=\"en-US\"><results>"
			+ "<rss version=\"2.0\"><channel><title>Business - Google News</title>"
			+ "<item><title>Rates unchanged - Example Post</title><link>http://example.org/rates</link>"
			+ "<category>Business</category><pubDate>Mon, 06 Jul 2015 07:00:00 GMT</pubDate>"
			+ "<description>&lt;table&gt;&lt;tr&gt;&lt;td&gt;Rates&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;</description></item>"
			+ "<item><title>Markets close higher - Example Times</title><link>http://example.org/markets</link>"
			+ "<category>Business</category><pubDate>Mon, 06 Jul 2015 09:00:00 GMT</pubDate>"
			+ "<description>&lt;table&gt;&lt;tr&gt;&lt;td&gt;&lt;img src=\"BASE/news/markets.png\" alt=\"\"&gt;&lt;/td&gt;"
			+ "&lt;td&gt;Markets&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;</description></item>"
			+ "</channel></rss></results></query>";
}
