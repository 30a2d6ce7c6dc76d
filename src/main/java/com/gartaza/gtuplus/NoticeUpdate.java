/*
 * Notice board fragment that lists the locally stored "Notice" entries and opens a tapped entry's
 * link. onCreateView inflates the layout and sets the title. onActivityCreated starts a spring
 * that slides the title down and flips it, and a background thread sends it back up two seconds
 * later. Rows come from DatabaseHandler.getAllContacts("Notice") in stored order, with a single
 * placeholder row when there are none. The contacts list is kept as a field so that getView and
 * onListItemClick can detect the placeholder case and map a row position back to its entry.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeUpdate extends SherlockListFragment {
	TextView tag;

	ProgressDialog dialog;
	SampleAdapter adapter;
	JSONObject mUser = null;
	LayoutInflater inflater;
	protected JSONArray ja;
	RequestParams params;
	/**
	 * Kept after onActivityCreated because onListItemClick calls setSeen on it.
	 */
	DatabaseHandler db;
	/**
	 * Holds entries in the same order as the adapter items, so a list position indexes straight
	 * into it. When it is empty, the adapter holds only the placeholder.
	 */
	List<Contact> contacts;
	private AdView adView;

	private Spring spring;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.result_view, null);
		tag = (TextView) vi.findViewById(R.id.update_title);
		tag.setText("Notice Board");
		return vi;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SpringSystem springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		// Add a listener to observe the motion of the spring.
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// Slide the title down by the spring's position.
				float value = (float) spring.getCurrentValue();
				// Maps the spring value from 0..1 onto 0..title height; at 0.5 with an 80 px
				// title, the title moves down 40 px.
				float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
						value, 0, 1, 0, tag.getHeight());
				// Each update starts a new animator running from 0 to the current offset.
				ObjectAnimator.ofFloat(tag, "translationY", 0, barPosition)
						.start();

			}

			@Override
			public void onSpringAtRest(Spring spring) {
				super.onSpringAtRest(spring);

				// Only the rest at the end value 1 triggers the flip; the return rest at 0 does
				// nothing.
				if (spring.getCurrentValue() == 1) {

					ObjectAnimator.ofFloat(tag, "rotationX", 0, 360).start();

				}

			}
		});

		// Set the spring in motion; moving from 0 to 1
		spring.setEndValue(1);

		Thread splashTread1 = new Thread() {
			@Override
			public void run() {
				try {
					// Twenty sleeps of 100 ms give a 2000 ms pause before the spring is sent back.
					int waited = 0;
					// Pause before moving the spring back
					while (waited < 2000) {
						sleep(100);
						waited += 100;
					}

				} catch (InterruptedException e) {
				} finally {
					// Because this is in finally, an interrupt still sends the title back to 0.
					spring.setEndValue(0);
				}

			}
		};
		splashTread1.start();
		db = new DatabaseHandler(getActivity());
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SampleAdapter(getActivity());
		db = new DatabaseHandler(getSherlockActivity());
		// Reading all contacts
		contacts = db.getAllContacts("Notice");
		// The placeholder has id 1 and seen "Y", so getView hides its badge.
		if (contacts.isEmpty()) {
			adapter.add(new SampleItem(1, getResources().getString(
					R.string.no_clg_updates), "No Updates", "", "", "Y"));
			setListAdapter(adapter);
		} else {
			for (Contact cn : contacts) {
				adapter.add(new SampleItem(cn.getID(), cn.getName(), cn
						.getDate(), cn.getLink(), cn.getCode(), cn.getSeen()));
			}
		}
		// Set here for both branches; the empty branch has already set it once.
		setListAdapter(adapter);

		db.close();

	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater.from(getContext())
						.inflate(R.layout.result_row, null);
			}

			// A fresh row is inflated on every call, so convertView is never reused and the badge
			// starts from the layout default each time.
			convertView = inflater.inflate(R.layout.result_row, null);

			TextView title = (TextView) convertView.findViewById(R.id.date);
			TextView branch = (TextView) convertView.findViewById(R.id.msg);
			TextView code = (TextView) convertView.findViewById(R.id.code);
			ImageView badge = (ImageView) convertView.findViewById(R.id.badge);
			// With no stored notices, the one placeholder row hides code and badge and stretches
			// the message to the parent's right edge.
			if (contacts.isEmpty()) {
				code.setVisibility(View.GONE);
				badge.setVisibility(View.GONE);
				RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) branch
						.getLayoutParams();

				mLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				branch.setLayoutParams(mLayoutParams);

			}
			// Entries whose seen value is "Y" in any letter case lose the unread badge; any other
			// value leaves it visible.
			if (getItem(position).seen.equalsIgnoreCase("Y")) {
				Log.d("Badge_Notice", "Already Displayed");
				badge.setVisibility(View.GONE);
			}
			try {
				title.setText(getItem(position).date);
				branch.setText(getItem(position).name);
				code.setText(getItem(position).code);
				branch.setSelected(true);
				branch.requestFocus();

				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	private class SampleItem {
		public String name;
		public String date;
		public String code;
		public String link;
		public String seen;
		public int id;

		public SampleItem(int id, String name, String date, String link,
				String code, String seen) {
			this.id = id;
			this.name = name;
			this.date = date;
			this.code = code;
			this.link = link;
			this.seen = seen;
		}
	}

	@Override
	public void onListItemClick(final ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Skipped when only the placeholder is shown, so tapping it does nothing.
		if (!contacts.isEmpty()) {
			// go to link
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(contacts.get(position).getLink()));
			// The entry is marked seen in the database after the browser starts, but the adapter
			// item keeps its old seen value, so the badge stays until the rows are rebuilt.
			startActivity(browserIntent);
			// set seen
			db.setSeen(contacts.get(position).getID(), "Notice");
			
		}

	}

}
