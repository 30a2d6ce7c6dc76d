/*
 * Looks up another user's details by the id passed in the launching intent's "key" extra, while a
 * progress dialog is shown. The id is first saved as "s_id" in the "suser" preferences. It is then
 * posted as "pen" to getUserDetails.php through Api_web. An OK status stores the whole response as
 * "SUser", marks the user as logged, and replaces this activity with SearchUserDashbord. Any other
 * status shows a toast. Network failures repeat the same request while Api_web.retry allows it.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class fetchUserDetail extends SherlockFragmentActivity {
	RequestParams params;
	public static String tag=null;
	public static String key=null;
	ProgressDialog dialog;
	LayoutInflater inflater;
	JSONObject mUser=null;
	SharedPreferences prefs;
	String value;
	/** Failed requests in a row. */
	int tries;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dialog=ProgressDialog.show(this, "", "Fetching Data...", true);
		// Cancelable, so the user can dismiss the dialog with back while the request is pending.
		dialog.setCancelable(true);
		dialog.show();
		
		
		Intent i=getIntent();
		value=i.getStringExtra("key");
		prefs=getSharedPreferences("suser", MODE_PRIVATE);
		SharedPreferences.Editor spd=prefs.edit();
		spd.putString("s_id", value);
		// commit writes synchronously, so the id is stored before the request is sent.
		spd.commit();
		
		params=new RequestParams();
		fetchOtherUser(value);
	}

	
	private void fetchOtherUser(String _userID){

		params.put("pen",_userID);
		Api_web.post("getUserDetails.php", params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				try {
					Log.d("DATA FROM SERVER",response.toString());
					// Case is ignored, so "ok" also counts. A missing status throws JSONException,
					// which is only printed, so the dialog stays open.
					if(response.getString("status").equalsIgnoreCase("OK")){
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("SUser", response.toString());
						edit.putBoolean(UserDetails.IS_LOGGED, true);
						edit.commit();
						dialog.cancel();
						// Finishing first keeps this loading screen off the back stack of the
						// dashboard.
						fetchUserDetail.this.finish();
						Intent myIntent = new Intent(fetchUserDetail.this,	SearchUserDashbord.class);
						fetchUserDetail.this.startActivity(myIntent);
					}
					else{
						Toast.makeText(fetchUserDetail.this,"Ooops!!! User is not registered with GTU PLUS yet...",Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable e, String response) {
				Log.d("Fail", response);
				// Each failure retries with the same id until Api_web.RETRIES requests have
				// failed, then closes the dialog.
				if(Api_web.retry(++tries, fetchUserDetail.this))
					fetchOtherUser(value);
				else
					dialog.cancel();
				
			}
		});
	}
}
