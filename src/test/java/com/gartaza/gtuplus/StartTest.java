/*
 * Checks app start. A touch on the splash finishes it and opens the main screen with the visitor
 * menu, the welcome content and a menu panel that the home button toggles. Pressing back on the
 * splash opens nothing.
 */
package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	/**
	 * Menu order that other tests rely on by position, such as row 1 for the profile and row 11
	 * for the results site.
	 */
	static final java.util.List<String> VISITOR_MENU = asList("Home", "My Profile", "Search Student", "Mid Sem Marks",
			"Question Papers", "GTU Updates", "College", "Training & Placement", "Conference", "Marksheet",
			"Convocation", "GTU Results Site", "Login", "About");

	@Test
	public void splashOpensMainUiWithVisitorMenuAndWelcome() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// A single down event is enough to leave the splash.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
		MainUI main = opened(splash, MainUI.class);

		assertEquals(VISITOR_MENU, texts(menu(main), R.id.title));
		assertTrue(content(main) instanceof Welcome);
		assertEquals("Welcome", text(main, R.id.wc_title));
		View menuPanel = main.findViewById(R.id.menu_frame);
		assertTrue(menuPanel.isShown());

		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(menuPanel.isShown());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(menuPanel.isShown());
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onBackPressed();
		// Waits in real time and then drains the main queue, so a start that came late would still
		// be caught by the check below.
		Thread.sleep(6500);
		idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}
}
