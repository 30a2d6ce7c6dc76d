/*
 * Shows one student's name, college and department, fetched from the server using the key this
 * activity is started with. onCreate reads the "key" extra, wraps it as the "pen" request
 * parameter and calls fetchDetails, which posts it to fetchDetail.php through Api_web. The details
 * panel stays invisible behind a progress bar until a JSON reply arrives. A reply fills the panel,
 * animates it in and saves the key in shared preferences; a failure increments tries and asks
 * Api_web.retry whether to post again. The two buttons open the profile or marks screen with the
 * same key, and leaving the activity cancels pending requests.
 */
package com.gartaza.gtuplus;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailView extends SherlockActivity implements android.view.View.OnClickListener {
	Button btnMarks, btnProfile;
	/**
	 * Student key from the launching intent; it is sent to the server and handed on by both
	 * buttons.
	 */
	String pen;
	Intent myIntent;
	LinearLayout ud;
	AdView adView;
	ProgressBar pb;
	RequestParams params;
	/** Failed requests in a row. */
	int tries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdetailview);
		ud= (LinearLayout)findViewById(R.id.udo);
		// Hidden until onSuccess, so the empty labels don't show while the request is pending.
		ud.setVisibility(View.INVISIBLE);
		pb=(ProgressBar)findViewById(R.id.pbud);
		btnMarks = (Button) findViewById(R.id.btnMarks);
		btnProfile = (Button) findViewById(R.id.btnProfile);
		btnMarks.setOnClickListener(this);
		btnProfile.setOnClickListener(this);
		pen = getIntent().getStringExtra("key");
		Log.d("key", pen);
		// Built once here and reused by every call to fetchDetails, including retries.
		params=new RequestParams("pen",pen);
		fetchDetails();
		
		
	}
	//getting data of student from internet
	private void fetchDetails() {
		Api_web.post("fetchDetail.php", params,new JsonHttpResponseHandler(){
			
			@Override
			public void onFinish()
			{
				
		}
					
		@Override
		public void onSuccess(JSONObject data) {
			//Hide the progress bar
			pb.setVisibility(View.GONE);
            AnimationSet set = new AnimationSet(true);
            
		    // Fades from fully transparent to opaque over 500 ms.
		    Animation animation = new AlphaAnimation(0, 1);    
		    animation.setDuration(500);
		    set.addAnimation(animation);
		   
		    // Starts one full panel width to the right and one full height down, relative to the
		    // panel itself, and ends at its laid-out place over the same 500 ms as the fade.
		    animation = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,                
		        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
		    );
		    animation.setDuration(500);
		    
		    set.addAnimation(animation);
		    
			ud.setVisibility(View.VISIBLE);
            ud.startAnimation(set);
            
			TextView na=(TextView)findViewById(R.id.uname);
			TextView br=(TextView)findViewById(R.id.branch);
			TextView clg=(TextView)findViewById(R.id.clg);
			TextView lblud=(TextView)findViewById(R.id.lblud);
            String name=null,clgn=null,branch=null;
		// A missing key stops the block at that read, so later fields stay null. For example, with
		// no "name" key none of the three values is read and each label is set to null, which
		// TextView shows as empty.
		try {
			name = data.getString("name");
			clgn = data.getString("clgName");
			branch = data.getString("department");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		na.setText(name);
        br.setText(branch);
        clg.setText(clgn);
        lblud.setText("Student Details");
        //store the student id in prefs
        SharedPreferences.Editor spd=getSharedPreferences("suser",MODE_PRIVATE).edit();
        spd.putString("s_id",pen);
        spd.commit();
        
		}
		
		@Override
		     public void onFailure(Throwable e, String response)
		     {
		    	 // retry the request
		    	 Log.d("Fail",response);
		    	 // Retries at once until Api_web.RETRIES requests have failed, then hides the
		    	 // progress bar.
		    	 if(Api_web.retry(++tries, UserDetailView.this))
		    		 fetchDetails();
		    	 else
		    		 pb.setVisibility(View.GONE);
		    	 return;
		    	 
		     }
	    	});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
//handling back press
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Cancels requests tied to the application context as the screen is left by back.
		Api_web.cancel(getApplicationContext());
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Also cancels on destroy, which covers exits other than the back key.
		Api_web.cancel(getApplicationContext());
	}
	protected void OnDestroy() {
}
@Override
public void onClick(View v) {

	// Both buttons forward the same key under "key"; only the target screen differs.
	switch (v.getId()) {

	case R.id.btnProfile:
		myIntent = new Intent(this, fetchUserDetail.class);
		myIntent.putExtra("key", pen);
		startActivity(myIntent);
		break;

	case R.id.btnMarks:
		myIntent = new Intent(this, UserMarks.class);
		myIntent.putExtra("key", pen);
		startActivity(myIntent);
		break;
	}
}
}
