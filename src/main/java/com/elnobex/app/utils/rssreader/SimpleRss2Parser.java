package com.elnobex.app.utils.rssreader;

import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

/**
 * Downloads an RSS 2.0 feed in the background and hands its items to the callback on the UI thread.
 */
public class SimpleRss2Parser {

	private static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String NS_MEDIA = "http://search.yahoo.com/mrss/";
	private static final int TIMEOUT = 15000;

	protected String mUrl;
	protected SimpleRss2ParserCallback mCallback;

	public SimpleRss2Parser(String url, SimpleRss2ParserCallback callback) {
		mUrl = url;
		mCallback = callback;
	}

	public void parseAsync() {
		new ParseTask().execute(mUrl);
	}

	protected List<RSSItem> parse(InputStream in) throws XmlPullParserException, IOException {
		List<RSSItem> items = new ArrayList<RSSItem>();

		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
				items.add(readItem(parser));
			}
			eventType = parser.next();
		}
		return items;
	}

	private RSSItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
		RSSItem item = new RSSItem();
		String thumbnail = null;
		int depth = parser.getDepth();

		int eventType = parser.next();
		while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) && eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
				String name = parser.getName();
				String namespace = parser.getNamespace();

				if (NS_CONTENT.equals(namespace) && "encoded".equals(name)) {
					item.setContent(parser.nextText());
				} else if (NS_MEDIA.equals(namespace) && "thumbnail".equals(name)) {
					if (thumbnail == null) {
						thumbnail = parser.getAttributeValue(null, "url");
					}
				} else if (namespace == null || namespace.length() == 0) {
					if ("title".equals(name)) {
						item.setTitle(parser.nextText());
					} else if ("link".equals(name)) {
						item.setLink(parser.nextText());
					} else if ("description".equals(name)) {
						item.setDescription(parser.nextText());
					} else if ("pubDate".equals(name)) {
						item.setDate(parser.nextText());
					} else if ("enclosure".equals(name)) {
						String type = parser.getAttributeValue(null, "type");
						if (item.getEnclosure() == null && (type == null || type.startsWith("image"))) {
							item.setEnclosure(parser.getAttributeValue(null, "url"));
						}
					}
				}
			}
			eventType = parser.next();
		}

		if (item.getEnclosure() == null && thumbnail != null) {
			item.setEnclosure(thumbnail);
		}
		onItemParsed(item);
		return item;
	}

	/**
	 * Called on every item read from the feed, before it is handed to the callback
	 */
	protected void onItemParsed(RSSItem item) {
	}

	private class ParseTask extends AsyncTask<String, Void, List<RSSItem>> {

		private Exception mError;

		@Override
		protected List<RSSItem> doInBackground(String... params) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.setInstanceFollowRedirects(true);

				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + status + " for " + params[0]);
				}

				InputStream in = connection.getInputStream();
				try {
					return parse(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Ln.e(e);
				mError = e;
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(List<RSSItem> items) {
			if (mCallback == null) {
				return;
			}
			if (mError != null) {
				mCallback.onError(mError);
			} else {
				mCallback.onFeedParsed(items);
			}
		}
	}
}
