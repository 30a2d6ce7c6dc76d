/*
 * Shows the grades for one semester. The semester key and the PEN arrive as intent extras, the PEN
 * is posted to the server, and the reply's array under that semester key fills a list adapter.
 * While parsing, the same entries are joined into a plain-text summary kept in share, which the
 * share button sends through a chooser. A banner ad is added to the layout, and a loading dialog
 * stays up until the reply is parsed or the retries run out.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSemDetails extends SherlockListActivity implements
		View.OnClickListener {
	JSONArray ja;
	RequestParams params;
	/** Failed requests in a row. */
	int tries;
	SampleAdapter adapter;
	String sem, pen;
	ProgressBar pb;
	TextView semTitle;
	LinearLayout ud;
	boolean f = false;
	ProgressDialog dialog;
	/**
	 * Null until a reply is parsed, so GetSharedata returns null before then.
	 */
	String share;
	ImageButton shareMe;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sem_list);
		dialog = ProgressDialog.show(this, "", "Loading Data...", true);
		dialog.setCancelable(true);
		dialog.show();
		semTitle = (TextView) findViewById(R.id.semTitle);
		shareMe = (ImageButton) findViewById(R.id.shareMe);
		shareMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"My Semester Grade History");

				// Add data to the intent, the receiving app will decide
				// what to do with it.
				share.putExtra(android.content.Intent.EXTRA_TEXT,
						GetSharedata());

				startActivity(Intent
						.createChooser(share, "Share Result"));
			}
		});

		Intent in = getIntent();
		sem = in.getStringExtra("key");
		pen = in.getStringExtra("pen");
		// Semester "1" is shown as " 1 & 2" and any other key as it is; for example, "4" gives
		// "Semester 4".
		String semD = "";
		if (sem.equalsIgnoreCase("1")) {
			semD = " 1 & 2";
		} else
			semD = sem;
		semTitle.setText("Semester " + semD);
		adapter = new SampleAdapter(this);

		this.params = new RequestParams();
		// Only the PEN is sent; the semester is used to pick an array out of the reply.
		params.put("pen", pen);

		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId(MainUI.MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView, params);

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("8A74D6B239B77F3734DC898095BF9892").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		getSemesterInfo();
	}

	private String GetSharedata() {
		return share;
	}

	private void getSemesterInfo() {
		// Retries immediately on failure until Api_web.RETRIES requests have failed. A parse error
		// is logged and closes the dialog.
		Api_web.post("gtu.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject data) {
				try {

					// The reply holds arrays keyed by semester text; a missing key throws into the
					// catch, which only closes the dialog, so no list adapter is set.
					ja = data.getJSONArray(sem);
					// Each subject adds three lines (code, name and grade) and a divider to the
					// share text, and one row to the adapter.
					String ShareData = pen + "'s" + sem + "th sem Result\n";
					for (int i = 0; i < ja.length(); i++) {
						ShareData += "Subject :"
								+ ja.getJSONObject(i).getString("subcode")
										.concat("\n");
						ShareData += "Name :"
								+ ja.getJSONObject(i).getString("name")
										.concat("\n");
						ShareData += "Grade :"
								+ ja.getJSONObject(i).getString("grade")
										.concat("\n===========\n");
						adapter.add(new SampleItem(ja.getJSONObject(i)
								.getString("subcode"), ja.getJSONObject(i)
								.getString("name"), ja.getJSONObject(i)
								.getString("grade")));
					}
					// The adapter is attached only after all rows have been added.
					setListAdapter(adapter);
					ShareData += "================\n\t- By gradeshare.example";
					share = ShareData;

					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.cancel();
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable e, String response) {
				Log.d("Fail", response);
				// tries is never reset here, so the limit covers every failure since the screen
				// opened.
				if (Api_web.retry(++tries, UserSemDetails.this))
					getSemesterInfo();
				else
					dialog.cancel();
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles no view; the share button has its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * One row of the list: tag holds the subject code, val the subject name and grade the grade.
	 */
	private class SampleItem {
		public String tag;
		public String val;
		public String grade;

		public SampleItem(String tag, String val, String grade) {
			this.tag = tag;
			this.val = val;
			this.grade = grade;
		}
	}

	/**
	 * Resource id 0 is passed because getView inflates its own row layout.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its three texts are set: the name in wc_msg, the
			// code in wc_footer and the grade in wc_title.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.testlist, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.wc_msg);
			title.setText(getItem(position).val);
			TextView val = (TextView) convertView.findViewById(R.id.wc_footer);
			val.setText(getItem(position).tag);
			TextView gr = (TextView) convertView.findViewById(R.id.wc_title);
			gr.setText(getItem(position).grade);

			return convertView;
		}

	}
}
