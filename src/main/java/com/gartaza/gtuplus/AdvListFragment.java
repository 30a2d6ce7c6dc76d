/*
 * Lets the user view and edit profile fields of the JSON returned by UserDetails.getUser. That
 * JSON fills a five-row list, and a tap on a row puts the server field name and its display label
 * into the static tag and key. When a connection is reported, a dialog collects the new value and
 * saveData posts it. On an OK status the value is written to preferences and to mUser, and the
 * list is rebuilt from mUser. Failed posts are resent while Api_web.retry allows, with tries
 * counting attempts, and the shared pdialog shows progress throughout.
 */
package com.gartaza.gtuplus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvListFragment extends SherlockListFragment{

	/**
	 * Set by onListItemClick: tag holds the JSON and server field name, key its display label;
	 * both are static, so every instance of this fragment shares them.
	 */
	public static String tag=null,key=null;
	ProgressDialog pdialog;
	/** Failed saves in a row; each Ok starts again from 0. */
	int tries;
	SampleAdapter adapter;
	private boolean is_date;
	SharedPreferences sp;
	/**
	 * Profile JSON; saveData updates it after a successful save so the list can be redrawn without
	 * reloading.
	 */
	JSONObject mUser=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.profile_list,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new AdvListFragment.SampleAdapter(getActivity());
		mUser=UserDetails.getUser(getActivity());
		
		generateListView(adapter);
		
		setListAdapter(adapter);
	}
	
	
	/**
	 * Rebuilds adap from mUser in the order email, dob, intrest, hobby, goal, which must stay in
	 * step with the positions in onListItemClick. Any exception, such as a missing key or a null
	 * mUser, stops the filling silently and keeps only the rows added before it.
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
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
			// Positions outside 0 to 7 match no case, so tag and key keep the values from the
			// previous tap.
			switch (position) {
			
			 case 0:
			    
					 tag="email";
					 key = getActivity().getString(R.string.EMAIL);
					 break;
			 
			 case 1:
				 		
					// is_date is reset to false after each tap, so only a tap on the dob row gets
					// the date input type.
					is_date=true;
					tag="dob";
					key = getActivity().getString(R.string.DOB);
					break;
			 
			 case 2:
				 
					tag="intrest";
					key = getActivity().getString(R.string.INTEREST);
					break;
			 
			 case 3:
					tag="hobby";
					key = getActivity().getString(R.string.HOBBY);
					break;
			
			case 4:

				tag="goal";
				key = getActivity().getString(R.string.GOAL);
				break;
				
			 case 5:


					tag="SPI_6";
					key = getActivity().getString(R.string.SPI_6);
					break;
			 case 6:

					tag="SPI_7";
					key = getActivity().getString(R.string.SPI_7);
					break;
			 case 7:
					

				tag="SPI_8";
				key = getActivity().getString(R.string.SPI_8);
				break;
			}
			
			if(UserDetails.isNetworkAvailable(getSherlockActivity()))
			{
				final AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
				alert.setTitle("Change Data");
				alert.setMessage(key);
	
				// Set an EditText view to get user input 
				final EditText input = new EditText(v.getContext());
				if(is_date)
				{
					// A date and time keyboard for the dob field.
					input.setInputType(InputType.TYPE_CLASS_DATETIME);
					input.setHint("dd/mm/yyyy");
					
				}
				alert.setView(input);
	
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				pdialog=ProgressDialog.show(getActivity(), "", "Updating Data...", true);
				pdialog.setCancelable(false);
				pdialog.show();
				tries = 0;
				try {
					// The field name goes first and the label last, so inside saveData the
					// parameter called key carries the field name and tag carries the label.
					saveData(tag,value,mUser.getString("s_id"),key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				});
	
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
					}
				});
	
				alert.show();
			}
			else
			{
				final AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
				alert.setCancelable(true);
				alert.setTitle("Oops!!!");
				alert.setMessage("You doesn't update data during offline! Please check your internet connection");
				alert.show();
			}
			is_date=false;
	
	}
	
	/**
	 * Sends one update request; tab is always login_users. Only a status equal to OK, ignoring
	 * case, changes local state; any other status leaves preferences, mUser and the list as they
	 * were.
	 */
	public void saveData(final String key, final String val,final String id, final String tag)
	{
		RequestParams param=new RequestParams();
		param.put("key", key);
		param.put("value", val);
		param.put("id", id);
		param.put("tab", "login_users");
		
		Api_web.post("updateData.php", param, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject data) {
				Log.d("Response"," : "+data.toString());
				try {
					if(data.getString("status").equalsIgnoreCase("OK"))
					{
						Log.d("Response Is SUCCESS","IN SUCCESS");
					
						// Order matters: preferences and mUser are updated before generateListView
						// reads mUser, so the new value shows up on the redrawn row.
						UserDetails.updatePreferences(getActivity().getApplicationContext(), key, val);
						
						mUser.put(key,val);
						
						generateListView(adapter);
						adapter.notifyDataSetChanged();
						pdialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(Throwable e, String res) {
				Log.d("Fail", res);
				// tries is pre-incremented, so the first failure passes 1; while retry accepts the
				// count, the same four arguments are sent again.
				if(Api_web.retry(++tries, pdialog.getContext()))
				{
				pdialog.setTitle("Retry due to server or network problem");
			    	saveData(key, val, id, tag);
			    	pdialog.show();
				}
			}
			
			@Override
			public void onFinish()
			{
				Log.d("Fail","Finish MEthod");
				pdialog.dismiss();
			}
		});
		
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		/**
		 * Resource id 0 is passed because getView below inflates its own row layout.
		 */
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

	private class SampleItem {
		
		public String tag;
		public String val;

		public SampleItem(String tag, String val) {
			this.tag = tag;
			this.val = val;
		}
	}
}
