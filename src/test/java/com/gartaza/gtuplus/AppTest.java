package com.gartaza.gtuplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.ApiServer;

/**
 * Runs the app under Robolectric against the replacement web service, on a free port with fresh
 * data for every test, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port. The data in stubs/data is loaded again for each
		// test, so every test starts from the same data.
		server = ApiServer.start(0, Paths.get("stubs/data"));
		// Set before any activity is built. Api_web reads BASE_URL on every post, so later changes
		// take effect at once.
		Api_web.BASE_URL = "http://localhost:" + server.port() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the phone run (main looper, its clock and the HTTP callbacks) until done holds. */
	static void waitFor(BooleanSupplier done) {
		// Gives up after 15 seconds of real time.
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
			// Moves the main looper's clock on 100 ms at a time, so delayed posts and timers fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// A short real sleep gives the HTTP client's threads time to deliver their
				// responses.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Points the app at an address where nothing answers, as when the service or the network is down. */
	static void serviceDown() {
		// Nothing listens on port 1, so every request fails and the page's retries run out.
		Api_web.BASE_URL = "http://localhost:1/";
	}

	/** Waits until the page stops asking the dead service and says so. */
	static void gaveUp() {
		waitFor(() -> "Server or network problem. Try Again...".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the next gaveUp waits for a new toast, not this one.
		ShadowToast.reset();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Launches the activity that from asked for last, which must be of the given type. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If a start of another type was asked for, the assertion fails here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The last activity that was asked for with a result, skipping plain starts. */
	static ShadowActivity.IntentForResult startedForResult(Activity activity) {
		ShadowActivity.IntentForResult started;
		do
			started = shadowOf(activity).getNextStartedActivityForResult();
		while (started.requestCode == -1);
		return started;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static View row(ListView list, int position) {
		// Builds a new view for the position, so it also works for rows that are not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		// The id passed is the position, which is what LazyAdapter's getItemId returns.
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** Long-presses the row and picks the item of the context menu that opens. */
	static void longPress(ListView list, int position, String item) {
		// getChildAt counts only the rows on screen, hence the shift by the first visible
		// position. The row must be visible.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i).toString().equals(item))
				items.performItemClick(null, i, i);
		idle();
	}

	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(text(row(list, i), id));
		return texts;
	}

	static MainUI startMain() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		idle();
		return main;
	}

	static ListView menu(MainUI main) {
		return (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
	}

	static Fragment content(MainUI main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Selects the dashboard's tab and returns the list it shows. */
	static ListFragment tab(SherlockFragmentActivity board, int tab) {
		board.getSupportActionBar().setSelectedNavigationItem(tab);
		idle();
		return (ListFragment) board.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Opens the menu row's PEN form, enters the PEN and presses Find. */
	static <T extends Activity> T findPen(int row, Class<? extends Activity> form, String pen, Class<T> result) {
		MainUI main = startMain();
		click(menu(main), row);
		Activity ask = opened(main, form);
		type(ask.getWindow().getDecorView(), R.id.penid, pen);
		ask.findViewById(R.id.find).performClick();
		return opened(ask, result);
	}

	/** Logs in through the menu's Login row, as a visitor does. */
	static void login(MainUI main, String id, String pass) {
		// Row 1 of the visitor menu is Login.
		click(menu(main), 1);
		LoginActivity form = (LoginActivity) content(main);
		type(form.getView(), R.id.penid, id);
		type(form.getView(), R.id.pass, pass);
		form.btnlogin.performClick();
		// The dialog closes once the response, or the last retry, has been handled.
		waitFor(() -> !form.dialog.isShowing());
	}
}
