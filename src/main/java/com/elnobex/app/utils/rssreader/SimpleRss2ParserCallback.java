package com.elnobex.app.utils.rssreader;

import java.util.List;

public interface SimpleRss2ParserCallback {
	void onFeedParsed(List<RSSItem> items);
	void onError(Exception e);
}
