/*
 * Checks the update lists. Rows are put into the local database with store(), a list screen is
 * built for one category, and the tests tap, long-press and reopen it. They check which rows open
 * an in-app page and which go to a system viewer, what sharing sends and how the unseen badge
 * clears. Lists opened from the menu and the logged-in notice board are covered the same way,
 * including the placeholder row that an empty category shows.
 */
package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdatesTest extends AppTest {

	/**
	 * Every stored row gets the same date and the seen flag N, so its badge shows until the row is
	 * opened.
	 */
	static void store(String table, String name, String link) {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addContact(new Contact(name, "5/1/2014", link, "C-1", "N"), table);
		db.close();
	}

	/**
	 * The where extra chooses the category, with 2 giving the circular list and 3 the student list
	 * in the tests below; idle() lets the fragment load before it is read.
	 */
	static ListFragment tab(int where) {
		UpdatesDashbord board = Robolectric.buildActivity(UpdatesDashbord.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdatesDashbord.class).putExtra("where", where)).setup().get();
		idle();
		return (ListFragment) board.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void circularTabOpensLinksMarksThemSeenAndShares() {
		store("Circular", "Exam form circular", "http://gtu.example/forms.pdf");
		store("Circular", "Holiday list", "http://gtu.example/holidays.html");
		ListFragment circular = tab(2);
		ListView list = circular.getListView();
		assertEquals("Circular Updates", text(circular.getView(), R.id.update_title));
		// Rows come back with the most recently stored first, so the second row stored is at
		// position 0.
		assertEquals(asList("Holiday list", "Exam form circular"), texts(list, R.id.msg));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.badge).getVisibility());

		// An HTML link opens in the app's web page activity, while the PDF link at position 1 goes
		// to the system with ACTION_VIEW.
		click(list, 0);
		Intent page = started(circular.getActivity());
		assertEquals(CustomeWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://gtu.example/holidays.html", page.getStringExtra("link"));
		click(list, 1);
		Intent pdf = started(circular.getActivity());
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals(Uri.parse("http://gtu.example/forms.pdf"), pdf.getData());

		// The shared text joins the date, category, title and link.
		longPress(list, 0, "share");
		assertEquals("5/1/2014- Circular Announce\nHoliday list\n Link :http://gtu.example/holidays.html",
				MarksTest.shared(circular.getActivity()));

		// Reopening the list shows both badges gone, since opening each row marked it seen.
		ListView again = tab(2).getListView();
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.badge).getVisibility());
		assertEquals(View.GONE, row(again, 1).findViewById(R.id.badge).getVisibility());
	}

	@Test
	public void studentTabOffersGoToLinkOnLongPress() {
		store("Student", "Scholarship notice", "http://gtu.example/scholarship.html");
		ListFragment student = tab(3);
		assertEquals("Student Updates", text(student.getView(), R.id.update_title));
		longPress(student.getListView(), 0, "go to link");
		assertEquals("http://gtu.example/scholarship.html", started(student.getActivity()).getStringExtra("link"));
		// Following the link from the long-press menu also marks the row seen.
		assertEquals("Y", new DatabaseHandler(student.getActivity()).getAllContacts("Student").get(0).getSeen());
	}

	@Test
	public void menuListsShowTheirRowsOrAPlaceholder() {
		MainUI main = startMain();
		click(menu(main), 6);
		ListFragment college = (ListFragment) content(main);
		assertEquals("College Updates", text(college.getView(), R.id.update_title));
		assertEquals(1, college.getListAdapter().getCount());
		// An empty college list shows one placeholder row with no badge; long-pressing it shows no
		// dialog and starts nothing.
		assertTrue(text(row(college.getListView(), 0), R.id.msg).startsWith("Here you can find latest College updates"));
		assertEquals(View.GONE, row(college.getListView(), 0).findViewById(R.id.badge).getVisibility());
		college.getListView().getChildAt(0).performLongClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		store("Conference", "National conference on AI", "http://gtu.example/ai.html");
		// Menu row 8 is the conference list, which fills from the database.
		click(menu(main), 8);
		ListFragment conference = (ListFragment) content(main);
		assertEquals("Conference Updates", text(conference.getView(), R.id.update_title));
		assertEquals(asList("National conference on AI"), texts(conference.getListView(), R.id.msg));
		longPress(conference.getListView(), 0, "go to link");
		assertEquals("http://gtu.example/ai.html", started(main).getStringExtra("link"));
	}

	@Test
	public void loggedInHomeIsTheNoticeBoard() {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		click(menu(main), 0);
		ListFragment notices = (ListFragment) content(main);
		assertEquals("Notice Board", text(notices.getView(), R.id.update_title));
		// With no notices, the board shows the no-updates text as its only row.
		assertEquals(main.getString(R.string.no_clg_updates), text(row(notices.getListView(), 0), R.id.msg));

		store("Notice", "Sports week from Monday", "http://college.example/sports.html");
		// The user stays logged in, so a new main screen opens straight onto the notice board.
		MainUI again = startMain();
		ListFragment board = (ListFragment) content(again);
		assertEquals(View.VISIBLE, row(board.getListView(), 0).findViewById(R.id.badge).getVisibility());
		click(board.getListView(), 0);
		Intent open = started(again);
		// Notice links open with the system viewer even for an HTML page, unlike circular rows.
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://college.example/sports.html"), open.getData());
		assertEquals("Y", new DatabaseHandler(again).getAllContacts("Notice").get(0).getSeen());
	}
}
