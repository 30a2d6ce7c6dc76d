/*
 * A TextView that always draws with the RobotoSlab-Regular.ttf font from the app's assets. All
 * three constructors call init, so the font applies whether the view is built in code or inflated
 * from XML.
 */
package com.gartaza.gtuplus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

public class ListText extends TextView {
	Animation fadeIn ;
	AnimationSet animationset;
    public ListText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
    }
    public ListText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    }
    public ListText(Context context) {
    super(context);
    init();
    }

    private void init() {
    	// createFromAsset loads the font again for every view created.
    	Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "RobotoSlab-Regular.ttf");
    	setTypeface(tf);
    }
}
