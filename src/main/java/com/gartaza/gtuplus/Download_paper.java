package com.gartaza.gtuplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;

/**
 * Shows the university's question-paper page; each paper it downloads is handed to the system.
 */
public class Download_paper extends CustomeWebView {
	static final String PAPERS = "http://www.gtu.ac.in/QP.asp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The link must be in the intent before super.onCreate, which loads it.
		getIntent().putExtra("link", PAPERS);
		super.onCreate(savedInstanceState);
		web.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// The WebView does not download files itself, so the URL goes to whichever app
				// handles it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
