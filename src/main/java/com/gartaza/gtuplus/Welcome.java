/*
 * Shows a welcome screen whose title drops and springs back. The fragment inflates the welcome
 * layout, fills the title, message and footer text, and gives the message a bundled font. A
 * Rebound spring driven toward 1 slides the title down by its own height. A background thread
 * sends the spring back to 0 after about two seconds. If the spring ever settles at 1, the title
 * flips once around its X axis. Finally the hosting activity's menu is opened.
 */
package com.gartaza.gtuplus;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

public class Welcome extends SherlockFragment{
	View rootView;
	/**
	 * Shared by the spring listener and the timer thread; its value from 0 to 1 sets how far the
	 * title is pushed down.
	 */
	private Spring spring;
	TextView welcomeMessage;
	TextView welcomeTitle;
	TextView welcomeFooter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState){
		rootView=inflater.inflate(R.layout.welcome,null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here because rootView is set in onCreateView, which runs before
		// onActivityCreated.
		welcomeTitle=(TextView) rootView.findViewById(R.id.wc_title);
		welcomeMessage=(TextView) rootView.findViewById(R.id.wc_msg);
		welcomeFooter=(TextView) rootView.findViewById(R.id.wc_footer);
		welcomeTitle.setText(R.string.wc_title);
		welcomeMessage.setText(R.string.wc_msg);
		welcomeFooter.setText(R.string.wc_footer);
		Typeface tf=Typeface.createFromAsset(getSherlockActivity().getAssets(),"RobotoSlab-Regular.ttf");
		welcomeMessage.setTypeface(tf);
		
		// Create a spring system.
		SpringSystem springSystem = SpringSystem.create();

		// Create a spring.
		spring = springSystem.createSpring();
		spring.addListener(new SimpleSpringListener(){

			@Override
			public void onSpringUpdate(Spring spring) {
				// You can observe the updates in the spring
		        // state by asking its current value in onSpringUpdate.
				float value=(float)spring.getCurrentValue();
		        // Maps the spring value linearly onto pixels: with a title 80 px tall, a value of
		        // 0.5 gives 40 px down and 1 gives the full 80 px.
		        float barPosition=(float)SpringUtil.mapValueFromRangeToRange(value, 0, 1, 0, welcomeTitle.getHeight());
				
		        // Below Honeycomb a fresh animator starts on every spring tick, from translationY 0
		        // to the new position; newer platforms set the position directly.
		        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
		        ObjectAnimator.ofFloat(welcomeTitle, "translationY", 0, barPosition).start();
		        }
		        else
		        {
		        welcomeTitle.setTranslationY(barPosition);
		        }

			}
	        public void onSpringAtRest(Spring spring) {
	        	super.onSpringAtRest(spring);
	        	// Exact comparison, so the flip runs only when the spring rests precisely at 1;
	        	// resting at 0 after the thread's reset skips it.
	        	if(spring.getCurrentValue()==1){
	        		ObjectAnimator.ofFloat(welcomeTitle, "rotationX", 0, 360).start();
	        	}
	          }
			
		});
		
		// Setting the end value starts the spring moving, and each tick calls onSpringUpdate
		// above.
		spring.setEndValue(1);
		Thread splashTread1 = new Thread(){
			@Override
			public void run() {
				try {
					int waited = 0;
							// Twenty sleeps of 100 ms give the two-second hold before the title
							// returns.
							while( waited < 2000) {
								sleep(100);
								waited += 100;
							}
						}
						catch(InterruptedException e) {
							// do nothing
						}
						finally {
							// Being in finally, the reset to 0 happens even when the sleep is
							// interrupted.
							spring.setEndValue(0);
				}
			}
		};
		splashTread1.start();
		((MainUI)getActivity()).getMenu().showMenu(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
}
