/*
 * Walks through the registration form opened from the visitor's profile entry. A PEN is typed,
 * Next starts an account picker whose reply fills the e-mail, and the server's lookup then fills
 * the rest of the form or opens it for typing; Send submits it. The tests cover a known student, a
 * PEN that is already registered, an unknown PEN that gets the full form, a faculty sign-up
 * without a PEN, the toasts raised by local checks and giving up when the service is down. Results
 * are read back from the server's login_users rows and, in the first test, by logging in.
 */
package com.gartaza.gtuplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	/**
	 * For a visitor, menu row 1 shows a screen whose link leads to the registration activity.
	 */
	static UserRegView openForm() {
		MainUI main = startMain();
		click(menu(main), 1);
		content(main).getView().findViewById(R.id.link).performClick();
		return opened(main, UserRegView.class);
	}

	/** Types the PEN, presses Next and picks the account the chooser offers. */
	static void next(UserRegView reg, String pen) {
		type(reg.getWindow().getDecorView(), R.id.penid, pen);
		reg.findViewById(R.id.btnNextReg).performClick();
		// Next starts the account picker for a result; answering it with an account name fills the
		// e-mail field, as the first test checks.
		ShadowActivity.IntentForResult picker = startedForResult(reg);
		shadowOf(reg).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "someone@mail.example"));
		idle();
	}

	/**
	 * Types the phone, the password and its repeat in that order before Send; callers set any
	 * other fields beforehand.
	 */
	static void fill(UserRegView reg, String pass, String again) {
		type(reg.getWindow().getDecorView(), R.id.phno, "9825000099");
		type(reg.getWindow().getDecorView(), R.id.reg_password, pass);
		type(reg.getWindow().getDecorView(), R.id.reg_password_re, again);
		reg.findViewById(R.id.send).performClick();
		idle();
	}

	@Test
	public void studentWithKnownPenRegistersAndLogsIn() {
		UserRegView reg = openForm();
		assertTrue(reg.findViewById(R.id.penview).isShown());
		next(reg, "110120107002");
		waitFor(() -> reg.findViewById(R.id.nextview).isShown());
		// A PEN the server knows fills the first and last name from its reply.
		assertEquals("Neha", text(reg, R.id.from));
		assertEquals("Shah", text(reg, R.id.noty_d));
		assertEquals("someone@mail.example", text(reg, R.id.reg_email));
		// Drawing the screen runs the form's slide-in, which must not handle the reply again.
		View screen = reg.getWindow().getDecorView();
		type(screen, R.id.noty_t, "J.");
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals("J.", text(reg, R.id.noty_t));

		fill(reg, "neha123", "neha123");
		waitFor(() -> text(reg, R.id.regnotice).equals(reg.getString(R.string.regsuccess)));
		// A PEN sign-up is stored with the type student, and the new password then works for
		// login.
		assertEquals("student", server.row("login_users", "110120107002").get("type"));

		MainUI main = startMain();
		login(main, "110120107002", "neha123");
		assertTrue(UserDetails.is_logged(main));
		assertEquals("Neha", text(main, R.id.uname_badge));
	}

	@Test
	public void formChecksToastBeforeSending() {
		UserRegView reg = openForm();
		// A five-digit PEN fails the format check before any request is sent.
		next(reg, "12345");
		assertEquals("Please Enter Valid PEN Format...", ShadowToast.getTextOfLatestToast());

		next(reg, "110120107002");
		waitFor(() -> reg.findViewById(R.id.nextview).isShown());
		// A single space counts as an empty e-mail, so Send stops at the fill-all-fields toast.
		type(reg.getWindow().getDecorView(), R.id.reg_email, " ");
		fill(reg, "a", "a");
		assertEquals("Please Fill All Field", ShadowToast.getTextOfLatestToast());

		type(reg.getWindow().getDecorView(), R.id.reg_email, "neha@mail.example");
		fill(reg, "neha123", "neha124");
		assertEquals("Password Doesn't Match...!", ShadowToast.getTextOfLatestToast());
		// None of the failed checks sent anything, so the server holds no row for this PEN.
		assertNull(server.row("login_users", "110120107002"));
	}

	@Test
	public void lookupAndRegistrationGiveUpWhenTheServiceIsDown() {
		UserRegView reg = openForm();
		next(reg, "110120107002");
		waitFor(() -> reg.findViewById(R.id.nextview).isShown());
		serviceDown();
		fill(reg, "neha123", "neha123");
		gaveUp();
		assertFalse(reg.dialog.isShowing());

		// A second form built directly covers the lookup step too, since the first form had
		// already passed it before the service went down.
		UserRegView other = Robolectric.buildActivity(UserRegView.class).setup().get();
		next(other, "110120107002");
		gaveUp();
		// pr must be hidden once the lookup gives up.
		assertFalse(other.pr.isShown());
	}

	@Test
	public void registeredPenIsRefusedAndUnknownPenGetsTheFullForm() {
		UserRegView reg = openForm();
		// This PEN is already registered, so the form stops with the already-registered notice and
		// hides Next and the rest of the form.
		next(reg, "110120107001");
		waitFor(() -> text(reg, R.id.regnotice).equals(reg.getString(R.string.regalready)));
		assertFalse(reg.findViewById(R.id.btnNextReg).isShown());
		assertFalse(reg.findViewById(R.id.nextview).isShown());

		UserRegView other = Robolectric.buildActivity(UserRegView.class).setup().get();
		idle();
		next(other, "130170107777");
		waitFor(() -> other.findViewById(R.id.nextview).isShown());
		// An unknown PEN shows the degree picker and leaves the name empty for the user to type.
		assertTrue(other.findViewById(R.id.degree_cat).isShown());
		assertEquals("", text(other, R.id.from));
		((Spinner) other.findViewById(R.id.degree_cat)).setSelection(1);
		// Degree position 1 is stored as BE; the test picks no college or branch here, yet the
		// stored row carries both.
		idle();
		type(other.getWindow().getDecorView(), R.id.from, "Jay");
		type(other.getWindow().getDecorView(), R.id.noty_t, "M");
		type(other.getWindow().getDecorView(), R.id.noty_d, "Vyas");
		fill(other, "jay123", "jay123");
		waitFor(() -> text(other, R.id.regnotice).equals(other.getString(R.string.regsuccess)));
		Map<String, String> user = server.row("login_users", "130170107777");
		assertEquals("BE", user.get("degree"));
		assertEquals("Government Engineering College, Gandhinagar", user.get("clg"));
		assertEquals("Computer Engineering", user.get("br"));
	}

	@Test
	public void facultyRegistrationSendsDegreeCollegeAndBranch() {
		UserRegView reg = openForm();
		((Spinner) reg.findViewById(R.id.usercat)).setSelection(1);
		// User type position 1 is faculty, which hides the PEN step.
		idle();
		assertFalse(reg.findViewById(R.id.penview).isShown());
		((Spinner) reg.findViewById(R.id.degree_cat)).setSelection(2);
		// Degree position 2 is stored as ME; idle() lets the degree choice take effect before the
		// college and branch pickers are set.
		idle();
		((Spinner) reg.findViewById(R.id.clg_list)).setSelection(1);
		((Spinner) reg.findViewById(R.id.br_list)).setSelection(3);
		idle();
		type(reg.getWindow().getDecorView(), R.id.from, "Mira");
		type(reg.getWindow().getDecorView(), R.id.noty_t, "R");
		type(reg.getWindow().getDecorView(), R.id.noty_d, "Trivedi");
		type(reg.getWindow().getDecorView(), R.id.reg_email, "mira@mail.example");
		fill(reg, "mira123", "mira123");
		waitFor(() -> text(reg, R.id.regnotice).equals(reg.getString(R.string.regsuccess)));

		// A faculty row is keyed by its e-mail rather than by a PEN.
		Map<String, String> user = server.row("login_users", "mira@mail.example");
		assertEquals("faculty", user.get("type"));
		assertEquals("ME", user.get("degree"));
		assertEquals("Government Engineering College, Surat", user.get("clg"));
		assertEquals("Civil Engineering", user.get("br"));
	}
}
