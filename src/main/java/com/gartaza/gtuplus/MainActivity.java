/*
 * Search screen. The user types a number into pid, and either tapping find or pressing Enter or
 * D-pad center on the focused button starts UserDetailView. The typed text is passed as the "key"
 * extra. onCreate also appends a smart banner ad to mainLayout and requests an ad, with the
 * emulator and one listed device marked as test devices.
 */
package com.gartaza.gtuplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends SherlockActivity implements View.OnClickListener {
	EditText pid;
	SubMenu subMenu1;
	MenuItem subMenu1Item;
	Menu mMenu;
	Button find;
	 AdView adView;
	 private Fragment mContent;
	 final int POST_ID = Menu.FIRST; 
	 final int CONN_ID = Menu.FIRST + 1;
	 final int SEARCH_ID = Menu.FIRST + 2;
	 final int EXTRA_ID = Menu.FIRST + 3;
	 final int LOGIN_ID = Menu.FIRST + 4;
	 final int LOGOUT_ID = Menu.FIRST + 5;
	 final int SETTINGS_ID = Menu.FIRST + 6;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		pid = (EditText)findViewById(R.id.penid);
		find = (Button)findViewById(R.id.find);
		ActionBar bar = getSupportActionBar();
		bar.setTitle("Search User");
		bar.setIcon(R.drawable.ic_launcher);
		// This asks for a numeric keyboard. Whatever text the field holds, including an empty
		// string, is still passed on unchanged.
		pid.setInputType(InputType.TYPE_CLASS_NUMBER);
		find.setOnClickListener(this);
    
    	// The listener is on the button, not the text field. It reacts only to ACTION_DOWN, so one
    	// press starts one activity, and unlike onClick it leaves the soft keyboard open.
    	find.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		                case KeyEvent.KEYCODE_DPAD_CENTER:
		                case KeyEvent.KEYCODE_ENTER:
					Intent myIntent = new Intent(getApplication(), UserDetailView.class);
					myIntent.putExtra("key", pid.getText().toString());
		            startActivity(myIntent);
		                    return true;
		                default:
		                    break;
		            }
		        }
		        return false;
		    }
		});
//    	 Create the adView
    	 adView = new AdView(this);
    	 // The ad unit id is shared with MainUI through its constant.
    	 adView.setAdUnitId(MainUI.MY_AD_UNIT_ID);
    	 adView.setAdSize(AdSize.SMART_BANNER);
    	
    	
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    	LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
    	    // The ad is added as the last child of mainLayout, below the search controls.
    	    layout.addView(adView, params);

    	// Requests from the emulator and from the listed device are given test ads instead of live
    	// ones.
    	AdRequest adRequest = new AdRequest.Builder()
    	    
    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    	.addTestDevice("8A74D6B239B77F3734DC898095BF9892") 
    	.build();

    	adView.loadAd(adRequest);
    }
	

	

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the next activity opens, using the field's window token.
		imm.hideSoftInputFromWindow(pid.getWindowToken(), 0);
		Intent myIntent = new Intent(getApplication(), UserDetailView.class);
		// The text goes through as typed; this screen does no check on its length or on whether it
		// is empty.
		myIntent.putExtra("key", pid.getText().toString());
        startActivity(myIntent);
	}



	  
}
