/*
 * Drives GcmIntentService with GCM messages sent along the broadcast path and checks what each
 * message type leaves behind: the notification's title, the screen it opens, the row stored for
 * the type and what that screen shows. The helpers chain together. receive broadcasts a message
 * and captures the service start, deliver runs the service on that intent and waits for a new
 * notification, and target reads the activity a tap would open.
 */
package com.gartaza.gtuplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class NotificationTest extends AppTest {

	/** Delivers a GCM message as the system does and returns the notification it leads to. */
	static Notification deliver(String... extras) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The count before the service runs is the baseline the wait below compares against.
		int before = shadowOf(manager).getAllNotifications().size();
		// The service runs on the intent the receiver produced, so receiver and service are
		// covered together.
		Robolectric.buildService(GcmIntentService.class, receive(extras)).create().startCommand(0, 1);
		waitFor(() -> shadowOf(manager).getAllNotifications().size() > before);
		return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/** Broadcasts a GCM message as the system does and returns the service start the receiver asks for. */
	static Intent receive(String... extras) {
		Application app = RuntimeEnvironment.getApplication();
		// The RECEIVE action, limited to the app's package, routes the broadcast to
		// GcmBroadcastReceiver, as the check below confirms.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		// Extras arrive as name and value pairs; for example, "type", "1", "tag", "x" sets type=1
		// and tag=x. An odd count throws on the last name.
		for (int i = 0; i < extras.length; i += 2)
			message.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(message);
		idle();
		// The receiver only asks for a service start, and this takes that start so the test can
		// run the service itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		return service;
	}

	/** The screen that tapping the notification opens. */
	static Intent target(Notification notification) {
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		// A pending intent can hold a stack of intents, and the last one is the screen actually
		// shown.
		return intents[intents.length - 1];
	}

	@Test
	public void resultMessageIsStoredAndOpensTheResultsTab() {
		Notification notification = deliver("type", "1", "tag", "BE Sem 7 Winter 2013 results", "date", "12/12/2013",
				"link", "http://results.example/be7.pdf", "code", "BE7");
		// The title is built from the message's code extra.
		assertEquals("Result declaired-BE7", shadowOf(notification).getContentTitle().toString());
		Intent open = target(notification);
		assertEquals(UpdatesDashbord.class.getName(), open.getComponent().getClassName());

		UpdatesDashbord board = Robolectric.buildActivity(UpdatesDashbord.class, open).setup().get();
		idle();
		ResultUpdate results = (ResultUpdate) board.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ListView list = results.getListView();
		assertEquals("Results Updates", text(results.getView(), R.id.update_title));
		assertEquals("BE Sem 7 Winter 2013 results", text(row(list, 0), R.id.msg));
		assertEquals("BE7", text(row(list, 0), R.id.code));
		// A freshly delivered update is stored as unseen, which shows as a visible badge on its
		// row.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.badge).getVisibility());

		deliver("type", "2", "tag", "Circular");
		// The first notification still targets tab 1 after a type 2 message, so a later delivery
		// leaves an earlier notification's intent as it was.
		assertEquals(1, target(notification).getIntExtra("where", 0));
	}

	@Test
	public void sendErrorPostsNothingAndReleasesTheWakeLock() {
		// A send_error message carries no update, but the wake lock the receiver took must still
		// be released.
		Intent service = receive("message_type", "send_error", "error", "SERVICE_NOT_AVAILABLE");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Calling onHandleIntent directly on the same intent lets the release be checked at once,
		// without waiting on a worker thread.
		Robolectric.buildService(GcmIntentService.class, service).create().get().onHandleIntent(service);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void eachTypeGoesToItsTableAndScreen() {
		// The array is indexed by type minus one. Types 4 and 5 store nothing in a table, so their
		// slots are null and the loop skips them; type 1 is covered by the test above.
		String[] tables = { "Results", "Circular", "Student", null, null, "Notice", "College", "TP", "Conference",
				"Marksheet", "Convocation" };
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		for (int type = 2; type <= 11; type++) {
			if (tables[type - 1] == null)
				continue;
			Intent open = target(deliver("type", String.valueOf(type), "tag", "Update " + type, "date", "1/1/2014",
					"link", "http://gtu.example/" + type, "code", "C" + type));
			List<Contact> rows = db.getAllContacts(tables[type - 1]);
			assertEquals(1, rows.size());
			assertEquals("Update " + type, rows.get(0).getName());
			assertEquals("N", rows.get(0).getSeen());
			// Types 1 to 3 open UpdatesDashbord with where equal to the type; every other stored
			// type opens MainUI.
			if (type <= 3) {
				assertEquals(UpdatesDashbord.class.getName(), open.getComponent().getClassName());
				assertEquals(type, open.getIntExtra("where", 0));
			} else {
				assertEquals(MainUI.class.getName(), open.getComponent().getClassName());
			}
			// For types 7 to 11, MainUI reads the pending update from preferences and shows that
			// table's list instead of its usual first page.
			if (type >= 7) {
				MainUI main = Robolectric.buildActivity(MainUI.class, open).setup().get();
				idle();
				ListFragment list = (ListFragment) content(main);
				assertEquals(tables[type - 1] + " Updates", text(list.getView(), R.id.update_title));
				assertEquals("Update " + type, text(row(list.getListView(), 0), R.id.msg));
				assertEquals(View.VISIBLE, row(list.getListView(), 0).findViewById(R.id.badge).getVisibility());
			}
		}
		// A plain start afterwards shows Welcome, which shows that each update list was shown only
		// once.
		assertTrue(content(startMain()) instanceof Welcome);

		// A message without tag, date, link or code stores "-" in each of those columns.
		deliver("type", "8", "msg", "no details");
		Contact bare = db.getAllContacts("TP").get(0);
		assertEquals("-", bare.getName());
		assertEquals("-", bare.getDate());
		assertEquals("-", bare.getLink());
		assertEquals("-", bare.getCode());
	}

	@Test
	public void appUpdateAndBuzzMessagesAreShownByTheirScreens() {
		Intent open = target(deliver("type", "4", "tag", "Did you know?", "date", "2/2/2014", "link",
				"http://gtu.example/fact.png", "code", "FACT", "msg", "GTU has 500 colleges"));
		assertEquals(AppUpdate.class.getName(), open.getComponent().getClassName());
		AppUpdate update = Robolectric.buildActivity(AppUpdate.class, open).setup().get();
		assertEquals("2/2/2014", text(update, R.id.date));
		assertEquals("FACT", text(update, R.id.code));
		// The link view shows the msg extra, not the link extra.
		assertEquals("GTU has 500 colleges", text(update, R.id.link));
		assertEquals("Did you know?", text(update, R.id.msg));

		Notification buzz = deliver("type", "5", "tag", "Holiday", "date", "3/3/2014", "code", "HOL", "msg",
				"College closed on Monday");
		assertTrue(shadowOf(buzz).getContentTitle().toString().startsWith("Buzz"));
		open = target(buzz);
		assertEquals(DailogeNotice.class.getName(), open.getComponent().getClassName());
		DailogeNotice notice = Robolectric.buildActivity(DailogeNotice.class, open).setup().get();
		// The dialog's title comes from the date, while its date view shows the tag.
		assertEquals("From - 3/3/2014", notice.getTitle().toString());
		assertEquals("Holiday", text(notice, R.id.date));
		assertEquals("College closed on Monday", text(notice, R.id.msg));
		notice.findViewById(R.id.msg).performClick();
		Intent page = shadowOf(notice).getNextStartedActivity();
		assertEquals(CustomeWebView.class.getName(), page.getComponent().getClassName());
		// The buzz message had no link, so the page opened by tapping the message gets the "-"
		// placeholder.
		assertEquals("-", page.getStringExtra("link"));
	}
}
