/*
 * Shows the current user's profile: a badge with avatar, first name and branch, and a list of
 * labelled fields, some of which can be edited. A tap on a row stores the field name and label in
 * the static tag and key. For rows 1 to 3, when a network is available, a dialog takes new text
 * and saveData posts it; an OK status then updates preferences, mUser and the list. A tap on the
 * avatar opens an image chooser whose result goes through onActivityResult and getPath and is
 * uploaded by UploadProfilePic. Both request paths share the tries counter, which is reset before
 * each new save or upload.
 */
package com.gartaza.gtuplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleListFragment extends SherlockListFragment implements View.OnClickListener{
    /**
     * Created once in onActivityCreated and refilled in place by generateListView after each
     * successful save.
     */
    SampleAdapter adapter;
    /**
     * Record from UserDetails.getUser; a successful save writes the new value into it before the
     * list is rebuilt from it.
     */
    JSONObject mUser = null;
    /**
     * Static, so shared by every instance: onListItemClick stores the tapped row's JSON field name
     * here, and the Ok listener reads it when the dialog is confirmed.
     */
    public static String tag = null;
    /**
     * Static partner of tag holding the row's label; it is the dialog's message and saveData's
     * last argument.
     */
    public static String key = null;
    /**
     * Created in each Ok handler; saveData's callbacks dismiss or re-show it, so it must exist
     * before saveData runs.
     */
    ProgressDialog pdialog;
    private static final int SELECT_PICTURE = 1;
    Uri selectedImageUri;
    private String selectedImagePath;
    SharedPreferences sp;
    /**
     * Per-tap gate: onListItemClick clears it for read-only rows and sets it back to true at the
     * end.
     */
    private boolean is_allow = true;
    LayoutInflater inflater;
	private boolean is_badge=false;
    SmartImageView avatar_badge;
    /** Failed saves or uploads in a row; each Ok and each chosen picture start again from 0. */
    int tries;
    
    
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
		mUser = UserDetails.getUser(getActivity());
		
		TextView title = (TextView) getView().findViewById(R.id.uname_badge);
		TextView branch = (TextView) getView().findViewById(R.id.branch_badge);
		
		avatar_badge = (SmartImageView) getView().findViewById(R.id.avatar_badge);
		avatar_badge.setOnClickListener(this);
		
		
			// A missing key stops the remaining badge fields, in the order avatar, first name,
			// branch, from being set; the list is still built afterwards.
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
     * Clears the adapter and adds six label/value rows in the order s_id, f_name, m_name, l_name,
     * clgName, brName, which is the order onListItemClick's positions 0 to 5 assume. If a
     * getString throws, earlier rows stay, later ones are skipped and the exception is dropped.
     */
    public SampleAdapter generateListView(SampleAdapter adapter) {
    	adapter.clear();
    	try{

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

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // Positions 0, 4 and 5 clear is_allow, so s_id, clgName and brName show no edit dialog;
        // is_allow is reset to true after each tap.
        switch (position) {
        case 0:
        	is_allow = false;
        	tag= "s_id";
        	key = getActivity().getString(R.string.PEN);
         	break;
        case 1:
        	tag = "f_name";
			key= getActivity().getString(R.string.FNAME);
			break;
        case 2:
        	tag = "m_name";
			key= getActivity().getString(R.string.MNAME);
			break;
        case 3:
        	tag = "l_name";
			key= getActivity().getString(R.string.LNAME);
			break;
        case 4:
        	is_allow = false;
        	tag = "clgName";
			key= getActivity().getString(R.string.CLG);
			break;
        case 5:
        	is_allow=false;
        	tag = "brName";
			key= getActivity().getString(R.string.BRANCH);
			break;
        default:break;
        }
		// The network check comes after the switch, so tag and key are set even when offline;
		// offline, the warning appears for every row, read-only rows included.
		if(UserDetails.isNetworkAvailable(getSherlockActivity()))
		{
			if(is_allow)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
				alert.setTitle("Change Data");
				alert.setMessage(key);
				
				// Set an EditText view to get user input 
		        final EditText input = new EditText(v.getContext());
				input.setTextAppearance(getActivity(), R.style.EditTextView);
		        alert.setView(input);
		        
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					pdialog = ProgressDialog.show(getActivity(), "", "Updating Data...", true); 
					pdialog.setCancelable(false);
					pdialog.show();
					// Resets the failure counter so that earlier failed saves or uploads do not
					// count against this one.
					tries = 0;
					try {
						// The static tag (field name, e.g. f_name) becomes saveData's first
						// parameter, named key, and the static key (label) its last parameter,
						// named tag; the id is mUser's s_id.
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
		}else{
			AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
			alert.setCancelable(true);
			alert.setTitle("Oops!!!");
			alert.setMessage("You doesn't update data during offline! Please check your internet connection");
			alert.show();
		}
		is_allow=true;
    }
    
    /**
     * Posts key, value, id and a fixed table name to updateData.php, where key is the JSON field
     * name and val the new text. The last parameter is only passed on to the resend in onFailure.
     */
    public void saveData(final String key,final String val,final String id,final String tag){
        RequestParams param = new RequestParams();
        param.put("key", key);
        param.put("value", val);
        param.put("id", id);
        param.put("tab", "gtu_student_info");
        Api_web.post("updateData.php",param,new JsonHttpResponseHandler() {
              
          @Override
          public void onSuccess(JSONObject data) {
              Log.d("Response"," : "+data.toString());
              try {
                  // A response without status throws JSONException and is only logged; any status
                  // other than OK, in any letter case, changes nothing.
                  if(data.getString("status").equalsIgnoreCase("OK")) {
                      Log.d("Response Is SUCCESS","IN SUCCESS");
  					 // Preferences first, then the in-memory record; the list is then rebuilt from
  					 // mUser and redrawn, so all three hold the same value.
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
          public void onFailure(Throwable e, String response) {
                    Log.d("Fail", response);
                    // A failure resends the same request until Api_web.RETRIES requests have
                    // failed; onFinish then dismisses the dialog.
                    if(Api_web.retry(++tries, pdialog.getContext())) {
                    pdialog.setTitle("Retry due to server or network problem");
  					  saveData(key, val, id, tag);
  					  pdialog.show();
                    }
              }
              @Override
              public void onFinish() {
                  Log.d("Fail","Finish MEthod");     
                  pdialog.dismiss();
              }
              
          });
  }
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Other result codes, e.g. when the chooser is backed out of, and other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {  
            if (requestCode == SELECT_PICTURE) {  
                selectedImageUri = data.getData();  
                // The content URI from the picker becomes a file path, because UploadProfilePic
                // uploads a File.
                selectedImagePath = getPath(selectedImageUri);
                tries = 0;
                UploadProfilePic();
            }  
        }  
    }  
    
/**
 * Uploads the chosen file as "avatar" keyed by the student id; on failure it calls itself again
 * until Api_web.RETRIES uploads have failed.
 */
public void UploadProfilePic(){

    RequestParams param = new RequestParams();
  try {
	  	// If s_id is missing or the path names no readable file, the exception is printed and the
	  	// request is still posted with the parameters added before it.
	  	param.put("key", mUser.getString("s_id"));
		param.put("avatar", new File(selectedImagePath));
	} catch (Exception e1) {
		e1.printStackTrace();
	}
  Api_web.post("uploadProfilePic.php",param,new JsonHttpResponseHandler() {
        
    @Override
    public void onSuccess(JSONObject data) {
        Log.d("Response"," : "+data.toString());
        try {
            // Any other status, or a response lacking status or link, leaves the badge and
            // preferences unchanged.
            if(data.getString("status").equalsIgnoreCase("OK")) {
                Log.d("Response Is SUCCESS","IN SUCCESS");
                // Shows the new picture on this fragment's badge and stores the link in preferences.
                avatar_badge.setImageUrl(data.getString("link"));
	            UserDetails.updatePreferences(getActivity().getApplicationContext(), "avatar", data.getString("link"));
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Throwable e, String response) {
              Log.d("Fail", response);
              if(Api_web.retry(++tries, avatar_badge.getContext()))
                  UploadProfilePic();
        }
        @Override
        public void onFinish() {
            Log.d("Fail","Finish MEthod");     
        }
        
    });
}
    
     /**
      * Returns the file system path for a content URI via MediaStore DATA, falling back to
      * uri.getPath() when no cursor, no row or no DATA column is returned; null in gives null out.
      */
     public String getPath(Uri uri) {  
        String selectedImagePath = null;  
        if (uri != null) {  
             // Starts from the URI's own path, so a file URI, or a provider without a DATA column,
             // still gives a usable string.
             selectedImagePath = uri.getPath();  
            String[] projection = { MediaStore.Images.Media.DATA };  
       
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);  
            if (cursor != null && cursor.moveToFirst()) {  
                 int column_index = cursor  
                   .getColumnIndex(MediaStore.Images.Media.DATA);  
                 if (column_index >= 0)
                selectedImagePath = cursor.getString(column_index);  
            }  
       
         }  
         return selectedImagePath;  
    } 


	
    /**
     * Uses resource id 0 because getView inflates R.layout.personal_list itself, reusing
     * convertView when the list hands one back.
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
        	if(!title.isEnabled())
				title = new TextView(getActivity());
            title.setText(getItem(position).tag);
        	TextView val = (TextView) convertView.findViewById(R.id.row_val);
            val.setText(getItem(position).val);
        	
        	return convertView;
        }

    }

    /**
     * Label/value pair for one row; tag here is the displayed label, not the JSON field name kept
     * in the static tag.
     */
    private class SampleItem {
        public String tag;
        public String val;
        
        public SampleItem(String tag, String val) {
            this.tag = tag;
            this.val = val;
        }

		public String getVal() {
			return val;
		}
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.avatar_badge){
			AlertDialog.Builder alert1 = new AlertDialog.Builder(v.getContext());
			ImageView vp = new ImageView(getSherlockActivity());
			vp.setBackgroundDrawable(avatar_badge.getDrawable());
			alert1.setView(vp);
			alert1.setTitle("Change Profile Picture");
			alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();  
		            intent.setType("image/*");  
		            intent.setAction(Intent.ACTION_GET_CONTENT);  
		            startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);  
		        }
		     });
		 
			alert1.setNegativeButton("Not Now.!", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
				   }
		     
		    });
		    alert1.show();
		}
	}
}
