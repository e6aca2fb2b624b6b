package com.elnobex.app.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elnobex.app.AppDriver;
import com.elnobex.app.R;
import com.elnobex.app.TestBundle;
import com.elnobex.app.activity.PrintDialogActivity;
import com.elnobex.app.activity.smarttap.WeblinkActivity;
import com.elnobex.app.modules.smartphone.website.PDFInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** pdf: categories and files from data.nodes, the viewer page, print and help. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

	private static final String DOCUMENT = "%PDF-1.4 a guide";

	@Test
	public void pdfListsOpensTheViewerAndPrintsTheFile() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/docs/guide.pdf", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = DOCUMENT.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String guide = "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/guide.pdf";
			new TestBundle("nolayout").module("p", "pdf", "{\"data\": {\"printingEnabled\": true, \"nodes\": ["
					+ "{\"identifier\": \"c1\", \"title\": \"Manuals\", \"caption\": \"For every product\", \"children\": ["
					+ "  {\"identifier\": \"f1\", \"title\": \"Guide\", \"caption\": \"User guide\", \"dateList\": \"July 2015\","
					+ "   \"fileURL\": \"" + guide + "\", \"pages\": []}]},"
					+ "{\"identifier\": \"f2\", \"title\": \"Prices\", \"fileURL\": \"http://127.0.0.1:1/prices.pdf\", \"pages\": []}]}}")
					.install();
			AppDriver app = new AppDriver();
			Activity nav = app.start();
			Fragment module = AppDriver.module(nav);

			ListView categories = list(module, "list_categories_p");
			assertEquals(2, categories.getAdapter().getCount());
			assertEquals("Manuals", AppDriver.text(categories.getChildAt(0), R.id.title));
			assertEquals("For every product", AppDriver.text(categories.getChildAt(0), R.id.subtitle));
			assertEquals("Prices", AppDriver.text(categories.getChildAt(1), R.id.title));

			categories.performItemClick(categories.getChildAt(0), 0, 0);
			AppDriver.idle(800);
			ListView files = list(module, "list_files_p");
			assertEquals(1, files.getAdapter().getCount());
			assertEquals("Guide", AppDriver.text(files.getChildAt(0), R.id.title));
			assertEquals("July 2015", AppDriver.text(files.getChildAt(0), R.id.date));

			files.performItemClick(files.getChildAt(0), 0, 0);
			AppDriver.idle(800);
			WebView viewer = (WebView) module.getChildFragmentManager().findFragmentByTag("detail_p").getView().findViewById(R.id.pdf_viewer);
			assertEquals("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(guide), shadowOf(viewer).getLastLoadedUrl());
			// a link to another site opens in the browser; the viewer's own pages stay
			shadowOf(viewer).getWebViewClient().shouldOverrideUrlLoading(viewer, "http://example.org/page");
			Intent link = shadowOf(nav).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("http://example.org/page", link.getDataString());
			shadowOf(viewer).getWebViewClient().shouldOverrideUrlLoading(viewer, "https://docs.google.com/gview?page=2");
			assertEquals("https://docs.google.com/gview?page=2", shadowOf(viewer).getLastLoadedUrl());

			// print: the file is fetched and handed to the print dialog
			assertEquals(View.VISIBLE, nav.findViewById(R.id.print).getVisibility());
			nav.findViewById(R.id.print).performClick();
			Intent print = shadowOf(nav).getNextStartedActivity();
			assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
			assertEquals("application/pdf", print.getType());
			assertEquals("guide.pdf", print.getStringExtra("title"));
			assertEquals(DOCUMENT, FileUtils.readFileToString(new File(print.getData().getPath()), "UTF-8"));
			// the print dialog shows the file in the app's pdf.js viewer
			Activity dialog = app.open(print);
			ShadowWebView page = shadowOf(FeedTest.find(dialog.getWindow().getDecorView(), WebView.class));
			assertEquals("file:///android_asset/pdfjs/web/viewer.html", page.getLastLoadedUrl());
			((PDFInterface) page.getJavascriptInterface("PDF")).PDFLibInit();
			assertEquals("javascript:webViewerInitialized(\"" + print.getDataString() + "\")", page.getLastLoadedUrl());

			nav.findViewById(R.id.help).performClick();
			Intent help = shadowOf(nav).getNextStartedActivity();
			assertEquals(WeblinkActivity.class.getName(), help.getComponent().getClassName());
			assertEquals("https://support.google.com/chrome/answer/1069693", help.getStringExtra("url"));
		} finally {
			server.stop(0);
		}
	}

	private static ListView list(Fragment module, String tag) {
		return FeedTest.find(module.getChildFragmentManager().findFragmentByTag(tag).getView(), ListView.class);
	}
}
