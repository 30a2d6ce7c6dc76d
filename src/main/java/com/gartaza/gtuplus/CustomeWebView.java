/*
 * Fills the whole screen with a JavaScript-enabled WebView and loads the intent's "link" extra
 * into it; subclasses such as Download_paper reach the view through web.
 */
package com.gartaza.gtuplus;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the page of the "link" extra inside the app.
 */
public class CustomeWebView extends SherlockActivity {
	WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, links followed inside the page would be handed to another app.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("link"));
	}
}
