package com.gartaza.gtuplus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;

/**
 * The main screen: the sliding menu beside the content, Welcome for a visitor and the notice board
 * for a logged-in user, or the list that a notification points to. It also registers the device for
 * notifications.
 */
public class MainUI extends SherlockFragmentActivity {

	public static final String MY_AD_UNIT_ID = "gtuplus-banner";
	private static final String SENDER_ID = "gtuplus";
	/**
	 * Indexed by notification type minus 7, so type 7 is College and type 11 is Convocation.
	 */
	private static final String[] UPDATE_TABLES = { "College", "TP", "Conference", "Marksheet", "Convocation" };
	private SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ui);
		menu = (SlidingMenu) findViewById(R.id.sliding_menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Fragment content = UserDetails.is_logged(this) ? new NoticeUpdate() : new Welcome();
		// A notification of types 7 to 11 sets IS_UPDATE and UPDATE; this start shows that list once.
		SharedPreferences update = getSharedPreferences("UPDATE_INSTANCE", MODE_PRIVATE);
		if (update.getInt("IS_UPDATE", 0) == 1) {
			Bundle args = new Bundle();
			// A missing UPDATE falls back to 7, which is College. Only 7 to 11 fall inside
			// UPDATE_TABLES.
			args.putString("table", UPDATE_TABLES[update.getInt("UPDATE", 7) - 7]);
			content = new UpdateCommonFragment();
			content.setArguments(args);
			// Cleared at once, so the next start shows the usual screen.
			update.edit().putInt("IS_UPDATE", 0).commit();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingMenuLeftFragment())
				.replace(R.id.content_frame, content).commit();
		registerInBackground();
	}

	public SlidingMenu getMenu() {
		return menu;
	}

	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		menu.showContent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			menu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the GCM registration id with the app version it was made for, where LoginActivity
	 * reads it; a new version registers again.
	 */
	private void registerInBackground() {
		// Returns at once when an id is already stored for this app version.
		if (!LoginActivity.getRegistrationId(this).isEmpty())
			return;
		final SharedPreferences prefs = getSharedPreferences("GCM", MODE_PRIVATE);
		final int version = LoginActivity.getAppVersion(this);
		// register blocks on the network, so it runs off the main thread. If it fails, no id is
		// stored and the next start tries again.
		new Thread() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(MainUI.this).register(SENDER_ID);
					prefs.edit().putString(LoginActivity.PROPERTY_REG_ID, regId).putInt("appVersion", version).commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
