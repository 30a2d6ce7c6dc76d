package com.gartaza.gtuplus;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All calls to the app's web service go through one AsyncHttpClient; pages are named relative to
 * BASE_URL.
 */
public class Api_web {

	/** Address of the web service; by default the replacement server on this machine. */
	public static String BASE_URL = "http://localhost:8080/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(BASE_URL + url, params, responseHandler);
	}

	public static void cancel(Context context) {
		client.cancelRequests(context, true);
	}
}
