/*
 * Searches for a PEN from menu row 2 and checks the detail screen. It then presses the profile
 * button, which opens a fetch activity; for a registered user it finishes into the searched user's
 * tabbed dashboard, and for an unregistered one it stays open with a toast. A last test turns the
 * service off and checks that both steps give up.
 */
package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/**
	 * Waits until the udo view is shown, which marks the detail reply as handled.
	 */
	static UserDetailView search(String pen) {
		UserDetailView detail = findPen(2, MainActivity.class, pen, UserDetailView.class);
		waitFor(() -> detail.findViewById(R.id.udo).isShown());
		return detail;
	}

	@Test
	public void searchedStudentShowsDetailsAndProfileTabs() {
		UserDetailView detail = search("110120107001");
		assertEquals("Amit Rameshbhai Patel", text(detail, R.id.uname));
		assertEquals("L. D. College of Engineering, Ahmedabad", text(detail, R.id.clg));
		assertEquals("Computer Engineering", text(detail, R.id.branch));

		detail.findViewById(R.id.btnProfile).performClick();
		fetchUserDetail fetch = opened(detail, fetchUserDetail.class);
		waitFor(fetch::isFinishing);
		SearchUserDashbord board = opened(fetch, SearchUserDashbord.class);

		assertEquals("Amit", text(board, R.id.uname_badge));
		// The searched profile starts with a badge row, ahead of the same personal fields the
		// user's own profile shows.
		assertEquals(asList("badge", "PEN", "First Name", "Middle Name", "Last Name", "College", "Branch"),
				texts(tab(board, 0).getListView(), R.id.row_title));
		// Tab 1 has eight grade rows, and the last two are empty.
		assertEquals(asList("7.85", "8.10", "8.42", "7.96", "8.55", "8.71", "", ""), texts(tab(board, 1).getListView(), R.id.row_val));
		assertEquals("amit.patel@mail.example", texts(tab(board, 2).getListView(), R.id.row_val).get(0));
	}

	@Test
	public void unregisteredStudentHasNoProfile() {
		UserDetailView detail = search("110120107002");
		detail.findViewById(R.id.btnProfile).performClick();
		fetchUserDetail fetch = opened(detail, fetchUserDetail.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Ooops!!! User is not registered with GTU PLUS yet...", ShadowToast.getTextOfLatestToast());
		// When the user has no profile, the fetch screen stays open and starts nothing.
		assertFalse(fetch.isFinishing());
		assertNull(shadowOf(fetch).getNextStartedActivity());
	}

	@Test
	public void detailsAndProfileGiveUpWhenTheServiceIsDown() {
		UserDetailView detail = search("110120107001");
		serviceDown();
		detail.findViewById(R.id.btnProfile).performClick();
		fetchUserDetail fetch = opened(detail, fetchUserDetail.class);
		gaveUp();
		assertFalse(fetch.dialog.isShowing());
		// A new search after the outage must also give up and hide its progress bar.
		UserDetailView again = findPen(2, MainActivity.class, "110120107001", UserDetailView.class);
		gaveUp();
		assertFalse(again.findViewById(R.id.pbud).isShown());
	}
}
