/*
 * Shows the stored app update notice: text and an image address are read from the APP_UPDATE
 * preferences into the views, and tapping the image opens a dialog with a copy of the loaded
 * picture.
 */
package com.gartaza.gtuplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.loopj.android.image.SmartImageView;

import java.util.Date;

public class AppUpdate extends SherlockActivity implements View.OnClickListener{
	TextView date,code,msg,flink,title;
	SmartImageView im;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update);
		ActionBar bar=getSupportActionBar();
		date=(TextView) findViewById(R.id.date);
		code=(TextView) findViewById(R.id.code);
		msg=(TextView) findViewById(R.id.msg);
		flink=(TextView) findViewById(R.id.link);
		this.title=(TextView) findViewById(R.id.tag);
		this.title.setText("Do You Know?");
		//Set values from preference
		// The values are read from the APP_UPDATE preferences; each view falls back to a fixed
		// default when a key is absent.
		SharedPreferences prefs=getSharedPreferences("APP_UPDATE", Context.MODE_PRIVATE);
		
		date.setText(prefs.getString("date", new Date().toString()));
		code.setText(prefs.getString("code", "Hey Guys"));
		// Preference values cross views here: the msg key fills the link view and the tag key
		// fills the message view, both parsed as HTML.
		flink.setText(Html.fromHtml(prefs.getString("msg","Update Notice")));
		msg.setText(Html.fromHtml(prefs.getString("tag", "there is new updates on site. you might like it.")));
		
		// Linkify runs after setText, so links found in the parsed text become clickable.
		Linkify.addLinks(msg, Linkify.ALL);
		
		im=(SmartImageView) findViewById(R.id.img);
		// SmartImageView loads the picture from the stored link address.
		im.setImageUrl(prefs.getString("link","http://www.campus-notes.example"));
		im.setOnClickListener(this);
		bar.setTitle(R.string.app_name);

		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.img)
		{
			
			final AlertDialog.Builder alert1 = new AlertDialog.Builder(v.getContext());
			ImageView vp=new ImageView(getApplicationContext());
			// The dialog reuses the drawable already loaded into im rather than loading the
			// address again; width is a fixed 200 pixels and height wraps.
			vp.setBackgroundDrawable(im.getDrawable());
			ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
			vp.setLayoutParams(lp);
			alert1.setView(vp);
			alert1.setTitle("Picture");
			alert1.show();
		}
		
	}
}
