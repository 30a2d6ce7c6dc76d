package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	static UserDetailView search(String pen) {
		MainUI main = startMain();
		click(menu(main), 2);
		MainActivity find = opened(main, MainActivity.class);
		type(find.getWindow().getDecorView(), R.id.penid, pen);
		find.findViewById(R.id.find).performClick();
		UserDetailView detail = opened(find, UserDetailView.class);
		waitFor(() -> detail.findViewById(R.id.udo).isShown());
		return detail;
	}

	static ListView tabList(SearchUserDashbord board, int tab) {
		board.getSupportActionBar().setSelectedNavigationItem(tab);
		idle();
		return ((ListFragment) board.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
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
		assertEquals(asList("badge", "PEN", "First Name", "Middle Name", "Last Name", "College", "Branch"),
				texts(tabList(board, 0), R.id.row_title));
		assertEquals(asList("7.85", "8.10", "8.42", "7.96", "8.55", "8.71", "", ""), texts(tabList(board, 1), R.id.row_val));
		assertEquals("amit.patel@mail.example", texts(tabList(board, 2), R.id.row_val).get(0));
	}

	@Test
	public void unregisteredStudentHasNoProfile() {
		UserDetailView detail = search("110120107002");
		detail.findViewById(R.id.btnProfile).performClick();
		fetchUserDetail fetch = opened(detail, fetchUserDetail.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Ooops!!! User is not registered with GTU PLUS yet...", ShadowToast.getTextOfLatestToast());
		assertFalse(fetch.isFinishing());
		assertNull(shadowOf(fetch).getNextStartedActivity());
	}
}
