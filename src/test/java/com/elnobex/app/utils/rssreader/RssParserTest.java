package com.elnobex.app.utils.rssreader;

import static org.junit.Assert.*;

import com.elnobex.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** The feed parser's rules: order, dates, the item's image, a broken or unreachable feed. */
@RunWith(RobolectricTestRunner.class)
public class RssParserTest {

	private static List<RSSItem> parse(SimpleRss2Parser parser, String items) throws Exception {
		String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
				+ " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
				+ "<channel><title>T</title><image><url>http://example.org/logo.png</url></image>" + items + "</channel></rss>";
		return parser.parse(new ByteArrayInputStream(feed.getBytes("UTF-8")));
	}

	@Test
	public void itemsKeepTheFeedOrderWithTheirDatesAndImage() throws Exception {
		List<RSSItem> items = parse(new SimpleRss2Parser(null, null),
				"<item><title> A </title><link>http://example.org/a</link><pubDate>Fri, 03 Jul 2015 08:00:00 +0000</pubDate>"
				+ "<enclosure url=\"http://example.org/a.mp3\" type=\"audio/mpeg\"/>"
				+ "<enclosure url=\"http://example.org/a.jpg\" type=\"image/jpeg\"/>"
				+ "<enclosure url=\"http://example.org/a2.jpg\" type=\"image/jpeg\"/></item>"
				+ "<item><title>B</title><pubDate>Thu, 02 Jul 2015 10:30 GMT</pubDate>"
				+ "<media:thumbnail url=\"http://example.org/b.jpg\"/><content:encoded><![CDATA[<p>full</p>]]></content:encoded></item>"
				+ "<item><title>C</title><pubDate>early July</pubDate><link>not a url</link></item>"
				+ "<item><title>D</title><pubDate>Wed, 01 Jul 2015 23:00:00 EST</pubDate>"
				+ "<enclosure url=\"http://example.org/d.png\"/></item>");

		assertEquals(4, items.size());
		RSSItem a = items.get(0), b = items.get(1), c = items.get(2), d = items.get(3);
		assertEquals("A", a.getTitle());
		assertEquals("http://example.org/a", a.getLink().toExternalForm());
		assertEquals(1435910400000L, a.getFormattedDate().getTime());
		assertEquals("03 July 2015", a.getFromattedDateExtendedMonth());
		assertEquals("http://example.org/a.jpg", a.getEnclosure().toExternalForm());

		assertEquals(1435833000000L, b.getFormattedDate().getTime());
		assertEquals("http://example.org/b.jpg", b.getEnclosure().toExternalForm());
		assertEquals("<p>full</p>", b.getContent());

		assertNull(c.getFormattedDate());
		assertEquals("early July", c.getFromattedDateExtendedMonth());
		assertNull(c.getEnclosure());
		assertNull(c.getLink());

		assertEquals(1435809600000L, d.getFormattedDate().getTime());
		assertEquals("http://example.org/d.png", d.getEnclosure().toExternalForm());
	}

	@Test
	public void googleNewsTakesTheImageOfTheDescription() throws Exception {
		List<RSSItem> items = parse(new SimpleGoogleRss2Parser(null, null),
				"<item><title>G</title><description>&lt;td&gt;&lt;img src=\"//nt0.example.org/tbn?a=1&amp;amp;b=2\" /&gt;&lt;/td&gt;</description></item>"
				+ "<item><title>H</title><enclosure url=\"http://example.org/h.jpg\" type=\"image/jpeg\"/>"
				+ "<description>&lt;img src='http://example.org/other.jpg'&gt;</description></item>"
				+ "<item><title>I</title><description>no picture</description></item>");
		assertEquals("http://nt0.example.org/tbn?a=1&b=2", items.get(0).getEnclosure().toExternalForm());
		assertEquals("http://example.org/h.jpg", items.get(1).getEnclosure().toExternalForm());
		assertNull(items.get(2).getEnclosure());
	}

	@Test
	public void aBrokenOrUnreachableFeedIsAnError() throws Exception {
		try {
			new SimpleRss2Parser(null, null).parse(new ByteArrayInputStream("<rss><channel><item><title>cut".getBytes("UTF-8")));
			fail("a cut feed parsed");
		} catch (XmlPullParserException expected) {
		}

		final List<Object> results = new ArrayList<Object>();
		new SimpleRss2Parser("http://127.0.0.1:1/feed.xml", new SimpleRss2ParserCallback() {
			public void onFeedParsed(List<RSSItem> items) {
				results.add(items);
			}

			public void onError(Exception e) {
				results.add(e);
			}
		}).parseAsync();
		for (int i = 0; i < 50 && results.isEmpty(); i++) {
			AppDriver.idle(100);
		}
		assertEquals(1, results.size());
		assertTrue(results.get(0) instanceof Exception);
	}
}
