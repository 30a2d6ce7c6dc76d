/*
 * Result updates fragment that lists the stored "Results" entries and lets the user open or share
 * one. onActivityCreated sets up a spring that spins the title and starts a thread that resets the
 * spring after five seconds. It then fills the adapter in stored order and registers the list for
 * a context menu. A tap, or the "go to link" menu entry, sends PDF links to an ACTION_VIEW intent
 * and other links to CustomeWebView, then records the entry as seen. The share entry sends a text
 * built from the entry's date, name and link.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultUpdate extends SherlockListFragment {
	TextView tag;

	ProgressDialog dialog;
	SampleAdapter adapter;
	JSONObject mUser = null;
	LayoutInflater inflater;
	protected JSONArray ja;
	RequestParams params;
	DatabaseHandler db;
	/**
	 * Holds entries in adapter order, so list positions from clicks and menus index straight into
	 * it. An empty result gives an empty list with no placeholder row.
	 */
	List<Contact> contacts;
	private Spring spring;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.result_view, null);
		tag = (TextView) vi.findViewById(R.id.update_title);
		tag.setText("Results Updates");
		return vi;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SpringSystem springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		// Add a listener to observe the motion of the spring.
		spring.addListener(new SimpleSpringListener() {
			// Each spring update starts a fresh full turn, so several rotations overlap while the
			// spring moves.
			@Override
			public void onSpringUpdate(Spring spring) {
				// Spin the title on every spring update.
				ObjectAnimator.ofFloat(tag, "rotationY", 0, 360).start();
			}
		});
		Thread splashTread1 = new Thread() {
			@Override
			public void run() {
				try {
					// Fifty sleeps of 100 ms give a 5000 ms pause, and the finally block resets
					// the spring even when interrupted.
					int waited = 0;
					// Pause before moving the spring back
					while (waited < 5000) {
						sleep(100);
						waited += 100;
					}

				} catch (InterruptedException e) {
				} finally {
					spring.setEndValue(0);
				}

			}
		};
		splashTread1.start();
		// This runs just after the thread starts, so the move to 1 begins about five seconds
		// before the reset to 0.
		spring.setEndValue(1);
		db = new DatabaseHandler(getActivity());
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SampleAdapter(getActivity());
		db = new DatabaseHandler(getSherlockActivity());
		// Reading all contacts

		contacts = db.getAllContacts("Results");
		// Items are added in the order getAllContacts returns, matching the contacts indexes used
		// by the click and menu handlers.
		for (Contact cn : contacts) {
			adapter.add(new SampleItem(cn.getID(), cn.getName(),
					cn.getDate(), cn.getLink(), cn.getCode(), cn.getSeen()));

		}
		setListAdapter(adapter);

		db.close();
		// Without this registration, long presses never reach onCreateContextMenu.
		registerForContextMenu(getListView());
		
	}
@Override
public void onCreateContextMenu(final ContextMenu menu,
                                final View v,
                                final ContextMenu.ContextMenuInfo menuInfo) {

    if (v.getId() == getListView().getId()) {
            menu.add("share");
            // onContextItemSelected matches these titles by text, so renaming "share" would send
            // it down the link branch.
            menu.add("go to link");
    }
}
@Override
public boolean onContextItemSelected(final MenuItem item) {

    final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // item.toString() gives the menu title; any title other than "share" is handled as "go to
    // link".
    if (item.toString().equalsIgnoreCase("share")) {
                final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "GTU Plus");
                i.putExtra(Intent.EXTRA_TEXT, this.GetSharedata(info.position));
                startActivity(Intent.createChooser(i,
                            "Share Result Update"));
                

        }
        else{
        	String link = contacts.get(info.position).getLink();
			// Takes everything after the last dot, so a link ending in r.pdf gives "pdf". With no
			// dot, lastIndexOf is -1 and the whole link is compared.
			String ext = link.substring(link.lastIndexOf(".") + 1);
			if (ext.equalsIgnoreCase("pdf")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(contacts.get(info.position).getLink()));
				startActivity(browserIntent);
			} else {

				Intent intent = new Intent(getSherlockActivity(),
						CustomeWebView.class);
				intent.putExtra("link",
						contacts.get(info.position).getLink());
				startActivity(intent);
			}
			// set seen
			db.setSeen(contacts.get(info.position).getID(), "Results");
		}


    return true;
}

    
    private String GetSharedata(int i) {
    	// For date D, name N and link L, the text is D + "- Result Declared\n" + N + "\n Link :" +
    	// L.
    	return contacts.get(i).getDate().concat("- Result Declared").concat("\n").concat(contacts.get(i).getName()).concat("\n Link :").concat(contacts.get(i).getLink());
}
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position, so convertView is not reused and each row
			// starts with the badge visible.
			View view = inflater.inflate(R.layout.result_row, parent, false);
			if (view == null) {
				inflater.inflate(R.layout.result_row, parent, false);
			}

			TextView title = (TextView) view.findViewById(R.id.date);
			// The msg view is cast to ListText, so the result_row layout must declare it as that
			// type or this throws ClassCastException.
			ListText branch = (ListText) view.findViewById(R.id.msg);
			TextView code = (TextView) view.findViewById(R.id.code);
			ImageView badge = (ImageView) view.findViewById(R.id.badge);
			

			// Only a seen value of "Y", in any letter case, hides the unread badge.
			if (getItem(position).seen.equalsIgnoreCase("Y")) {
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

			return view;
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
				// Uses the same routing as the "go to link" menu entry. The entry is then marked
				// seen in the database, but its adapter item keeps the old value, so the badge
				// stays until the list is rebuilt.
				String link = contacts.get(position).getLink();
				String ext = link.substring(link.lastIndexOf(".") + 1);
				if (ext.equalsIgnoreCase("pdf")) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(contacts.get(position).getLink()));
					startActivity(browserIntent);
				} else {

					Intent intent = new Intent(getSherlockActivity(),
							CustomeWebView.class);
					intent.putExtra("link",
							contacts.get(position).getLink());
					startActivity(intent);

				}
				// set seen
				db.setSeen(contacts.get(position).getID(), "Results");

			}
}
