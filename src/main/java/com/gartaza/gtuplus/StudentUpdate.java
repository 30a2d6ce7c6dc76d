/*
 * Shows the locally stored updates filed under "Student" as a list, each row giving a date, a
 * message, a code and a badge for unread entries. onActivityCreated reads every stored entry once
 * into contacts and copies them, in the same order, into the adapter, so a list position indexes
 * both. A tap or the "go to link" menu item opens the entry's link, in an outside viewer when it
 * ends in .pdf and in CustomeWebView otherwise, then marks it seen in the database. The title
 * spins while a spring moves; its target is raised at start and lowered later by a background
 * thread.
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

public class StudentUpdate extends SherlockListFragment{
	
	/**
	 * Holds one SampleItem per stored entry, so its rows and the contacts list share positions.
	 */
	SampleAdapter adapter;
	JSONObject mUser=null;
	LayoutInflater inflater;
	DatabaseHandler db;
	/**
	 * Filled in onActivityCreated and read by every click handler and by GetSharedata, so it must
	 * be set before the list can take taps.
	 */
	List<Contact> contacts;
	ProgressDialog dialog;
	protected JSONArray ja;
	RequestParams params;
	private Spring spring;
	TextView tag;

	
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {
		
		
		View vi = inflater.inflate(R.layout.result_view, null);
		// The title view is kept in a field so the spring listener can animate it later.
		tag=(TextView)vi.findViewById(R.id.update_title);
		tag.setText("Student Updates");
		
		return vi;
	}
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		SpringSystem springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		// Each spring update starts a fresh full turn of the title around its vertical axis, so
		// the spin repeats while the spring moves, from the rise to 1 until it settles after the
		// drop to 0.
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				ObjectAnimator.ofFloat(tag, "rotationY", 0f, 360f).start();
			
			}
		});
		
		// Start a thread to allow animation to play for 5 secs and then let the spring settle back
					Thread splashTread1 = new Thread() {
					        @Override
					        public void run() {
					            try {
					                // Fifty sleeps of 100 ms, 50 × 100 = 5000, pass before the
					                // target drops; an interrupt ends the wait early, but the
					                // finally block still lowers the target.
					                int waited = 0;
					                // Pause time
					                while (waited < 5000) {
					                    sleep(100);
					                    waited += 100;
					                    
					                }
					                
					            } catch (InterruptedException e) {
					                // do nothing
					            } finally {
					                spring.setEndValue(0);
					            
					            }
					        }
					    };
					    splashTread1.start();
									
		// Raising the target to 1 sets the spring moving, which is what fires the listener; the
		// thread above later sets it back to 0.
		spring.setEndValue(1);
		db = new DatabaseHandler(getActivity());
		// Kept in a field because SampleAdapter.getView inflates every row through it.
		inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SampleAdapter(getActivity());
		db = new DatabaseHandler(getSherlockActivity());
		
		    // Reads all entries stored under "Student", and the rows appear in the order the
		    // database returns them.
		    contacts=db.getAllContacts("Student");
			for (Contact cn : contacts) {
				 // Arguments follow the SampleItem constructor, which takes the link before the
				 // code.
				 adapter.add(new SampleItem(
							 cn.getID(),cn.getName(), cn.getDate(), cn.getLink(), cn.getCode(),cn.getSeen()
					            		));
	        	 } 
		
		this.setListAdapter(adapter);
		db.close();
		// Long-pressing a row then calls onCreateContextMenu with the list view as v.
		registerForContextMenu(getListView());
		
	}
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        // Only the list view gets the two items, and their titles are also how
	        // onContextItemSelected tells them apart.
	        if (v.getId()==getListView().getId()) {
	            
	        	menu.add("share");
	        	menu.add("go to link");
	        }
	    }
	 
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        
	        // The choice is made on the item title, so renaming "share" in onCreateContextMenu
	        // needs the same change here; any other title takes the open-link branch.
	        if((item.toString()).equalsIgnoreCase("share"))
	         {
	        	
	        	 Intent i = new Intent(Intent.ACTION_SEND);
	        	 i.setType("text/plain");
	        	 i.putExtra(Intent.EXTRA_SUBJECT, "GTU Plus");
	        	 // Actual data to pass through 
	        	 i.putExtra(Intent.EXTRA_TEXT, GetSharedata(info.position));
	        	 
	        	 startActivity(Intent.createChooser(i, "Share Students Update"));
	        	
	         	
	           }
	        else
	        	{
	        	
	        		String url=contacts.get(info.position).getLink();
	        		// The text after the last dot picks the viewer. A link ending in /notice.PDF
	        		// gives PDF, which matches ignoring case, and goes to an ACTION_VIEW intent.
	        		// One ending in /page.html gives html and opens in CustomeWebView. With no
	        		// dot, lastIndexOf gives -1 and the whole link is compared.
	        		if((url.substring(url.lastIndexOf(".")+1)).equalsIgnoreCase("pdf")){
	        	
	        	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contacts.get(info.position).getLink()));
	        	  startActivity(browserIntent);
		        	}
		        	else
		        	{
			        		Intent intent = new Intent(getSherlockActivity(), CustomeWebView.class);
							intent.putExtra("link",contacts.get(info.position).getLink() );
							startActivity(intent);	        		
			
		        		
		        		}
	        	// Updates the stored flag by ID under "Student"; the in-memory SampleItem keeps
	        	// its old seen value.
	        	db.setSeen(contacts.get(info.position).getID(), "Student");
	        		
	        	
	        	} 
	        return true;
	    }
 
	    private String GetSharedata(int i) {
			
			// For date D, name N and link L this returns "D- Student Corner Announce\nN\n Link
			// :L".
			return contacts.get(i).getDate().concat("- Student Corner Announce").concat("\n").concat(contacts.get(i).getName()).concat("\n Link :").concat(contacts.get(i).getLink());
			
		}
	    
	    @Override    
	   public void onListItemClick(ListView l, View v, int position, long id) 
	    {
	        // The same pdf-or-web-view choice and seen marking as the "go to link" menu item
	        // follow, keyed by the tapped position.
	        super.onListItemClick(l, v, position, id);
	        //Checking out of pdf or some other link
        	String url=contacts.get(position).getLink();
        	if((url.substring(url.lastIndexOf(".")+1)).equalsIgnoreCase("pdf")){
        	
        	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contacts.get(position).getLink()));
        	  startActivity(browserIntent);
        	        }
        	else
        	{
	        		Intent intent = new Intent(getSherlockActivity(), CustomeWebView.class);
					intent.putExtra("link",contacts.get(position).getLink() );
					startActivity(intent);	        		
	
        		
        		}
        	db.setSeen(contacts.get(position).getID(), "Student");
	         
	    }
	 /**
	  * getView builds every row itself, so the 0 resource id passed to super is never used for
	  * inflation.
	  */
	 public class SampleAdapter extends ArrayAdapter<SampleItem>  {
	        public SampleAdapter(Context context) {
	            super(context, 0);
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            
	        	
	        	// A new row is inflated on each call, and convertView is not reused.
	        	View view = inflater.inflate(R.layout.result_row, parent, false);
	            if (view == null) {
	            	 inflater.inflate(R.layout.result_row, parent, false);
	            }
	            
	            TextView title = (TextView)view.findViewById(R.id.date);
	            TextView branch = (TextView)view.findViewById(R.id.msg);
	            TextView code = (TextView)view.findViewById(R.id.code);
	            ImageView badge=(ImageView)view.findViewById(R.id.badge);
	            // Only a seen value of Y, in either case, hides the unread badge; any other value
	            // leaves it as the layout declares it.
	            if(getItem(position).seen.equalsIgnoreCase("Y"))
	            {
	            	Log.d("Badge", "Already Displayed");
	            	badge.setVisibility(View.GONE);
	            	
	            }
	            // A failure while filling the texts is printed, and the partly filled row is still
	            // returned.
	            try{
	            	 title.setText(getItem(position).date);
	 	        	branch.setText(getItem(position).name);
	 	        	code.setText(getItem(position).code);
	 	        	branch.setSelected(true);
	 	        	branch.requestFocus();
	            }
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        	
	            return view;
	        	
	        }
	    }

	    /**
	     * Holds one entry's columns; getView reads only date, name, code and seen.
	     */
	    private class SampleItem {
	    	
	    	public int id;
	        public String name;
	        public String date;
	        public String code;
	        public String link;
	        public String seen;

	        public SampleItem(int uid,String name, String date, String link, String code, String seen) {
	        	this.id=uid;
	            this.name = name;
	            this.date = date;
	            this.code = code;
	            this.link = link;
	            this.seen = seen;
	        }
	    }
	
}
