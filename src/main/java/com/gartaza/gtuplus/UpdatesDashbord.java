/*
 * Adds three tabs without selecting any, then selects one from the extra, so at start only the
 * chosen tab's fragment is created. Each tab uses Dashbord.TabListener.
 */
package com.gartaza.gtuplus;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The university's result, circular and student updates as action-bar tabs; the "where" extra (1
 * to 3) picks the tab shown first.
 */
public class UpdatesDashbord extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setTitle("GTU Updates");
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Passing false keeps the first tab added from being selected, which would otherwise
		// create the Results fragment even when another tab is asked for.
		bar.addTab(bar.newTab().setText("Results")
				.setTabListener(new Dashbord.TabListener(this, ResultUpdate.class)), false);
		bar.addTab(bar.newTab().setText("Circular")
				.setTabListener(new Dashbord.TabListener(this, CircularUpdate.class)), false);
		bar.addTab(bar.newTab().setText("Student")
				.setTabListener(new Dashbord.TabListener(this, StudentUpdate.class)), false);
		// A missing extra defaults to 1, the Results tab. For example, where=3 selects index 2,
		// which is Student.
		bar.setSelectedNavigationItem(getIntent().getIntExtra("where", 1) - 1);
	}
}
