/*
 * Shows one student's name, branch, college and eight SPI values fetched from the server for the
 * id passed in the "key" extra, with a banner ad at the bottom. onCreate wires up the views and
 * buttons, starts the ad and then calls fetchDetails. That method posts the id as "pen" to
 * fetch_marks.php. On success it hides the spinner, animates the hidden panel into view and fills
 * the text views. On failure it posts again through the same method until Api_web.retry declines.
 * Each of the eight buttons opens UserSemDetails with the same id and its own number.
 */
package com.gartaza.gtuplus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMarks extends SherlockActivity implements View.OnClickListener{
	AdView adView;
	/**
	 * Panel holding the results; it stays invisible until a response arrives.
	 */
	LinearLayout ud;
	Intent myIntent;
	/**
	 * Built once in onCreate and reused unchanged by every retry.
	 */
	RequestParams params;
	/**
	 * Student id from the launching intent, sent as "pen" both to the server and to
	 * UserSemDetails.
	 */
	String value;
	ProgressBar pb;
	/** Failed requests in a row. */
	int tries;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_marks_view);
		ud = (LinearLayout) findViewById(R.id.udo);
		ud.setVisibility(View.INVISIBLE);
		pb = (ProgressBar) findViewById(R.id.pbud);
		Intent i = getIntent();
		value = i.getStringExtra("key");
		Log.d("key", value);
		params = new RequestParams("pen", value);
		myIntent = new Intent(this, UserSemDetails.class);
		Button spibtn1 = (Button) findViewById(R.id.spibtn1);
		Button spibtn2 = (Button) findViewById(R.id.spibtn2);
		Button spibtn3 = (Button) findViewById(R.id.spibtn3);
		Button spibtn4 = (Button) findViewById(R.id.spibtn4);
		Button spibtn5 = (Button) findViewById(R.id.spibtn5);
		Button spibtn6 = (Button) findViewById(R.id.spibtn6);
		Button spibtn7 = (Button) findViewById(R.id.spibtn7);
		Button spibtn8 = (Button) findViewById(R.id.spibtn8);
		spibtn1.setOnClickListener(this);
		spibtn2.setOnClickListener(this);
		spibtn3.setOnClickListener(this);
		spibtn4.setOnClickListener(this);
		spibtn5.setOnClickListener(this);
		spibtn6.setOnClickListener(this);
		spibtn7.setOnClickListener(this);
		spibtn8.setOnClickListener(this);
		adView = new AdView(this);
	    adView.setAdUnitId(MainUI.MY_AD_UNIT_ID);
	    adView.setAdSize(AdSize.SMART_BANNER);

	    // Layout params for the ad; this local shadows the request-params field only within
	    // onCreate.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // Pins the banner to the bottom edge of badge_view.
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    RelativeLayout layout = (RelativeLayout) findViewById(R.id.badge_view);
	    layout.addView(adView, params);
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("9CA3AEF5334E5A9C8B6BE73F3D03DA73").build();
	    adView.loadAd(adRequest);
	    // Called last because the callbacks use pb and ud, which must already be assigned.
	    fetchDetails();
	}

	private void fetchDetails(){
		Api_web.post("fetch_marks.php", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.d("DATA", response.toString());
				pb.setVisibility(View.GONE);
				// Runs a 500 ms fade from transparent to opaque together with a slide from one
				// full own width and height toward the lower right back to place. Passing true
				// makes both share the set's interpolator.
				AnimationSet set = new AnimationSet(true);
		        Animation animation = new AlphaAnimation(0.0f, 1.0f);
		        animation.setDuration(500);
		        set.addAnimation(animation);
		        animation = new TranslateAnimation(
		                Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,
		                Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f
		         );
		        animation.setDuration(500);
		        set.addAnimation(animation);
		        ud.setVisibility(View.VISIBLE);
		        ud.startAnimation(set);
		        TextView uname = (TextView) findViewById(R.id.uname);
				TextView br =  (TextView) findViewById(R.id.brname);
				TextView clg =  (TextView) findViewById(R.id.clgname);
				TextView spi1 =  (TextView) findViewById(R.id.spi1);
				TextView spi2 =  (TextView) findViewById(R.id.spi2);
				TextView spi3 =  (TextView) findViewById(R.id.spi3);
				TextView spi4 =  (TextView) findViewById(R.id.spi4);
				TextView spi5 =  (TextView) findViewById(R.id.spi5);
				TextView spi6 =  (TextView) findViewById(R.id.spi6);
				TextView spi7 =  (TextView) findViewById(R.id.spi7);
				TextView spi8 =  (TextView) findViewById(R.id.spi8);
				TextView lblud = (TextView) findViewById(R.id.lblud);
		        try {
		        	// The three parts are always joined with two spaces, so the name has at least
		        	// three characters and the substring calls below cannot go out of range.
		        	String name = response.getString(UserDetails.F_NAME)+ " "+ response.getString(UserDetails.M_NAME)+" " + response.getString(UserDetails.L_NAME);
		        	// Only the first character is raised, for example "x y z" becomes "X y z".
		        	name = name.substring(0, 1).toUpperCase() + name.substring(1);
		        	uname.setText(name);
		        	br.setText(response.getString(UserDetails.BR_NAME));
		        	clg.setText(response.getString(UserDetails.CLG_NAME));
		        	spi1.setText(response.getString(UserDetails.SPI_1));
		        	spi2.setText(response.getString(UserDetails.SPI_2));
		        	spi3.setText(response.getString(UserDetails.SPI_3));
		        	spi4.setText(response.getString(UserDetails.SPI_4));
		        	spi5.setText(response.getString(UserDetails.SPI_5));
		        	spi6.setText(response.getString(UserDetails.SPI_6));
		        	spi7.setText(response.getString(UserDetails.SPI_7));
		        	spi8.setText(response.getString(UserDetails.SPI_8));
		        } catch (JSONException e) {
					e.printStackTrace();
				}
		        // Set outside the try, so the heading appears even when some fields failed.
		        lblud.setText("Student Marks");
			}

			@Override
			public void onFailure(Throwable e, String response) {
				Log.d("Fail", response);
				// Retries immediately until Api_web.RETRIES requests have failed, then hides the
				// progress bar.
				if(Api_web.retry(++tries, UserMarks.this))
					fetchDetails();
				else
					pb.setVisibility(View.GONE);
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
	 * The one shared myIntent is reused, so each click overwrites both extras before starting;
	 * only the latest number travels.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// For example, spibtn3 sends pen set to value and key "3".
		case R.id.spibtn1:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "1");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn2:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "2");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn3:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "3");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn4:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "4");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn5:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "5");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn6:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "6");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn7:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "7");
		startActivity(myIntent);
		break;
		
		case R.id.spibtn8:
		myIntent.putExtra("pen", value);
		myIntent.putExtra("key", "8");
		startActivity(myIntent);
		break;
		}
	}
}
