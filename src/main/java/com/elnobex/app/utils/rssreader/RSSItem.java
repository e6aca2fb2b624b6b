package com.elnobex.app.utils.rssreader;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.util.Ln;

/**
 * An item of an RSS 2.0 feed.
 */
public class RSSItem {

	// RFC 822 dates of pubDate, with and without the day of week / seconds
	private static final String[] PUB_DATE_FORMATS = new String[] {
		"EEE, dd MMM yyyy HH:mm:ss Z",
		"EEE, dd MMM yyyy HH:mm:ss zzz",
		"dd MMM yyyy HH:mm:ss Z",
		"EEE, dd MMM yyyy HH:mm Z"
	};
	private static final String EXTENDED_MONTH_FORMAT = "dd MMMM yyyy";

	private String title;
	private URL link;
	private String description;
	private String content;
	private String date;
	private URL enclosure;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? null : title.trim();
	}

	public URL getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = toUrl(link);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date == null ? null : date.trim();
	}

	public URL getEnclosure() {
		return enclosure;
	}

	public void setEnclosure(String enclosure) {
		this.enclosure = toUrl(enclosure);
	}

	/**
	 * @return the pubDate of the item, null if missing or not readable
	 */
	public Date getFormattedDate() {
		if (date == null || date.length() == 0) {
			return null;
		}
		for (String format : PUB_DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(date);
			} catch (ParseException e) {
				// try the next format
			}
		}
		Ln.w("Unknown pubDate: " + date);
		return null;
	}

	/**
	 * @return the pubDate as "dd MMMM yyyy" in the device language, the raw pubDate if not readable
	 */
	public String getFromattedDateExtendedMonth() {
		Date d = getFormattedDate();
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(EXTENDED_MONTH_FORMAT, Locale.getDefault()).format(d);
	}

	private static URL toUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		try {
			return new URL(url.trim());
		} catch (MalformedURLException e) {
			Ln.w("Bad url in feed: " + url);
			return null;
		}
	}
}
