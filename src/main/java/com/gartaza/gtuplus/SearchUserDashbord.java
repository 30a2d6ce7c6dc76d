/*
 * Builds a three-tab profile for a searched student. It reuses Dashbord.TabListener, so each tab's
 * fragment is made once and then detached and reattached as tabs change. Personal, the first tab
 * added, is shown at start.
 */
package com.gartaza.gtuplus;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A searched student's profile, results and other details as action-bar tabs.
 */
public class SearchUserDashbord extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setTitle("Student Profile");
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.addTab(bar.newTab().setText("Personal")
				.setTabListener(new Dashbord.TabListener(this, SampleListFragment_User.class)));
		// Results has no counterpart on the user's own Dashbord.
		bar.addTab(bar.newTab().setText("Results")
				.setTabListener(new Dashbord.TabListener(this, EduListFragment_User.class)));
		bar.addTab(bar.newTab().setText("Other")
				.setTabListener(new Dashbord.TabListener(this, AdvListFragment_User.class)));
	}
}
