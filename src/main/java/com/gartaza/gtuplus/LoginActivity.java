/*
 * Login screen shown as a fragment. Tapping the button reads the id and password, opens a progress
 * dialog and calls loginUser, which posts them through Api_web. On an OK status it saves the login
 * in SlidingMenuLeftFragment.USER and shows a registration dialog that closes itself after five
 * seconds. It then sends the stored GCM id with sendRegistrationIdToBackend, rebuilds the menu
 * fragment and toggles the sliding menu. Login and registration share the tries counter and the
 * dialog field, each resetting tries before it starts.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SherlockFragment {
	EditText pid,pass;
	TextView link;
	RequestParams params;
	Button btnlogin;
	Fragment nContent;
	String id,regId,password;
	MenuItem subMenu1Item;
	Menu mMenu;
	ProgressDialog dialog ;
	/** Failed requests in a row; each login and each registration starts again from 0. */
	int tries;
	public static final String EXTRA_MESSAGE = "message";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Key in the "GCM" preferences under which getRegistrationId looks up the stored id.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public LoginActivity() {
		
	}
	@Override
    public View onCreateView (LayoutInflater inflater,
    	    ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.login_main, null);
		pid = (EditText)root.findViewById(R.id.penid);
		pass = (EditText)root.findViewById(R.id.pass);
		btnlogin = (Button)root.findViewById(R.id.btnLogin);
		link = (TextView)root.findViewById(R.id.link);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent reg = new Intent(getSherlockActivity(), UserRegView.class);
				startActivity(reg);
				}
			});
		// Read once, when the view is created. It is an empty string when no id is stored or the
		// app version has changed, and that string is what registration later sends as gcmId.
		regId  = getRegistrationId(getSherlockActivity());
		params = new RequestParams();
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			id = pid.getText().toString();
			password = pass.getText().toString();
			Log.d("id", id);
			// ProgressDialog.show already displays the dialog. It is cancelable so the user can
			// dismiss it while the request is pending.
			dialog = ProgressDialog.show(getSherlockActivity(), "","Logging In...",true);
			dialog.setCancelable(true);
			dialog.show();
			tries = 0;
			loginUser();
				
			}
		});
		
		return root;
	}
	
	/**
	 * Retries on a non-OK status or any failure, calling itself again until Api_web.RETRIES
	 * requests have been sent.
	 */
	private void sendRegistrationIdToBackend(final String s_id) {
		 // A new params object, so registration posts only id and gcmId.
		 params = new RequestParams();
		params.put("id", s_id);
		params.put("gcmId", regId);
		Log.d("param", params.toString());
//		 to send the registrationId to your server...
		Api_web.post("registerGCM.php", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject data) {
				try {
		            // The dialog closes here only on OK. If every attempt fails, the five-second
		            // runnable set up in loginUser closes it instead.
		            if(data.getString("status").equalsIgnoreCase("OK")){
		            dialog.cancel();
		            }else if(++tries < Api_web.RETRIES){
		            	sendRegistrationIdToBackend(s_id);
		            }
		        }
		        catch(JSONException e){
		            e.printStackTrace();
		        }
			}
			@Override
			public void onFailure(Throwable e, String response) {
				Log.d("Fail", response);
				if(++tries < Api_web.RETRIES)
					sendRegistrationIdToBackend(s_id);

			}
			@Override
			public void onFinish() {

			}
		
		});

	}
	
	
	/**
	 * Reuses the field params, so id and pass replace earlier values on each attempt; onFailure
	 * calls this again until Api_web.RETRIES requests have failed, then closes the dialog.
	 */
	public void loginUser() {
		params.put("id", id);
		params.put("pass", password);
		
		Api_web.post("loginUser.php", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject data) {
				try {
					Log.d("DATA FROM SERVER", data.toString());
		            if(data.getString("status").equalsIgnoreCase("OK")){
		            
		    		SharedPreferences sp = getActivity().getSharedPreferences(SlidingMenuLeftFragment.USER, Context.MODE_PRIVATE);
		    		SharedPreferences.Editor edit = sp.edit();
		    		edit.putBoolean(SlidingMenuLeftFragment.IS_LOGGED, true);
		    		// The whole server response is stored as the "User" string.
		    		edit.putString("User", data.toString());
		    		edit.commit();
		            dialog.cancel();
		         
		            nContent = new NoticeUpdate();

		           // The login dialog is cancelled above and the field is then pointed at a new,
		           // non-cancelable dialog, which later cancel calls in this class act on.
		           dialog = ProgressDialog.show(getSherlockActivity(), "", "Registering With Notification Server...", true);
		           dialog.setCancelable(false);
			       dialog.show();
            		final Runnable r = new Runnable() {
				    public void run() {
				    	// The isShowing check is needed because a successful registration may
				    	// already have cancelled the dialog before five seconds pass.
				    	if(dialog.isShowing()){
				        dialog.cancel();
				    	}
				    }
				};
				Handler h = new Handler();
				h.removeCallbacks(r);
				h.postDelayed(r, 5*1000);
				// Login retries may have raised tries, so it is reset to give registration a full
				// set of attempts.
				tries = 0;
		            	sendRegistrationIdToBackend(id);
				
		            	// This runs after the login flag was committed above, so the menu is
		            	// recreated once the login is saved.
		            	getSherlockActivity().getSupportFragmentManager().beginTransaction()
		                .replace(R.id.menu_frame,new SlidingMenuLeftFragment()).commit();
		            	// The cast requires the host activity to be MainUI; any other host throws
		            	// ClassCastException.
		            	SlidingMenu sm = ((MainUI)getSherlockActivity()).getMenu();
		            	sm.toggle();	
		            	}
		            else{ Toast.makeText(getActivity(), "Not Valid User. Try Again...", Toast.LENGTH_LONG).show();
		            dialog.cancel();}
					}
		        
		        catch(JSONException e){
		            e.printStackTrace();
		        }
			}
			@Override
			public void onFailure(Throwable e, String response) {
				Log.d("Fail", response);
				// Api_web.retry decides from the failure count and a context whether to send the
				// request again. Once it refuses, the dialog is closed.
				if(Api_web.retry(++tries, dialog.getContext()))
					loginUser();
				else
					dialog.cancel();

			}
			@Override
			public void onFinish() {

			}
		
		});

	}

	/**
	* Gets the current registration ID for application on GCM service, if there is one.
	*/
	static String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
		return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
		return "";
		}
		return registrationId;
	}
	
	/**
	 * Returns versionCode for this package. NameNotFoundException is rethrown as an unchecked
	 * exception.
	 */
	static int getAppVersion(Context context) {
		try {
		PackageInfo packageInfo = context.getPackageManager()
		.getPackageInfo(context.getPackageName(), 0);
		return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		// should never happen
		throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
