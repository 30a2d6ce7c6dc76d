/*
 * Shows one student's last mid-semester marks as a list. onCreate reads the id passed under "key",
 * puts it in the request params and calls getSemesterInfo. The response handler then fills the
 * adapter, builds the ShareData text and closes the loading dialog, so the list is attached only
 * once a response arrives. A long press on the list opens a context menu whose single entry sends
 * ShareData through a share chooser. A smart banner ad is added to the main layout, and leaving
 * the screen cancels pending Api_web requests.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MidMarksView extends SherlockListActivity implements View.OnClickListener {

	boolean f = false;
	LinearLayout ud;

	SampleAdapter adapter;
	String pen;
	ProgressDialog dialog;
	Intent myIntent;
	AdView adView;
	JSONArray ja;
	RequestParams params;
	/** Failed requests in a row. */
	int tries;
	TextView semTitle;
	Button btnProfile, btnMarks;
	ProgressBar pb;
/**
 * Share text for the whole list. It is null until a successful response has been parsed, and each
 * success rebuilds it from the heading.
 */
String ShareData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sem_list);
		// ProgressDialog.show already displays the indeterminate dialog. It stays up until a
		// response callback cancels it, or until the user cancels it, since it is cancelable.
		dialog = ProgressDialog.show(this, "", "Loading Data...", true);
		dialog.setCancelable(true);
		dialog.show();

		pen = getIntent().getStringExtra("key");
		semTitle = (TextView) findViewById(R.id.semTitle);
		semTitle.setText("Last Mid Marks");
		Log.d("key", pen);
		// Sent as the POST body of every request, retries included, so it must be set before
		// getSemesterInfo runs.
		params = new RequestParams("id", pen);
		adapter = new SampleAdapter(this);
		getSemesterInfo();
        registerForContextMenu(getListView());
		adView = new AdView(this);
		adView.setAdUnitId(MainUI.MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.SMART_BANNER);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView, params);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("9CA3AEF5334E5A9C8B6BE73F3D03DA73").build();
		adView.loadAd(adRequest);
	}
	@Override
	public void onCreateContextMenu(final ContextMenu menu,
	                                final View v,
	                                final ContextMenu.ContextMenuInfo menuInfo) {

	    // Only long presses on the list get the menu; any other registered view gets an empty one.
	    if (v.getId() == getListView().getId()) {
	            menu.add("share");

	    }
	}
	@Override
    public boolean onContextItemSelected(final MenuItem item) {

        // info.position is the pressed row, but the shared text is the same for every row because
        // GetSharedata returns the single ShareData string.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        
        
                    final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "GTU Plus");
                    i.putExtra(Intent.EXTRA_TEXT, this.GetSharedata(info.position));
                    startActivity(Intent.createChooser(i,
                                "Share Result Update"));

        return true;
    }

    
    /**
     * Returns the text built in onSuccess without using the row index, so a share always covers
     * every subject.
     */
    private String GetSharedata(int i) {
    
    	return ShareData;
}
	private void getSemesterInfo() {
		
		
		
	

		// The post is asynchronous: this returns at once, and one of the handler callbacks below
		// runs later with the server's answer.
		Api_web.post("fetchMidMarks.php", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {

						try {
							Log.d("DATA FROM SERVER", data.toString());
							
							// Throws JSONException when "data" is missing or is not an array,
							// which sends control to the placeholder branch below.
							ja = data.getJSONArray("data");
								// No newline follows the heading, so the first subject is joined
								// to it: for {"subject":"Maths","outof":"30","obtain":"25"} the
								// text becomes "My Mid ResultMaths\noutof : 30\nobtain : 25\n".
								ShareData="My Mid Result";
							for (int i = 0; i < ja.length(); i++) {
								
								
								ShareData=ShareData+ ja.getJSONObject(i).getString("subject").concat("\n");
								ShareData=ShareData+"outof : "+ ja.getJSONObject(i).getString("outof").concat("\n");
								ShareData=ShareData+"obtain : "+ ja.getJSONObject(i).getString("obtain").concat("\n");
								// Constructor order is tag, val, grade: tag gets "outof : 30", val
								// gets the subject and grade gets the obtained mark.
								adapter.add(new SampleItem("outof : "
										+ ja.getJSONObject(i)
												.getString("outof"), ja
										.getJSONObject(i).getString("subject"),
										ja.getJSONObject(i).getString("obtain")));
							}
							ShareData= ShareData+"================\n\t- By GTUPlus.com";
							setListAdapter(adapter);
							dialog.cancel();
						} catch (JSONException e) {

							// A JSONException part way through the loop keeps the rows already
							// added and appends this placeholder after them.
							adapter.add(new SampleItem(getResources()
									.getString(R.string.NO_MID_DATA),
									"No Data Found", "  !"));
							setListAdapter(adapter);
							dialog.cancel();
						} catch (Exception e) {
							// Any other exception is only printed, so the dialog stays open and no
							// adapter is set.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						Log.d("Fail", errorResponse);
						// Each failure immediately issues the same request again until
						// Api_web.RETRIES requests have failed, then closes the dialog.
						if (Api_web.retry(++tries, MidMarksView.this))
							getSemesterInfo();
						else
							dialog.cancel();
					}

					@Override
					public void onFinish() {

					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rows are reused through convertView, and every call rewrites all three text views, so no
	 * value from a recycled row carries over.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.sem_row, null);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.wc_msg);

			// The subject goes to wc_msg, "outof : N" to wc_footer and the obtained mark to
			// wc_title, for example Maths, outof : 30 and 25.
			title.setText(getItem(position).val);
			TextView val = (TextView) convertView.findViewById(R.id.wc_footer);
			val.setText(getItem(position).tag);
			TextView gr = (TextView) convertView.findViewById(R.id.wc_title);

			gr.setText(getItem(position).grade);
			return convertView;
		}

	}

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels pending Api_web requests for the application context before the activity
		// finishes.
		Api_web.cancel(getApplicationContext());
		finish();
	}

	protected void OnDestroy() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here as well covers exits that do not pass through the back button.
		Api_web.cancel(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		// Both buttons open another screen for the same student by passing pen under "key"; other
		// ids do nothing.
		switch (v.getId()) {
		case R.id.btnProfile:
			myIntent = new Intent(MidMarksView.this, fetchUserDetail.class);
			myIntent.putExtra("key", pen);
			startActivity(myIntent);
			break;

		case R.id.btnMarks:
			myIntent = new Intent(MidMarksView.this, UserMarks.class);
			myIntent.putExtra("key", pen);
			startActivity(myIntent);
			break;

		default:
			break;
		}
	}

}
