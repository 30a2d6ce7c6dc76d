/*
 * Shows a static about screen inflated from the about_me layout and turns addresses in its notice
 * text into links.
 */
package com.gartaza.gtuplus;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class AboutMe extends SherlockFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.about_me,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here because getView() returns the inflated view only after onCreateView has
		// returned.
		Linkify.addLinks((TextView)getView().findViewById(R.id.aboutnotice), Linkify.ALL);
	}
}
