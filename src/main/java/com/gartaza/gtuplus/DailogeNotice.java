/*
 * Shows one custom notice from the APP_CUSTOM preferences in the result_row layout, with the
 * stored date in the title and the tag, code and message in the row views; each missing key falls
 * back to a fixed default.
 */
package com.gartaza.gtuplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Date;

public class DailogeNotice extends SherlockActivity{
	TextView date,code,msg,flink,title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_row);
		date=(TextView) findViewById(R.id.date);
		code=(TextView) findViewById(R.id.code);
		msg=(TextView) findViewById(R.id.msg);
		
		final SharedPreferences prefs=getSharedPreferences("APP_CUSTOM",Context.MODE_PRIVATE);
		setTitle("From - ".concat(prefs.getString("date", new Date().toString())));
		ImageView badge = (ImageView) findViewById(R.id.badge);
			// The seen badge of the reused row layout is hidden for this single notice.
			badge.setVisibility(View.GONE);
		date.setText(prefs.getString("tag", "Update Notice"));
		code.setText(prefs.getString("code", ":)"));
		msg.setText(prefs.getString("msg", "Hello,"));
		Linkify.addLinks(msg, Linkify.ALL);
		
		// Tapping the message opens CustomeWebView with the stored link, read at tap time from the
		// final prefs reference.
		msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DailogeNotice.this.getApplicationContext(),CustomeWebView.class);
				intent.putExtra("link", prefs.getString("link", "http://www.campus-notes.example"));
				startActivity(intent);
				
			}
		});
	}
}
