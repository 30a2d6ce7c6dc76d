package com.gartaza.gtuplus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

/**
 * Shows an animated splash, then opens MainUI. Touching the screen shortens both waiting phases.
 */
public class SplashScreen extends SherlockActivity {
	
	  protected volatile boolean _active = true;
	  /**
	   * This only bounds the second phase. The total time is about 1000 ms of intro plus up to
	   * 5000 ms here.
	   */
	  protected int _splashTime = 5000; // time to display the splash screen in ms
	  ImageView logo;
	  private Spring spring;
	  TextView tv1,tv2,tv3;
	 
	  /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);
	    logo = (ImageView) findViewById(R.id.img);
	    tv1=(TextView)findViewById(R.id.branch_badge);
	    tv2 = (TextView) findViewById(R.id.textView1);
	    tv3 = (TextView) findViewById(R.id.textView2);
		    
		    
	      SpringSystem springSystem = SpringSystem.create();
	      spring = springSystem.createSpring();
	      spring.addListener(new SimpleSpringListener() {

	      @Override
	      public void onSpringUpdate(Spring spring) {
		        // On each update the logo and badge shrink as the spring value grows, and
		        // SpringUtil maps the spring's 0 to 1 range onto the logo height to move tv2.
	    	  	float value = (float)spring.getCurrentValue();
	    	  	// With the end value 2.0 set in onCreate, the spring moves toward scale 1 - 2 *
	    	  	// 0.5 = 0. At a value of 1 the scale is 0.5, and tv2 is shifted up by one logo
	    	  	// height.
	    	  	final float scale = 1f - (value * 0.5f);
		        final float translationY = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 0, logo.getHeight());
		        // View.setScaleX, setTranslationY and setRotationY exist from API 11, where each frame
		        // sets them from the spring (tv3 turns 360 degrees per unit of spring value). Older
		        // versions animate through the bundled ObjectAnimator instead.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		            logo.setScaleX(scale);
		            logo.setScaleY(scale);
		            
		            tv1.setScaleX(scale);
		            tv1.setScaleY(scale);
		            tv2.setTranslationY(-translationY);
		            tv3.setRotationY(value * 360);
		            
		        } 
		        else {
		        	ObjectAnimator.ofFloat(logo, "scaleX", 0, scale).start();
		        	ObjectAnimator.ofFloat(logo, "scaleY", 0, scale).start();
		        	ObjectAnimator.ofFloat(tv1, "scaleX", 0, scale).start();
		        	ObjectAnimator.ofFloat(tv1, "scaleY", 0, scale).start();
		        	ObjectAnimator.ofFloat(tv2, "translationY", 0, -translationY).start();
		        	ObjectAnimator.ofFloat(tv3, "rotationY", 0, 360).start();
		        	
		        }
		      }
	      });

	    /** create a callback thread that takes over when splashscreen has ended */
	    Thread splashTread = new Thread() {
	      @Override
	      public void run() 
	      {
	        int waited = 0;
	        try 
	        {
	          // Sleeps in steps of 100 ms so that a touch can end the wait within about one step.
	          // After a touch, the counter stops growing and the loop exits.
	          while(_active && (waited < _splashTime)) 
	          {	            
		        sleep(100);
		        if(_active) 
		        {
		          waited += 100;
		        }
	          }
	        } catch(InterruptedException e) {
	          //do nothing
	        } finally 
	        {
	          // Runs on normal completion, on a touch and on interruption, so MainUI is started
	          // and the splash closed, unless the user has already left the splash with back.
	          if (!isFinishing()) {
	          finish();
	          Intent myIntent = new Intent(SplashScreen.this, MainUI.class);
	     	  startActivity(myIntent);
	          }
	        }
	      }
	    };
	    
	    // Intro phase of 1000 ms, or less after a touch. It then springs the views back to value 0
	    // and starts the main wait.
	    Thread splashTread1 = new Thread() {
		      @Override
		      public void run() 
		      {
		        int waited = 0;
		        try 
		        {
		          while(_active && (waited < 1000)) 
		          {	            
			        sleep(100);
			        if(_active) 
			        {
			          waited += 100;
			        }
		          }
		        } catch(InterruptedException e) {
		          //do nothing
		        } finally 
		        {
		        	spring.setEndValue(0);
		        	// The main wait thread is started only from here, so the two phases never
		        	// overlap.
		        	splashTread.start();
		          
		        }
		      }
		    };
		    splashTread1.start();
		    // The spring starts moving toward 2.0 at once, while the intro thread counts down.
		    spring.setEndValue(2.0);
	  }
	 
	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
	    if(event.getAction() == MotionEvent.ACTION_DOWN) 
	    {
	      // Setting this flag ends whichever wait loop is running. If the touch comes during the
	      // intro, the main wait loop exits on its first check.
	      _active = false;
	    }
	    return true;
	  }
	  
	}
