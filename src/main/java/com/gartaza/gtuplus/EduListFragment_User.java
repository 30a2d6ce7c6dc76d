/*
 * Shows eight label and value rows for the user returned by UserDetails.getSearchUser.
 * onActivityCreated loads that JSON object and hands a new SampleAdapter to generateListView,
 * which fills it in a fixed order. Each row pairs a string resource label with the JSON field of
 * the same name. SampleAdapter then binds each pair into a personal_list row. Because
 * generateListView calls getActivity(), it only works once the fragment is attached.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

public class EduListFragment_User extends ListFragment {
	SampleAdapter adapter;
	JSONObject mUser = null;
	ProgressDialog pdialog;
	SharedPreferences sp;
	public EduListFragment_User() {
	}

	//Globle variables 
	public static String tag = null;
	public static String key = null;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile_list, null);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SampleAdapter(getActivity());
		mUser = UserDetails.getSearchUser(getActivity());
		Log.d("Saved Data :", mUser.toString());
		// generateListView empties and refills the same adapter it is given and returns it, so the
		// instance made above is the one set on the list.
		adapter = generateListView(adapter);
		setListAdapter(adapter);
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		public SampleAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Recycled row views are reused, and personal_list is inflated only when the list supplies
		 * none. Both text fields are set again on every call, so a reused row never keeps an older
		 * item's text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.personal_list, null);

				}
				TextView title = (TextView) convertView
						.findViewById(R.id.row_title);
				title.setText(getItem(position).tag);

				TextView val = (TextView) convertView.findViewById(R.id.row_val);
				val.setText(getItem(position).val);
			return convertView;
		}
	}

	/**
	 * Holds one row: tag is the label shown in row_title and val is the value shown in row_val.
	 */
	private class SampleItem {
		public String tag;
		public String val;

		public SampleItem(String tag, String val) {
			this.tag = tag;
			this.val = val;
		}
	}

	public SampleAdapter generateListView(SampleAdapter adapters){
		// Clearing first means that calling this again replaces the rows rather than appending a
		// second set.
		adapters.clear();
		// getString throws when a key is missing, and the empty catch stops at that point. Rows
		// added before the missing key stay, and later ones are dropped: if "SPI_4" is absent,
		// only the first three rows appear.
		try {
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_1), mUser.getString("SPI_1")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_2), mUser.getString("SPI_2")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_3), mUser.getString("SPI_3")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_4), mUser.getString("SPI_4")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_5), mUser.getString("SPI_5")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_6), mUser.getString("SPI_6")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_7), mUser.getString("SPI_7")));
			adapters.add(new SampleItem(getActivity().getString(R.string.SPI_8), mUser.getString("SPI_8")));
		}catch(Exception e){
			
		}
		
		
		return adapters;
	}
}
