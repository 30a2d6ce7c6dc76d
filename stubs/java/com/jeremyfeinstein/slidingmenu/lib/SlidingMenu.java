/*
 * Replacement for the SlidingMenu library, which no registry here serves. It holds two children,
 * the menu panel first and the content second: showing the menu makes the panel visible and slides
 * the content right by the panel's width; showing the content hides the panel again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private boolean menuShowing;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The animation flag is accepted for the library's signature; the panel moves at once. */
	public void showMenu(boolean animate) {
		menuShowing = true;
		update();
	}

	public void showContent() {
		menuShowing = false;
		update();
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu(true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		update();
	}

	private void update() {
		View menu = getChildAt(0);
		menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		getChildAt(1).setTranslationX(menuShowing ? menu.getWidth() : 0);
	}
}
