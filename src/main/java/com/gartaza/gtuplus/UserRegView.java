/*
 * Runs a two-step sign-up screen. The user picks a category; a student then enters a 12-character
 * PEN, which is looked up on the server, and the form that appears is posted for registration. The
 * spinner callback keeps userCat, deg_cat, clg_list and br current, and registerUser reads them
 * together with is_fetch. Both requests share the tries counter and the slide-out animation. Each
 * success sets that animation's listener anew, so only the listener set last runs when the slide
 * ends.
 */
package com.gartaza.gtuplus;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.common.AccountPicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegView extends SherlockActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Created only when Register passes the form checks; registerUser cancels it on any reply, or
	 * after the last failed retry.
	 */
	ProgressDialog dialog;
	EditText penid, fname, mname, lname, email, pass, repass;
	ProgressBar pr;
	TextView notice, link;
	Button next, regok;
	/**
	 * After onCreate this holds the slide part of set, not the fade, so listeners placed on it
	 * fire when the 700 ms slide ends.
	 */
	Animation animation;
	/**
	 * Runs a fade-out over 500 ms together with a slide to the right by the view's own width over
	 * 700 ms; it is built once and used for both the Next button and the form panel.
	 */
	AnimationSet set;
	RequestParams params;
	/** Failed requests in a row; each Next and each Register start again from 0. */
	int tries;
	/**
	 * The PEN text read by the latest fetchData call.
	 */
	String penval;
	LinearLayout first, second;
	ArrayAdapter<CharSequence> ad1, cl;
	/**
	 * Each value is set from a spinner selection; userCat stays null until the category spinner
	 * reports one.
	 */
	String userCat, deg_cat, br, clg_list;
	Spinner ucat, dcat, ccat, br_list;
	private static final int REQUEST_CODE_EMAIL = 11;
	EditText phno;
	/**
	 * Set to true once the lookup returns a record for the PEN, and to false after NO_DATA; for a
	 * student it decides whether degree, college and branch are sent.
	 */
	boolean is_fetch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stuinfoedit);

		ActionBar bar = getSupportActionBar();
		bar.setTitle("Your Profile");
		bar.setIcon(R.drawable.ic_launcher);
		penid = (EditText) findViewById(R.id.penid);
		fname = (EditText) findViewById(R.id.from);
		mname = (EditText) findViewById(R.id.noty_t);
		lname = (EditText) findViewById(R.id.noty_d);
		email = (EditText) findViewById(R.id.reg_email);
		pass = (EditText) findViewById(R.id.reg_password);
		repass = (EditText) findViewById(R.id.reg_password_re);
		pr = (ProgressBar) findViewById(R.id.pr);
		notice = (TextView) findViewById(R.id.regnotice);
		link = (TextView) findViewById(R.id.link);
		link.setOnClickListener(this);
		ucat = (Spinner) findViewById(R.id.usercat);
		dcat = (Spinner) findViewById(R.id.degree_cat);
		ccat = (Spinner) findViewById(R.id.clg_list);
		br_list = (Spinner) findViewById(R.id.br_list);
		phno = (EditText) findViewById(R.id.phno);

		ad1 = ArrayAdapter.createFromResource(this, R.array.category_list,
				android.R.layout.simple_spinner_item);
		ad1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ucat.setAdapter(ad1);
		// Passing false selects position 0 without animating; the listener is attached first, so
		// this selection gives its first callback.
		ucat.setOnItemSelectedListener(this);
		ucat.setSelection(0, false);

		ad1 = ArrayAdapter.createFromResource(this, R.array.branch_list,
				android.R.layout.simple_spinner_item);
		ad1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		br_list.setAdapter(ad1);
		br_list.setOnItemSelectedListener(this);
		br_list.setSelection(0, false);

		// The college spinner gets its listener now but no adapter; onItemSelected gives it one
		// when a degree is picked.
		ccat.setOnItemSelectedListener(this);

		ad1 = ArrayAdapter.createFromResource(this, R.array.reg_cat_list,
				android.R.layout.simple_spinner_item);
		ad1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dcat.setAdapter(ad1);
		// The degree spinner is moved to position 0 before its listener is attached in the next
		// step.
		dcat.setSelection(0, false);

		dcat.setOnItemSelectedListener(this);
		first = (LinearLayout) findViewById(R.id.penview);
		second = (LinearLayout) findViewById(R.id.nextview);
		// Only the PEN panel starts hidden; choosing Student in the category spinner shows it.
		first.setVisibility(View.GONE);
		next = (Button) findViewById(R.id.btnNextReg);
		regok = (Button) findViewById(R.id.send);
		next.setOnClickListener(this);
		regok.setOnClickListener(this);
		set = new AnimationSet(true);
		animation = new AlphaAnimation(1.0f, 0.0f);

		animation.setDuration(500);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(700);
		set.addAnimation(animation);
		// Called once at start with the application context, before this screen posts anything.
		Api_web.cancel(getApplicationContext());
	}

	/**
	 * Posts the form after a 500 ms delay and retries itself on every failure until
	 * Api_web.RETRIES requests have failed.
	 * userCat must already be set by the category spinner, or the equalsIgnoreCase call throws.
	 */
	private void registerUser() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				params = new RequestParams();
				// A student whose PEN lookup found a record sends no degree, college or branch; a
				// student after NO_DATA, and any other category, sends all three.
				if (userCat.equalsIgnoreCase("Student")) {
					if (!is_fetch) {
						params.put("is_fetch", "true");
						params.put("degree", deg_cat);
						params.put("clg", clg_list);
						params.put("br", br);
					}
				} else {
					params.put("degree", deg_cat);
					params.put("clg", clg_list);
					params.put("br", br);
				}
				params.put("userCat", userCat);
				params.put("fname", fname.getText().toString());
				params.put("mname", mname.getText().toString());
				params.put("lname", lname.getText().toString());
				params.put("email", email.getText().toString());
				params.put("pass", pass.getText().toString());
				params.put("pen", penid.getText().toString());
				params.put("phno", phno.getText().toString());
				if (is_fetch) {
					params.put("is_fetch", "true");
				} else {
					params.put("is_fetch", "false");
				}
				Api_web.post("SaveRegData.php", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject data) {
								// The dialog closes on any successful HTTP reply, whatever status
								// the body holds.
								dialog.cancel();
								notice.setVisibility(View.VISIBLE);

								// SUCCESS slides the form out and hides it when the slide ends;
								// ALREADY_REG hides it at once; any other status leaves the form
								// up with the error text, so the user can send it again.
								try {
									if (data.getString("status")
											.equalsIgnoreCase("SUCCESS")) {
										ucat.setVisibility(View.GONE);
										second.startAnimation(set);
										// The listener is set after the start call, but the slide
										// only runs on later frames, so this end callback still
										// fires.
										animation
												.setAnimationListener(new Animation.AnimationListener() {

													@Override
													public void onAnimationStart(
															Animation animation) {
													}

													@Override
													public void onAnimationRepeat(
															Animation animation) {
													}

													@Override
													public void onAnimationEnd(
															Animation animation) {
														second
																.setVisibility(View.GONE);

													}
												});

										notice.setFocusable(true);
										notice.setText(R.string.regsuccess);
									} else if (data
											.getString("status")
											.equalsIgnoreCase("ALREADY_REG")) {
										notice.setText(R.string.regalready);
										second.setVisibility(View.GONE);
									} else {
										notice.setText(R.string.regerror);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(Throwable e, String response) {
								// The recursive retry has no delay beyond the 500 ms one in
								// registerUser and stops after Api_web.RETRIES failures.
								Log.d("fail to register", response);
								e.printStackTrace();
								if (Api_web.retry(++tries, UserRegView.this))
									registerUser();
								else
									dialog.cancel();
							}

						});
			}
		}, 500);
	}

	/**
	 * Looks the PEN up on the server and slides the Next button out; the reply is acted on only
	 * when that slide ends. A PEN that is not exactly 12 characters long, such as one of 11
	 * digits, gets a toast and no request.
	 */
	private void fetchData() {
		penval = penid.getText().toString();
		if (penval.isEmpty() || (penval.length() != 12)) {
			Toast.makeText(this, "Please Enter Valid PEN Format...",
					Toast.LENGTH_LONG).show();
		} else {
			// The params field is shared with registerUser; each request builds a fresh one.
			params = new RequestParams("pen", penval);
			pr.setVisibility(View.VISIBLE);
			Api_web.post("Fetch_Reg_Info.php", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(final JSONObject data) {
							pr.setVisibility(View.GONE);
							// Branching on the status waits for the end of this slide, so the
							// panel change follows the button's exit.
							next.startAnimation(set);
							animation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											try {
												Log.d("status",
														data.getString("status"));
												if (data.getString("status")
														.equalsIgnoreCase(
																"ALREADY_REG")) {
													// ALREADY_REG shows the notice and removes the Next
													// button, with no form revealed.
													notice.setVisibility(View.VISIBLE);
													notice.setText(R.string.regalready);
													next.setVisibility(View.GONE);
												} else if (data
														.getString("status")
														.equalsIgnoreCase(
																"NO_DATA")) {
													next.setVisibility(View.GONE);
													// This local set shadows the field: a fade-in
													// together with a new slide-in from the right and
													// bottom. The shared slide-out stays out of it, so
													// its listener does not handle the reply again.
													AnimationSet set = new AnimationSet(
															true);
													Animation fadeIn = new AlphaAnimation(
															0.0f, 1.0f);
													fadeIn.setDuration(500);
													set.addAnimation(fadeIn);
													Animation slideIn = new TranslateAnimation(
															Animation.RELATIVE_TO_SELF,
															1.0f,
															Animation.RELATIVE_TO_SELF,
															0.0f,
															Animation.RELATIVE_TO_SELF,
															1.0f,
															Animation.RELATIVE_TO_SELF,
															0.0f);
													slideIn.setDuration(700);
													set.addAnimation(slideIn);
													second
															.setVisibility(View.VISIBLE);
													second.startAnimation(set);
													animation.cancel();
													ccat.setVisibility(View.VISIBLE);
													dcat.setVisibility(View.VISIBLE);
													br_list.setVisibility(View.VISIBLE);
													// After NO_DATA the pickers are shown for the user
													// to fill, and is_fetch is false, so registerUser
													// sends their values.
													is_fetch = false;
												} else {
													// Any other status is taken as a found record and
													// its names are copied into the form; a missing key
													// stops the copying at that field.
													is_fetch = true;
													next.setVisibility(View.GONE);
													AnimationSet set = new AnimationSet(
															true);
													Animation fadeIn = new AlphaAnimation(
															0.0f, 1.0f);
													fadeIn.setDuration(500);
													set.addAnimation(fadeIn);
													Animation slideIn = new TranslateAnimation(
															Animation.RELATIVE_TO_SELF,
															1.0f,
															Animation.RELATIVE_TO_SELF,
															0.0f,
															Animation.RELATIVE_TO_SELF,
															1.0f,
															Animation.RELATIVE_TO_SELF,
															0.0f);
													slideIn.setDuration(700);
													set.addAnimation(slideIn);
													second
															.setVisibility(View.VISIBLE);
													second.startAnimation(set);
													animation.cancel();
													try {
														fname.setText(data
																.getString("fname"));
														mname.setText(data
																.getString("mname"));
														lname.setText(data
																.getString("lname"));
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(Throwable e, String response) {
							Log.d("fail fetching data", response);
							e.printStackTrace();
							// Retries immediately until Api_web.RETRIES requests have failed;
							// each call re-reads the PEN field.
							if (Api_web.retry(++tries, UserRegView.this))
								fetchData();
							else
								pr.setVisibility(View.GONE);
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		// Tapping the link ends the activity without sending anything.
		if (v.getId() == R.id.link) {
			finish();
		}
		if (v.getId() == R.id.btnNextReg) {
			tries = 0;
			// The lookup request and the account picker start together, so the picker's result can
			// reach onActivityResult while the request is still running.
			fetchData();
			try {
				// Only accounts of the Google type are listed; if no activity can handle the
				// intent, the exception is swallowed and the email field is left for typing.
				Intent googlePicker = AccountPicker.newChooseAccountIntent(
						null, null, new String[] { "com.google" }, false,
						null, null, null, null);
				startActivityForResult(googlePicker, REQUEST_CODE_EMAIL);
			} catch (ActivityNotFoundException e) {

			}
		} else if (v.getId() == R.id.send) {
			// Every field, the password too, must be filled, and the two passwords must match.
			if (!isEmpty(fname) && !isEmpty(mname) && !isEmpty(lname)
					&& !isEmpty(email) && !isEmpty(phno) && !isEmpty(pass)) {
				String p1 = pass.getText().toString();
				String p2 = repass.getText().toString();
				if (p1.equals(p2)) {
					dialog = ProgressDialog.show(this, "", "Loading..Wait..",
							true);
					dialog.setCancelable(true);
					dialog.show();
					// The count starts again from 0, so failures during the lookup do not use up
					// the register retries.
					tries = 0;
					registerUser();
				} else {
					Toast.makeText(this, "Password Doesn't Match...!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Please Fill All Field",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Whitespace counts as empty: "  " trims to length 0 and returns true, while " a " returns
	 * false.
	 */
	private boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0) {
			return false;
		} else
			return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result that is not an OK reply to the account picker, a cancelled picker included,
		// shows the toast and leaves the email field unchanged.
		if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
			String accountName = data
					.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			email.setText(accountName);
		} else {
			Toast.makeText(getApplicationContext(),
					"You must select one email account!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Built on every callback as the fallback list; a degree position with no case below, such
		// as 0, keeps BE_LIST.
		cl = ArrayAdapter.createFromResource(this, R.array.BE_LIST,
				android.R.layout.simple_spinner_item);
		switch (parent.getId()) {
		case R.id.usercat:
			userCat = parent.getItemAtPosition(position).toString();
			// Student hides the degree and college pickers and shows the PEN panel. Faculty shows
			// all three pickers and the form at once, so no lookup is done. Other categories
			// change no visibility.
			if (userCat.equalsIgnoreCase("Student")) {
				ccat.setVisibility(View.GONE);
				dcat.setVisibility(View.GONE);
				first.setVisibility(View.VISIBLE);
			} else if (userCat.equalsIgnoreCase("Faculty")) {
				ccat.setVisibility(View.VISIBLE);
				dcat.setVisibility(View.VISIBLE);
				br_list.setVisibility(View.VISIBLE);
				first.setVisibility(View.GONE);
				second.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.degree_cat:
			deg_cat = parent.getItemAtPosition(position).toString();
			switch (position) {
			// Each degree position picks one college list; for example, position 3 loads
			// DIPLOMA_LIST into the college spinner.
			case 1:
				cl = ArrayAdapter.createFromResource(this, R.array.BE_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 2:
				cl = ArrayAdapter.createFromResource(this, R.array.ME_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 3:
				cl = ArrayAdapter.createFromResource(this,
						R.array.DIPLOMA_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 4:
				cl = ArrayAdapter.createFromResource(this, R.array.BPHARM_LISt,
						android.R.layout.simple_spinner_item);
				break;
			case 5:
				cl = ArrayAdapter.createFromResource(this,
						R.array.MPHARM_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 6:
				cl = ArrayAdapter.createFromResource(this, R.array.MBA_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 7:
				cl = ArrayAdapter.createFromResource(this, R.array.MCA_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 8:
				cl = ArrayAdapter.createFromResource(this, R.array.PDDC_LIST,
						android.R.layout.simple_spinner_item);
				break;
			case 9:
				cl = ArrayAdapter.createFromResource(this, R.array.BA_LIST,
						android.R.layout.simple_spinner_item);
				break;
			}
			cl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ccat.setAdapter(cl);
			cl.notifyDataSetChanged();
		case R.id.clg_list:
			clg_list = parent.getItemAtPosition(position).toString();
			break;
		case R.id.br_list:
			br = parent.getItemAtPosition(position).toString();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
