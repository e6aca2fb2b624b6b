package com.elnobex.app.utils.rssreader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser of Google News feeds: the image of a news is the first {@code <img>} of its html description.
 */
public class SimpleGoogleRss2Parser extends SimpleRss2Parser {

	private static final Pattern IMAGE_SRC = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	public SimpleGoogleRss2Parser(String url, SimpleRss2ParserCallback callback) {
		super(url, callback);
	}

	@Override
	protected void onItemParsed(RSSItem item) {
		if (item.getEnclosure() != null || item.getDescription() == null) {
			return;
		}
		Matcher matcher = IMAGE_SRC.matcher(item.getDescription());
		if (matcher.find()) {
			String src = matcher.group(1).replace("&amp;", "&");
			if (src.startsWith("//")) {
				src = "http:" + src;
			}
			item.setEnclosure(src);
		}
	}
}
