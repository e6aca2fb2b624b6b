/*
 * News module that loads an RSS 2 feed from the url in its settings data and shows it as a list
 * page with detail pages. onSettingsLoaded passes the URL to showListPage, which parses it
 * asynchronously, turns each RSSItem into an RSSListPojo, sorts them newest first and pushes an
 * RSSListPage. That page reports clicks to onItemSelected, which opens a NewsDetailPageRSS over
 * the same mElements list. mElements is the state the two steps share, and each parse replaces it;
 * GoogleModule reuses this flow with its own feed address.
 */
package com.elnobex.app.modules.smartphone.rss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.modules.smartphone.news.NewsModule;
import com.elnobex.app.ui.core.library.NewsDetailPageRSS;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.adapter.pojo.RSSListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.utils.rssreader.RSSItem;
import com.elnobex.app.utils.rssreader.SimpleRss2Parser;
import com.elnobex.app.utils.rssreader.SimpleRss2ParserCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RssModule extends NewsModule implements IListPageModule {
	/**
	 * Assigned only in parse callbacks, so it stays null until one runs.
	 */
	List<ListPojo>				mElements;

	public RssModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
		// Nothing loads when the data map is missing or empty.
		if (data != null && data.size() > 0) {
			String feed = (String) data.get("url");
			showListPage(feed);
		}
	}

	protected void showListPage(String feedUrl) {
		currentpage = Pages.LIST;
		// Parsing is skipped when cachedPage reports a page already stored under list_ plus mId.
		if (!cachedPage("list_" + mId)) {
			SimpleRss2Parser parser = new SimpleRss2Parser(feedUrl, new SimpleRss2ParserCallback() {
				@Override
				public void onFeedParsed(List<RSSItem> items) {
					mElements = new ArrayList<ListPojo>();
					RSSListPojo pojo;
					for (RSSItem entry : items) {
						// An absent enclosure or link becomes null, and an absent date gives
						// timestamp 0.
						pojo = new RSSListPojo(mId, entry.getTitle(), entry.getDescription(), entry
						        .getFromattedDateExtendedMonth(), null, entry.getEnclosure() == null ? null : entry
						        .getEnclosure().toExternalForm(), entry.getLink() == null ? null : entry.getLink()
						        .toExternalForm(), entry.getContent(), entry.getFormattedDate() == null ? 0 : entry
						        .getFormattedDate().getTime());
						mElements.add(pojo);
					}
					// Newest first: for timestamps 100 and 200 the comparator returns 1, so 200
					// sorts ahead, and undated entries at 0 go after every positive timestamp.
					Collections.sort(mElements, new Comparator<ListPojo>() {
						@Override
						public int compare(ListPojo lhs, ListPojo rhs) {
							RSSListPojo a = (RSSListPojo) lhs;
							RSSListPojo b = (RSSListPojo) rhs;
							return b.dateAsTimestamp < a.dateAsTimestamp ? -1
							        : b.dateAsTimestamp == a.dateAsTimestamp ? 0 : 1;
						}
					});
					// The page id list plus mId is what onItemSelected matches, while list_ plus
					// mId is the push tag.
					RSSListPage page = new RSSListPage(RssModule.this, "list" + mId);
					page.setElements(mElements);
					pushPage(page, "list_" + mId);
				}

				@Override
				public void onError(Exception e) {
					// Errors are only printed, and no list page is pushed.
					e.printStackTrace();
				}
			});
			parser.parseAsync();
		}
	}

	/* PAGES */

	@Override
	public void onItemSelected(String pageId, ListPojo pojo, int position) {
		currentpage = Pages.DETAIL;
		logTrackView(pojo.title);
		if (pageId.equals("list" + mId)) { // LIST PAGE
			NewsDetailPageRSS page;
			// The navigation and link labels come from the blog_rss message keys.
			page = new NewsDetailPageRSS(this, mMessagesService.getMessage("blog_rss_go_to_previous_news"), mMessagesService.getMessage("blog_rss_go_to_next_news"), mMessagesService.getMessage("blog_rss_button_link"));
			page.setElements(mElements, position);
			pushPage(page, "detail_" + mId, true);
		}
	}

}
