/*
 * Follows a searched student to the marks screen, each semester's grades and the mid-semester
 * marks form. It checks the texts shown, the text handed to the share chooser, and the placeholder
 * row for a PEN without data. It also checks that each page gives up and closes its progress
 * indicator when the service is down.
 */
package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class MarksTest extends AppTest {

	/** The text the chooser that activity started last would share. */
	static String shared(android.app.Activity activity) {
		// A share goes through a chooser intent, and the text is in the intent wrapped as
		// EXTRA_INTENT, so both layers are read.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void marksShowSpisAndEachSemestersGrades() {
		UserDetailView detail = SearchTest.search("110120107001");
		detail.findViewById(R.id.btnMarks).performClick();
		UserMarks marks = opened(detail, UserMarks.class);
		// The test treats udo becoming visible as the end of loading.
		waitFor(() -> marks.findViewById(R.id.udo).isShown());
		assertEquals("Amit Rameshbhai Patel", text(marks, R.id.uname));
		assertEquals("Computer Engineering", text(marks, R.id.brname));
		assertEquals("L. D. College of Engineering, Ahmedabad", text(marks, R.id.clgname));
		assertEquals("8.42", text(marks, R.id.spi3));
		assertEquals("8.71", text(marks, R.id.spi6));

		marks.findViewById(R.id.spibtn1).performClick();
		UserSemDetails first = opened(marks, UserSemDetails.class);
		// getListAdapter stays null until the page sets an adapter, so a non-null adapter marks a
		// loaded list.
		waitFor(() -> first.getListAdapter() != null);
		assertEquals("Semester  1 & 2", text(first, R.id.semTitle));
		// The first button covers semesters 1 and 2 together, so subjects of both appear in one
		// list.
		assertEquals(asList("Mathematics-I", "Elements of Electrical Engineering", "Computer Programming & Utilization",
				"Mathematics-II"), texts(first.getListView(), R.id.wc_msg));

		marks.findViewById(R.id.spibtn3).performClick();
		UserSemDetails third = opened(marks, UserSemDetails.class);
		waitFor(() -> third.getListAdapter() != null);
		assertEquals("Semester 3", text(third, R.id.semTitle));
		// Here grades are read from wc_title, while the subject names above came from wc_msg.
		assertEquals(asList("AB", "BB"), texts(third.getListView(), R.id.wc_title));
		third.findViewById(R.id.shareMe).performClick();
		// Each subject adds its code, name and grade, then a line of "=" signs. A longer separator
		// and the signature close the text.
		assertEquals("110120107001's3th sem Result\nSubject :130701\nName :Data Structures\nGrade :AB\n===========\n"
				+ "Subject :130702\nName :Digital Logic Design\nGrade :BB\n===========\n"
				+ "================\n\t- By gradeshare.example", shared(third));
	}

	@Test
	public void marksPagesGiveUpWhenTheServiceIsDown() {
		UserDetailView detail = SearchTest.search("110120107001");
		// The service goes down only after the search, so the search still succeeds and only the
		// marks pages fail.
		serviceDown();
		detail.findViewById(R.id.btnMarks).performClick();
		UserMarks marks = opened(detail, UserMarks.class);
		gaveUp();
		// Once the page gives up, the pbud view must no longer be shown.
		assertFalse(marks.findViewById(R.id.pbud).isShown());
		marks.findViewById(R.id.spibtn3).performClick();
		UserSemDetails third = opened(marks, UserSemDetails.class);
		gaveUp();
		assertFalse(third.dialog.isShowing());
		// Row 3 of the visitor menu opens the mid-marks form.
		MidMarksView mid = findPen(3, MidMarks.class, "110120107001", MidMarksView.class);
		gaveUp();
		assertFalse(mid.dialog.isShowing());
	}

	/**
	 * Opens the mid-marks page for a PEN through menu row 3 and waits until its list is filled.
	 */
	static MidMarksView midMarks(String pen) {
		MidMarksView view = findPen(3, MidMarks.class, pen, MidMarksView.class);
		waitFor(() -> view.getListAdapter() != null);
		return view;
	}

	@Test
	public void midMarksListAndShareTheirSummary() {
		MidMarksView view = midMarks("110120107001");
		assertEquals("Last Mid Marks", text(view, R.id.semTitle));
		assertEquals(asList("Compiler Design", "Software Engineering", "Mobile Computing"),
				texts(view.getListView(), R.id.wc_msg));
		assertEquals(asList("outof : 30", "outof : 30", "outof : 30"), texts(view.getListView(), R.id.wc_footer));
		assertEquals(asList("24", "27", "21"), texts(view.getListView(), R.id.wc_title));

		// Row 1 is pressed, yet the shared text starts with the first subject and includes the
		// last, so share sends the whole list.
		longPress(view.getListView(), 1, "share");
		String text = shared(view);
		assertTrue(text, text.startsWith("My Mid ResultCompiler Design\noutof : 30\nobtain : 24\n"));
		assertTrue(text, text.contains("Mobile Computing\noutof : 30\nobtain : 21\n"));
	}

	@Test
	public void penWithoutMidMarksShowsNoDataRow() {
		// The test data has no mid marks for this PEN, so the page shows a single placeholder row.
		MidMarksView view = midMarks("120170111003");
		assertEquals(asList("No Data Found"), texts(view.getListView(), R.id.wc_msg));
		assertEquals(asList(view.getString(R.string.NO_MID_DATA)), texts(view.getListView(), R.id.wc_footer));
	}
}
