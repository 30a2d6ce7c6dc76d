/*
 * Shows the stored updates for one category, named by the fragment argument "table", as a list of
 * date, message and code rows with an unread badge. onActivityCreated titles the list with that
 * name, reads the category's entries into contacts and copies them in order into the adapter. When
 * there are none, it adds a single explanatory row instead. Taps and the "go to link" menu item
 * open a link in an outside viewer for .pdf links or in CustomeWebView otherwise, then mark the
 * entry seen under the same table name. A spring slides the title down by up to its own height and
 * back, and it spins the title when the spring rests at exactly 1.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateCommonFragment extends SherlockListFragment{
	
	SampleAdapter adapter;
	JSONObject mUser=null;
	LayoutInflater inflater;
	DatabaseHandler db;
	List<Contact> contacts;
	ProgressDialog dialog;
	protected JSONArray ja;
	TextView tag;
	private Spring spring;
	RequestParams params;
	/**
	 * Category name from the arguments; it picks the rows read, the title text, the share text and
	 * the table passed to setSeen.
	 */
	String table;
	String NO_UPDATES;
	 
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {
		
		
		View vi = inflater.inflate(R.layout.result_view, null);
		
		return vi;
	}
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The title is found here through getView(), which returns the view built in onCreateView
		// once that method has returned.
		tag=(TextView)getView().findViewById(R.id.update_title);	
		SpringSystem springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		spring.addListener(new SimpleSpringListener() {

			

			@Override
	        public void onSpringUpdate(Spring spring) {
				 // Map the spring to a 0 to title-height range.
				float value = (float)spring.getCurrentValue();
				// Maps spring progress linearly onto pixels. With a title 40 px tall, a value of
				// 0.5 gives 20 and 1 gives 40, and overshoot past 1 maps past the height.
				float barPosition=(float)SpringUtil.mapValueFromRangeToRange(
	            		value, 0D, 1D, 0D, tag.getHeight());
	            // setTranslationY exists only from Honeycomb on, so older devices instead get the
	            // bundled ObjectAnimator, started toward the new position on every update.
	            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
	            ObjectAnimator.ofFloat(tag, "translationY", 0f,barPosition).start();
	            }
	            else
	            {
	            tag.setTranslationY(barPosition);
	            }
				
			}

			@Override
		    public void onSpringAtRest(Spring spring) {
		        super.onSpringAtRest(spring);
		        // The spin runs only when the spring rests at its raised end; coming to rest at 0
		        // after the drop does nothing.
		        if (spring.getCurrentValue() == 1) {
		            // The bundled ObjectAnimator turns the title on every platform.
		            ObjectAnimator.ofFloat(tag, "rotationX", 0f, 360f).start();
		        }
		    }
		});
		// Raising the target starts the slide, and the thread below later returns it to 0.
		spring.setEndValue(1);
		

	// Start a thread to allow animation to play for 2 secs and then let the spring settle back
		
		Thread splashTread1 = new Thread() {
		        @Override
		        public void run() {
		            try {
		                // Twenty sleeps of 100 ms, 20 × 100 = 2000, pass before the target drops;
		                // the finally block lowers it even if the sleep was interrupted.
		                int waited = 0;
		                // Pause time
		                while (waited < 2000) {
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
			
		    // Sets the title's X rotation to 0 at start, using whichever API the running platform
		    // offers.
		    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
		        ObjectAnimator.ofFloat(tag, "rotationX", 0f, 0f).start();
		        }
		        else
		        {
		        	tag.setRotationX(0f);

		        }
			
					
		
		db = new DatabaseHandler(getActivity());
		inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SampleAdapter(getActivity());
		db = new DatabaseHandler(getSherlockActivity());
		// The fragment must be created with arguments holding "table"; without them getArguments()
		// returns null and this line throws.
		table=getArguments().getString("table");
		tag.setText(table+" Updates");
		contacts=db.getAllContacts(table);
			
			// The placeholder row has the date "No Updates", an empty code and link, and seen "Y"
			// so that its badge stays hidden. It is never used as a database key, since clicks on
			// it are filtered out.
			if(contacts.isEmpty())
				{
					adapter.add(new SampleItem(1,"Here you can find latest "+table+" updates posted on GTU from now. Don't worry you won't have to check this page again, App will notify you whenever any "+table+
							" update posted! :)", "No Updates", "", "", "Y"));
				}
				else
					for (Contact cn : contacts) {
								 // Arguments follow the SampleItem constructor, which takes the
								 // link before the code.
								 adapter.add( new SampleItem(cn.getID(),cn.getName(), cn.getDate(), cn.getLink(), cn.getCode(),cn.getSeen())  );
				        	 } 
		
		this.setListAdapter(adapter);
		db.close();
		if(!contacts.isEmpty())
			registerForContextMenu(getListView());
		
	}
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        // Only the list view gets the two items, and their titles are how
	        // onContextItemSelected tells them apart.
	        if (v.getId()==getListView().getId()) {
	            
	        	menu.add("share");
	        	menu.add("go to link");
	        }
	    }
	 
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        
	        // The choice is made on the item title, so any title other than "share" opens the
	        // link. The chooser title reads "Share Students Update" for every table.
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
	        	
	        		// The context menu is registered only when there are rows, so the placeholder
	        		// row never gets here.
	        		String url=contacts.get(info.position).getLink();
	        		// A link ending in /notice.PDF gives PDF and goes to an ACTION_VIEW intent,
	        		// while one ending in /page.html gives html and opens in CustomeWebView. With
	        		// no dot, lastIndexOf gives -1 and the whole link is compared.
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
	        	// Marks the entry seen under the current table; the in-memory row keeps its old
	        	// seen value.
	        	db.setSeen(contacts.get(info.position).getID(), table);
	        		
	        	
	        	} 
	        return true;
	    }
 
	    private String GetSharedata(int i) {
			
			// For date D, table T, name N and link L this returns "D- T Announce\nN\n Link :L".
			return contacts.get(i).getDate().concat("- "+table+" Announce").concat("\n").concat(contacts.get(i).getName()).concat("\n Link :").concat(contacts.get(i).getLink());
			
		}
	    
	    @Override    
	   public void onListItemClick(ListView l, View v, int position, long id) 
	    {
	        super.onListItemClick(l, v, position, id);
	        //Checking out of pdf or some other link if not the empty response
	       if(!contacts.isEmpty())
	       {        	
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
        	db.setSeen(contacts.get(position).getID(),table);
	       }
	         
	    }
	 public class SampleAdapter extends ArrayAdapter<SampleItem>  {
	        public SampleAdapter(Context context) {
	            // getView builds every row itself, so the 0 resource id passed to super is never
	            // used for inflation.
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
	            
	            // Whether contacts is empty, not the item, decides the placeholder layout. It
	            // hides the code and badge, drops the message's LEFT_OF rule by giving it anchor
	            // 0, and aligns the message to the parent's right edge.
	            if(contacts.isEmpty())
                {
	            	code.setVisibility(View.GONE);
                	badge.setVisibility(View.GONE);
                	RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) branch.getLayoutParams();
                	mLayoutParams.addRule(RelativeLayout.LEFT_OF,0);
                	mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                	branch.setLayoutParams(mLayoutParams);

                }
	            
	            // Only a seen value of Y, in either case, hides the badge; any other value leaves
	            // it as the layout declares it.
	            if(getItem(position).seen.equalsIgnoreCase("Y"))
	            {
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
