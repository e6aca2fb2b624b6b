/*
 * A variant of RssModule that builds its feed address from a category setting and the device
 * language instead of a stored URL. Once the settings load, the placeholders in BASE_URL are
 * filled and showListPage receives the address. showListPage parses it asynchronously with
 * SimpleGoogleRss2Parser, sorts the entries newest first and pushes an RSSListPage. A row click
 * reaches onItemSelected, which opens a detail page over the same mElements list at the chosen
 * position.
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
import com.elnobex.app.utils.rssreader.RSSItem;
import com.elnobex.app.utils.rssreader.SimpleGoogleRss2Parser;
import com.elnobex.app.utils.rssreader.SimpleRss2ParserCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.util.Ln;

public class GoogleModule extends RssModule {
	/**
	 * Holds the {CATEGORY} and {LANG} placeholders that onSettingsLoaded replaces.
	 */
	private static final String	BASE_URL	= "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20xml%20where%20url%3D%27http%3A%2F%2Fnews.google.com%2Fnews%3Ftopic={CATEGORY}%26output=rss%26hl={LANG}%27%0A&format=xml";
	private static final String	CATEGORY	= "{CATEGORY}";
	private static final String	LANG	= "{LANG}";

	public GoogleModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
		// Nothing loads when the data map is absent or empty.
		if (data != null && data.size() > 0) {
			String category = (String) data.get("category");
			// The default locale's language code, for example en.
			String lang = Locale.getDefault().getLanguage();
			// String.replace swaps every occurrence. For category b and language en, each
			// {CATEGORY} becomes b and each {LANG} becomes en.
			String feed = BASE_URL.replace(CATEGORY, category).replace(LANG, lang);
			Ln.e("BASE_URL: " + feed);
			showListPage(feed);
		}
	}

	@Override
	protected void showListPage(String feedUrl) {
		currentpage = Pages.LIST;
		// A parse starts only when cachedPage finds no page under this tag. The tag is list_ plus
		// mId, which differs from the page id list plus mId that onItemSelected checks.
		if (!cachedPage("list_" + mId)) {
			SimpleGoogleRss2Parser parser = new SimpleGoogleRss2Parser(feedUrl, new SimpleRss2ParserCallback() {
				@Override
				public void onFeedParsed(List<RSSItem> items) {
					// The list is replaced rather than appended to, so detail pages opened later
					// see only this parse's entries.
					mElements = new ArrayList<ListPojo>();
					RSSListPojo pojo;
					for (RSSItem entry : items) {
						// A missing enclosure or link becomes null, and a missing date becomes
						// timestamp 0.
						pojo = new RSSListPojo(mId, entry.getTitle(), entry.getDescription(), entry.getFromattedDateExtendedMonth(), null, entry.getEnclosure() == null ? null : entry.getEnclosure().toExternalForm(), entry.getLink() == null ? null : entry.getLink().toExternalForm(), entry.getContent(), entry.getFormattedDate() == null ? 0 : entry.getFormattedDate().getTime());
						mElements.add(pojo);
					}
					// Sorts descending by dateAsTimestamp. For timestamps 100 and 200 the
					// comparator returns 1, so 200 comes first, and undated entries at 0 fall
					// after every positive timestamp.
					Collections.sort(mElements, new Comparator<ListPojo>() {
						@Override
						public int compare(ListPojo lhs, ListPojo rhs) {
							RSSListPojo a = (RSSListPojo) lhs;
							RSSListPojo b = (RSSListPojo) rhs;
							return b.dateAsTimestamp < a.dateAsTimestamp ? -1 : b.dateAsTimestamp == a.dateAsTimestamp ? 0 : 1;
						}
					});
					RSSListPage page = new RSSListPage(GoogleModule.this, "list" + mId);
					page.setElements(mElements);
					pushPage(page, "list_" + mId);
				}

				@Override
				public void onError(Exception e) {
					// On failure only the stack trace is printed, and no page is pushed.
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

		// Only clicks from the page created in showListPage open a detail page, since that page's
		// id is list plus mId.
		if(pageId.equals("list" + mId)) { // LIST PAGE
			NewsDetailPageRSS page= new NewsDetailPageRSS(this,
                    mMessagesService.getMessage("news_go_to_previous_page"),
                    mMessagesService.getMessage("news_go_to_next_page"),
                    mMessagesService.getMessage("google_news_button_link"));
			// position already indexes mElements, because RSSListPage subtracts the header rows
			// before calling here.
			page.setElements(mElements, position);
			pushPage(page, "detail_" + mId, true);
		}
	}
}
