/*
 * Shows a PEN form. Pressing Find starts MidMarksView with the field's text as the "key" extra,
 * exactly as typed, so an empty field sends an empty string.
 */
package com.gartaza.gtuplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Asks for a PEN; Find opens its last mid-semester marks.
 */
public class MidMarks extends SherlockActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle("Mid Sem Marks");
		// The listener reads the field when Find is pressed, so it gets the text at that moment
		// rather than at creation.
		final EditText pid = (EditText) findViewById(R.id.penid);
		findViewById(R.id.find).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(MidMarks.this, MidMarksView.class);
				myIntent.putExtra("key", pid.getText().toString());
				startActivity(myIntent);
			}
		});
	}
}
