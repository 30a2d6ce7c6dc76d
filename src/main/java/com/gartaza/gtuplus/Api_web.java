package com.gartaza.gtuplus;

import android.content.Context;
import android.widget.Toast;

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

	/** How many requests in a row a page sends before it stops asking a service that keeps failing. */
	public static final int RETRIES = 3;

	/**
	 * One shared client carries every request the app makes.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * True while a page whose request has failed tries times in a row may send it again; after
	 * RETRIES it tells the user and gives up.
	 */
	public static boolean retry(int tries, Context context) {
		// tries counts the failed sends so far. With RETRIES at 3, tries 0, 1 and 2 may send
		// again, and tries 3 shows the toast and stops.
		if (tries < RETRIES)
			return true;
		Toast.makeText(context, "Server or network problem. Try Again...", Toast.LENGTH_LONG).show();
		return false;
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// url is appended to BASE_URL as it is. BASE_URL ends with a slash, so url must not start
		// with one.
		client.post(BASE_URL + url, params, responseHandler);
	}

	public static void cancel(Context context) {
		client.cancelRequests(context, true);
	}
}
