/*
 * Logs in through MainUI's menu against the replacement web service. It then checks the stored
 * login state, the menu rows and the content each action leads to. It covers a student login and
 * logout, a wrong password, a dead service, and a faculty account.
 */
package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void studentLogsInWithGcmIdAndLogsOut() throws Exception {
		MainUI main = startMain();
		SharedPreferences gcm = main.getSharedPreferences("GCM", Context.MODE_PRIVATE);
		// Registration runs on a background thread, so the test waits for the stored id before
		// logging in.
		waitFor(() -> !gcm.getString(LoginActivity.PROPERTY_REG_ID, "").isEmpty());

		login(main, "110120107001", "amit123");

		assertTrue(UserDetails.is_logged(main));
		assertEquals("110120107001", UserDetails.getUserPen(main));
		// The service's stored row for this PEN must hold the same GCM id as the device's
		// preference, which shows that login sent the id along.
		waitFor(() -> gcm.getString(LoginActivity.PROPERTY_REG_ID, "").equals(server.row("login_users", "110120107001").get("gcmId")));
		List<String> rows = texts(menu(main), R.id.title);
		// A student gets 22 rows: Sem 1 to Sem 8 at positions 12 to 19, followed by Logout and
		// About.
		assertEquals(22, rows.size());
		assertEquals("Sem 1", rows.get(12));
		assertEquals("Sem 8", rows.get(19));
		assertEquals("Logout", rows.get(20));
		assertEquals("About", rows.get(21));
		assertEquals("Amit", text(main, R.id.uname_badge));
		assertTrue(main.findViewById(R.id.menu_frame).isShown());

		// Row 20 is Logout. Afterwards the menu returns to the visitor rows and the content to the
		// login form.
		click(menu(main), 20);
		assertFalse(UserDetails.is_logged(main));
		assertEquals(StartTest.VISITOR_MENU, texts(menu(main), R.id.title));
		assertTrue(content(main) instanceof LoginActivity);
	}

	@Test
	public void wrongPasswordOrDeadServiceToastsAndStoresNothing() {
		MainUI main = startMain();
		login(main, "110120107001", "wrong");
		assertEquals("Not Valid User. Try Again...", ShadowToast.getTextOfLatestToast());
		// This works after startup because Api_web builds every URL from BASE_URL at the moment of
		// the call.
		serviceDown();
		login(main, "110120107001", "amit123");
		gaveUp();
		assertFalse(UserDetails.is_logged(main));
		// A failed login must leave no stored user at all.
		assertNull(UserDetails.getUser(main));
	}

	@Test
	public void facultyRowsOpenSendNoticeAboutAndLogout() {
		MainUI main = startMain();
		login(main, "kiran.joshi@mail.example", "kiran123");
		List<String> rows = texts(menu(main), R.id.title);
		// A faculty menu is shorter: its role rows end with Send Notice at 12, Logout at 13 and
		// About at 14.
		assertEquals(15, rows.size());
		assertEquals(asList("Send Notice", "Logout", "About"), rows.subList(12, 15));

		click(menu(main), 12);
		assertTrue(content(main) instanceof SendNoty);
		assertTrue(content(main).getView().findViewById(R.id.noty_d).isShown());
		// Opening About keeps the user logged in; only Logout clears the login.
		click(menu(main), 14);
		assertTrue(content(main) instanceof AboutMe);
		assertTrue(UserDetails.is_logged(main));
		click(menu(main), 13);
		assertFalse(UserDetails.is_logged(main));
		assertTrue(content(main) instanceof LoginActivity);
	}
}
