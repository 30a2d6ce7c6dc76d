/*
 * Builds a two-tab profile screen. Each tab gets a TabListener that creates its fragment on first
 * selection and adds it to the activity's content view. After that, the listener detaches and
 * reattaches the same instance as the user switches tabs. SearchUserDashbord and UpdatesDashbord
 * reuse the same listener.
 */
package com.gartaza.gtuplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The logged-in user's own profile: personal and other details as action-bar tabs.
 */
public class Dashbord extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setTitle("My Profile");
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.addTab(bar.newTab().setText("Personal").setTabListener(new TabListener(this, SampleListFragment.class)));
		// The first tab added is selected by default, so the Personal fragment is created as soon
		// as the tabs are built.
		bar.addTab(bar.newTab().setText("Other").setTabListener(new TabListener(this, AdvListFragment.class)));
	}

	/**
	 * Shows its fragment in the activity's content while its tab is selected; the dashboards share
	 * it.
	 */
	public static class TabListener implements ActionBar.TabListener {
		private final SherlockFragmentActivity activity;
		private final Class<? extends Fragment> fragmentClass;
		/**
		 * Stays null until the tab is first selected and is kept afterwards, so switching tabs
		 * reuses one instance per tab.
		 */
		private Fragment fragment;

		public TabListener(SherlockFragmentActivity activity, Class<? extends Fragment> fragmentClass) {
			this.activity = activity;
			this.fragmentClass = fragmentClass;
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// The first selection instantiates the fragment by class name and adds it to
			// android.R.id.content. Later selections attach the detached instance instead of
			// adding a second one.
			if (fragment == null) {
				fragment = Fragment.instantiate(activity, fragmentClass.getName());
				ft.add(android.R.id.content, fragment);
			} else {
				ft.attach(fragment);
			}
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Detaching removes the view but keeps the fragment in the manager, so onTabSelected
			// can attach it again.
			if (fragment != null)
				ft.detach(fragment);
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
