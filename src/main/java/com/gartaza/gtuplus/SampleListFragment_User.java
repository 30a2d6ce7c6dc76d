/*
 * Shows a searched-for user's profile read-only: the badge gets avatar, first name and branch, and
 * the list gets labelled rows from the same JSON record. The record comes from
 * UserDetails.getSearchUser in onActivityCreated, and generateListView fills the adapter before it
 * is set on the list. No click handling or request exists here, so nothing the user does changes
 * the data.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleListFragment_User extends ListFragment {
    SampleAdapter adapter;
    /**
     * Record from UserDetails.getSearchUser, read once when the activity is created.
     */
    JSONObject mUser = null;
    
    SharedPreferences sp;
    String value;
    RequestParams params;
    LayoutInflater inflater;
    SmartImageView avatar_badge;
    ProgressDialog dialog;
    public static String tag = null;
    public static String key = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, null);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SampleAdapter(getActivity());
		mUser = UserDetails.getSearchUser(getActivity());
		
		avatar_badge = (SmartImageView) getView().findViewById(R.id.avatar_badge);
		
		TextView title = (TextView) getView().findViewById(R.id.uname_badge);
		TextView branch = (TextView) getView().findViewById(R.id.branch_badge);

		avatar_badge = (SmartImageView) getView().findViewById(R.id.avatar_badge);
		
			// A missing key leaves the later badge fields unset; the list is still built
			// afterwards.
			try {
				
				avatar_badge.setImageUrl(mUser.getString("avatar"));
				title.setText(mUser.getString("f_name"));
				branch.setText(mUser.getString("brName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		generateListView(adapter);
        setListAdapter(adapter);
    }

    /**
     * Clears the adapter and adds seven rows: first one labelled with the literal text badge
     * holding the first name, then PEN, first, middle and last name, college and branch. A failing
     * getString stops the additions there and the exception is dropped.
     */
    public SampleAdapter generateListView(SampleAdapter adapter) {
    	adapter.clear();
    	try{
    		adapter.add(new SampleItem("badge", mUser.getString("f_name")));
    		adapter.add(new SampleItem(getActivity().getString(R.string.PEN), mUser.getString("s_id")));
    		adapter.add(new SampleItem(getActivity().getString(R.string.FNAME), mUser.getString("f_name")));
    		adapter.add(new SampleItem(getActivity().getString(R.string.MNAME), mUser.getString("m_name")));
    		adapter.add(new SampleItem(getActivity().getString(R.string.LNAME), mUser.getString("l_name")));
    		adapter.add(new SampleItem(getActivity().getString(R.string.CLG), mUser.getString("clgName")));
    		adapter.add(new SampleItem(getActivity().getString(R.string.BRANCH), mUser.getString("brName")));
    	}catch (Exception e){
    			
    		}
        return adapter;
    }

   
	
    /**
     * Binds personal_list rows with the label from tag and the value from val, reusing convertView
     * when one is passed in.
     */
    public class SampleAdapter extends ArrayAdapter<SampleItem> {

        public SampleAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
        	if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.personal_list, null);
            }
        	TextView title = (TextView) convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).tag);
        	TextView val = (TextView) convertView.findViewById(R.id.row_val);
            val.setText(getItem(position).val);
        	return convertView;
        }

    }

    /**
     * Label/value pair for one list row.
     */
    private class SampleItem {
        public String tag;
        public String val;
        
        public SampleItem(String tag, String val) {
            this.tag = tag;
            this.val = val;
        }
    }    
}
