/*
 * Lists stored circular notices and opens them. onActivityCreated loads the Circular rows from
 * DatabaseHandler into contacts and, in the same order, into the adapter, so a list position
 * indexes both. A tap, or the context menu's go to link, opens a PDF link in an outside viewer and
 * any other link in CustomeWebView, then marks the row seen in the database. The share item sends
 * a text summary instead. A rebound spring spins the title while a background thread holds it at
 * end value 1 for about five seconds.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class CircularUpdate extends SherlockListFragment {

	SampleAdapter adapter;
	LayoutInflater inflater;
	List<Contact> contacts;
	DatabaseHandler db;
	RequestParams params;

	private Spring spring;
	ProgressDialog dialog;
	TextView tag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vi=inflater.inflate(R.layout.result_view,null);
		tag=(TextView) vi.findViewById(R.id.update_title);
		tag.setText("Circular Updates");

		return vi;
	}
	protected JSONArray ja;
	JSONObject mUser=null;

	@SuppressWarnings("unused")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SpringSystem springSystem = SpringSystem.create();
		spring = springSystem.createSpring();

		// Each spring update starts a fresh full turn of the title around its Y axis, so spins
		// repeat while the spring moves toward 1 and again back toward 0.
		spring.addListener(new SimpleSpringListener(){
			@Override
			public void onSpringUpdate(Spring spring) {
				ObjectAnimator.ofFloat(tag, "rotationY", 0f, 360f).start();
			}
		});
		// Sleeps in 100 ms steps until 5000 ms pass; the finally block sets the end value back to
		// 0 even if the thread is interrupted.
		Thread splashTread1 = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Animation run time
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
		spring.setEndValue(1);

		db=new DatabaseHandler(this.getActivity());

		inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new CircularUpdate.SampleAdapter(getActivity());

		db=new DatabaseHandler(getSherlockActivity());
		// contacts is kept after the loop because the click and menu handlers look items up by
		// position in it.
		contacts =db.getAllContacts("Circular");

		for (Contact cn : contacts) {

			adapter.add(new SampleItem(cn.getID(),cn.getName(), cn.getDate(), cn.getLink(), cn.getCode(), cn.getSeen()));

		}
		
		setListAdapter(adapter);
		db.close();
		registerForContextMenu(getListView());

	}
	
	//Creating the context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		if(v.getId() == getListView().getId()){
			//Adding menu items
			menu.add("share");

			menu.add("go to link");

		}
	}
	
	//Handling context menu selection
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Menu items are told apart by their title text; any item other than share is handled as
		// go to link.
		if(item.toString().equalsIgnoreCase("share")){
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "GTU Plus");
			i.putExtra(android.content.Intent.EXTRA_TEXT, GetSharedata(info.position));
			startActivity(Intent.createChooser(i, "Share Circular Update"));
		}
		else{
			String url =contacts.get(info.position).getLink();
			// The extension is the text after the last dot, compared ignoring case: a link ending
			// in notice.PDF gives PDF and opens externally, while a link with no dot gives
			// lastIndexOf -1, so the whole link is compared.
			String ext=url.substring(url.lastIndexOf(".")+1);
			
			if(ext.equalsIgnoreCase("pdf"))
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contacts.get(info.position).getLink()));
				startActivity(browserIntent);
			}
			else
			{
				Intent intent=new Intent(getSherlockActivity(),CustomeWebView.class);
				intent.putExtra("link", contacts.get(info.position).getLink());
				startActivity(intent);
			}

			db.setSeen(contacts.get(info.position).getID(),"Circular");

		}


		return true;
	}
	
	private String GetSharedata(int i)
	{
		// For a row with date D, name N and link L the text is D- Circular Announce, a newline, N,
		// a newline, then a space and Link :L.
		return contacts.get(i).getDate().concat("- Circular Announce").concat("\n").concat(contacts.get(i).getName()).concat("\n Link :").concat(contacts.get(i).getLink());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		String url =contacts.get(position).getLink();
		String ext=url.substring(url.lastIndexOf(".")+1);
		
		if(ext.equalsIgnoreCase("pdf"))
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contacts.get(position).getLink()));
			startActivity(browserIntent);
		}
		else
		{
			Intent intent=new Intent(getSherlockActivity(),CustomeWebView.class);
			intent.putExtra("link", contacts.get(position).getLink());
			startActivity(intent);
		}
		
		db.setSeen(contacts.get(position).getID(),"Circular");
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so each row starts
			// with the badge in its layout default state.
			View v=inflater.inflate(R.layout.result_row, parent, false);
			if (v == null) {
				v = inflater.inflate(R.layout.result_row, parent,false);

			}
			TextView title = (TextView) v.findViewById(R.id.date);
			TextView branch = (TextView) v.findViewById(R.id.msg);
			TextView code = (TextView) v.findViewById(R.id.code);
			ImageView i = (ImageView) v.findViewById(R.id.badge);

			// The badge is hidden only when seen is Y in either case; other values leave it as the
			// layout shows it.
			if(getItem(position).seen.equalsIgnoreCase("Y"))
			{
				Log.d("Badge","Already Displayed");
				i.setVisibility(View.GONE);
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

			return v;
		}
	}

	private class SampleItem {
		public String date,name,code,link,seen;
		public int id;
		/**
		 * Argument order is id, name, date, link, code, seen, matching the call in
		 * onActivityCreated.
		 */
		public SampleItem(int id,String name,String date,String link,String code,String seen) {
			this.id=id;
			this.name = name;
			this.date = date;
			this.code = code;
			this.link=link;
			this.seen=seen;
		}
	}


}
