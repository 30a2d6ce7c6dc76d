/*
 * Lists one semester's subjects, each row with name, code and grade, and offers the same data as
 * share text. The semester number arrives as the sem argument in onCreateView, which also sets the
 * title and the share button. onActivityCreated either reads all semesters' grades cached in the
 * user preferences or, before the first fetch, posts the user's PEN to gtu.php and caches the
 * whole response. In both cases showSemester picks the array for sem, fills the adapter and builds
 * the string the share button sends; until it has run, that string is null.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemDisplay extends SherlockListFragment {
    SampleAdapter adapter;
    JSONObject mUser = null;
    JSONObject mSem = null;
    /**
     * Created in onActivityCreated before the first request; resends reuse the same object.
     */
    RequestParams params;
    /** Failed requests in a row. */
    int tries;
    /**
     * Subject array of the shown semester, set by showSemester.
     */
    JSONArray ja;
    ProgressDialog dialog;
    public static String tag = null;
    public static String key = null;
    ProgressDialog pdialog;
    /**
     * Static and set in each onCreateView from the sem argument; showSemester looks up the
     * semester's array under this key.
     */
    public static String sem = null;
    SharedPreferences sp;
    /**
     * Copy of the IS_SEM_FETCHED preference, read once in onActivityCreated.
     */
    boolean is_s_fetch;
	ImageButton shareMe;
	TextView semTitle;
	AdView adView;
	String share;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rl = inflater.inflate(R.layout.sem_list, null);
        
    	// A sem argument is required, since getArguments() is read without a null check.
    	sem = getArguments().getString("sem");
        semTitle = (TextView) rl.findViewById(R.id.semTitle);
    	String semD = sem;
    	// Semester 1 is titled as covering 1 and 2: sem "1" gives "Semester  1 & 2" (the leading
    	// space doubles the gap), while "3" gives "Semester 3".
    	if("1".equals(sem))
    		semD = " 1 & 2";
        semTitle.setText("Semester "+semD);
        
        shareMe = (ImageButton) rl.findViewById(R.id.shareMe);
        shareMe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Semester Grade History");
				i.putExtra(android.content.Intent.EXTRA_TEXT, GetSharedata());
				startActivity(Intent.createChooser(i, "Share Result"));
			}
		});
        	
        return rl;
    }

    private String GetSharedata() {
		return share;
	}

	/** Adds this semester's subjects from the stored or fetched grades and builds the share text. */
	private void showSemester(JSONObject semesters) throws JSONException {
		// getJSONArray throws when there is no key equal to sem, before any row is added or share
		// is set. Example for sem "3" with one subject: the header "My 3th sem Result", then the
		// Subject, Name and Grade lines and a short separator, then a long separator and the
		// sign-off line.
		ja = semesters.getJSONArray(sem);
		String ShareData = "My "+sem+"th sem Result\n";
		for (int i = 0; i < ja.length(); i++) {
			ShareData += "Subject :" + ja.getJSONObject(i).getString("subcode").concat("\n");
			ShareData += "Name :" + ja.getJSONObject(i).getString("name").concat("\n");
			ShareData += "Grade :" + ja.getJSONObject(i).getString("grade").concat("\n===========\n");
			// Rows are appended in array order, so each call adds to what the adapter already
			// holds.
			adapter.add(new SampleItem(ja.getJSONObject(i).getString("subcode"),
					ja.getJSONObject(i).getString("name"),
					ja.getJSONObject(i).getString("grade")));
		}
		ShareData += "================\n\t- By ResultsApp.example";
		share = ShareData;
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		adapter = new SampleAdapter(getSherlockActivity());
		FragmentActivity activity = getActivity();
		// Neither this flag nor the cache key SemDetails includes the semester, so once any fetch
		// succeeds, every semester reads from that one cached response.
		is_s_fetch = activity.getSharedPreferences("user",Context.MODE_PRIVATE).getBoolean("IS_SEM_FETCHED", false);
		if(is_s_fetch)
		{
			
			mSem = UserDetails.getSemDetails(getActivity());
	        try {
				showSemester(mSem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			 // Back can cancel it; the callbacks cancel it when the request ends.
			 dialog = ProgressDialog.show(getSherlockActivity(), "", "Loading Data...", true);
			 dialog.setCancelable(true);
			 dialog.show();
			 
	         params = new RequestParams();
	         getSemesterInfo(sem);
		}
	    // In the fetch branch the adapter is still empty here; rows arrive later in onSuccess.
	    setListAdapter(adapter);	
    }
    
	
	/**
	 * Posts the stored PEN to gtu.php; the response is read as one array per semester number. The
	 * parameter i is only passed to the resend in onFailure, while showSemester reads the field
	 * sem.
	 */
	private void getSemesterInfo(final String i) {
	    	params.put("pen", UserDetails.getUserPen(getActivity()));
	        Log.d("param", params.toString());
	        Api_web.post("gtu.php",params,new JsonHttpResponseHandler() {
	              
	              @Override
	              public void onSuccess(JSONObject data) {
	                  try{
	                	  Log.d("DATA FROM SERVER" , data.toString());
	                	  // The response is cached and the fetched flag set before parsing, so a
	                	  // response lacking this semester is still stored, and later openings
	                	  // read it without a request.
	                	  SharedPreferences sp = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
		      		      SharedPreferences.Editor edit = sp.edit();
		      		      edit.putString("SemDetails", data.toString());
		      		      edit.putBoolean("IS_SEM_FETCHED", true);
		      	          edit.commit();
	                	  // If the response has no array for this semester, the exception is
	                	  // caught after caching, and the dialog is closed there.
	                	  showSemester(data);
	        	          setListAdapter(adapter);
	        	          dialog.cancel();
						}catch (Exception e) {
							e.printStackTrace();
							dialog.cancel();
						} 
	              		}
	              
		              @Override
		              public void onFailure(Throwable e, String response) {
		                    Log.d("Fail", response);
		                    // Failures retry at once until Api_web.RETRIES requests have failed,
		                    // then the dialog is closed.
		                    if(Api_web.retry(++tries, dialog.getContext()))
		                    	getSemesterInfo(i);
		                    else
		                    	dialog.cancel();
	                  }

	              @Override
		              public void onFinish() {
	                      
		              }
	              
	          });
	  }
    /**
     * Positions 0 to 7 store the field names SPI_1 to SPI_8 and their labels in the static tag and
     * key; other positions leave both unchanged.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        switch (position) {
        case 0:
        	tag= "SPI_1";
        	key = getActivity().getString(R.string.SPI_1);
         	break;
        case 1:
        	tag= "SPI_2";
        	key = getActivity().getString(R.string.SPI_2);
         	break;
        case 2:
        	tag= "SPI_3";
        	key = getActivity().getString(R.string.SPI_3);
         	break;
        case 3:
        	tag= "SPI_4";
        	key = getActivity().getString(R.string.SPI_4);
         	break;
        case 4:
        	tag= "SPI_5";
        	key = getActivity().getString(R.string.SPI_5);
         	break;
        case 5:
        	tag= "SPI_6";
        	key = getActivity().getString(R.string.SPI_6);
         	break;
        case 6:
        	tag= "SPI_7";
        	key = getActivity().getString(R.string.SPI_7);
         	break;
        case 7:
        	tag= "SPI_8";
        	key = getActivity().getString(R.string.SPI_8);
         	break;
        default:break;
        }
    }
    /**
     * Binds testlist rows: the subject name goes into the ListText, the subject code into the
     * footer and the grade into the title view.
     */
    public class SampleAdapter extends ArrayAdapter<SampleItem> {

        public SampleAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
        	if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.testlist, null);
            }
        	ListText title = (ListText) convertView.findViewById(R.id.wc_msg);
            title.setText(getItem(position).val);
        	TextView val = (TextView) convertView.findViewById(R.id.wc_footer);
            val.setText(getItem(position).tag);
            TextView gr = (TextView) convertView.findViewById(R.id.wc_title);
            gr.setText(getItem(position).grade);
        	return convertView;
        }
    	
    }

    /**
     * One subject: tag holds the subject code, val the name and grade the grade, as set in
     * showSemester.
     */
    private class SampleItem {
        public String tag;
        public String val;
        public String grade;
        
        public SampleItem(String tag, String val, String grade) {
            this.tag = tag;
            this.val = val;
            this.grade = grade;
        }
    }

	  
}
