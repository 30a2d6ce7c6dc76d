/*
 * Checks the menu rows that lead to web content. The results site loads in the app's web view, the
 * question paper page passes downloads to the system as ACTION_VIEW intents, and the about screen
 * shows clickable links.
 */
package com.gartaza.gtuplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

public class WebPagesTest extends AppTest {

	@Test
	public void resultsSiteRowOpensItsPageInTheApp() {
		MainUI main = startMain();
		// Row 11 of the visitor menu is the results site.
		click(menu(main), 11);
		CustomeWebView web = opened(main, CustomeWebView.class);
		assertEquals("http://www.gturesults.in/", shadowOf(web.web).getLastLoadedUrl());
	}

	@Test
	public void questionPaperPageHandsDownloadsToTheSystem() {
		MainUI main = startMain();
		click(menu(main), 4);
		Download_paper papers = opened(main, Download_paper.class);
		WebView web = papers.web;
		assertEquals(Download_paper.PAPERS, shadowOf(web).getLastLoadedUrl());
		// Fires the page's download listener directly, as the web view would when a download
		// starts; the system must receive the same address.
		shadowOf(web).getDownloadListener().onDownloadStart("http://www.gtu.ac.in/papers/110001.pdf", "", "", "application/pdf", 1000);
		Intent download = shadowOf(papers).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://www.gtu.ac.in/papers/110001.pdf"), download.getData());
	}

	@Test
	public void aboutRowShowsClickableLinks() {
		MainUI main = startMain();
		click(menu(main), 13);
		assertTrue(content(main) instanceof AboutMe);
		TextView about = (TextView) content(main).getView().findViewById(R.id.aboutnotice);
		URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
		// The about text carries exactly two link spans, and the first is a mailto address.
		assertEquals(2, links.length);
		assertEquals("mailto:support@gtuplus.example", links[0].getURL());
	}
}
