/*
 * Inflates the sendnoty layout without a parent and returns it as this fragment's whole view.
 * onCreateView sets none of the declared view, dialog or request fields, so they stay null.
 */
package com.gartaza.gtuplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.loopj.android.http.RequestParams;

public class SendNoty extends SherlockFragment {
	ProgressDialog dialog;
	
	EditText title,desc,from;
	
	Button send;
	
	RequestParams params;

	String deg_cat;

	String br;

	String clg_list;
	
	String userCat;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sendnoty, null);
        
        
        return view;
        
	
	}
}
