/*
 * Shows another user's profile read-only: the JSON from UserDetails.getSearchUser fills a five-row
 * list of label and value pairs, and the fragment adds no click or edit handling.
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

import org.json.JSONObject;

public class AdvListFragment_User extends ListFragment{

	public static String tag=null,key=null;
	ProgressDialog pdialog;
	SampleAdapter adapter;
	SharedPreferences sp;
	JSONObject mUser=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.profile_list,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new AdvListFragment_User.SampleAdapter(getActivity());
		// mUser must be set before generateListView runs, since every row reads from it.
		mUser=UserDetails.getSearchUser(getActivity());
		
		generateListView(adapter);
		
		setListAdapter(adapter);
	}
	
	/**
	 * Clears adap and adds email, dob, intrest, hobby and goal rows in that order; an exception,
	 * for example from a missing key, ends filling silently and leaves the rows already added.
	 */
	public SampleAdapter generateListView(SampleAdapter adap)
	{
		adap.clear();
		try {
		
			adap.add(new SampleItem(getActivity().getString(R.string.EMAIL), mUser.getString("email") ));
			
			adap.add(new SampleItem(getActivity().getString(R.string.DOB), mUser.getString("dob") ));
			
			adap.add(new SampleItem(getActivity().getString(R.string.INTEREST), mUser.getString("intrest") ));
	
			adap.add(new SampleItem(getActivity().getString(R.string.HOBBY), mUser.getString("hobby") ));
	
			adap.add(new SampleItem(getActivity().getString(R.string.GOAL), mUser.getString("goal") ));
			
		}
		catch (Exception e) {
			
		}
		
		return adap;
	}

	

	/**
	 * Passes resource id 0 to ArrayAdapter because getView inflates personal_list itself and binds
	 * each item's label and value.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only inflates when no recycled row is handed in.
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
	 * Plain label and value pair; the label is shown as the row title.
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
