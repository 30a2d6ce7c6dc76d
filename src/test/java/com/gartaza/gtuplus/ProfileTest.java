package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTest {

	static Dashbord openProfile(MainUI main) {
		click(menu(main), 1);
		return opened(main, Dashbord.class);
	}

	/** Taps the row, types into the edit dialog and presses Ok. */
	static void edit(ListView list, int position, String value) {
		click(list, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void editedFieldsReachTheServerTheStoredUserAndTheList() {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		Dashbord board = openProfile(main);
		ListView personal = tab(board, 0).getListView();
		assertEquals("Amit", text(board, R.id.uname_badge));
		assertEquals(asList("110120107001", "Amit", "Rameshbhai", "Patel", "L. D. College of Engineering, Ahmedabad",
				"Computer Engineering"), texts(personal, R.id.row_val));

		edit(personal, 1, "Amitkumar");
		waitFor(() -> texts(personal, R.id.row_val).get(1).equals("Amitkumar"));
		assertEquals("Amitkumar", server.row("gtu_student_info", "110120107001").get("f_name"));
		assertEquals("Amitkumar", UserDetails.getUser(main).optString("f_name"));

		ListView other = tab(board, 1).getListView();
		assertEquals("amit.patel@mail.example", texts(other, R.id.row_val).get(0));
		edit(other, 0, "amit@college.example");
		waitFor(() -> texts(other, R.id.row_val).get(0).equals("amit@college.example"));
		assertEquals("amit@college.example", server.row("login_users", "110120107001").get("email"));
		assertEquals("amit@college.example", UserDetails.getUser(main).optString("email"));
	}

	@Test
	public void lockedRowsAndOfflineEditsOpenNoEditDialog() {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		ListView personal = tab(openProfile(main), 0).getListView();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		for (int locked : new int[] { 0, 4, 5 })
			click(personal, locked);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		click(personal, 1);
		assertEquals("Oops!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void newPictureIsUploadedStoredAndShown() throws Exception {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		Dashbord board = openProfile(main);
		ImageView shown = (ImageView) board.findViewById(R.id.avatar_badge);
		assertNull(shown.getDrawable());
		shown.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult chooser = startedForResult(board);
		File picture = File.createTempFile("avatar", ".png");
		Files.copy(Paths.get("src/main/res/drawable/logo.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(board).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		waitFor(() -> !server.row("login_users", "110120107001").get("avatar").isEmpty());
		String link = server.row("login_users", "110120107001").get("avatar");
		waitFor(() -> link.equals(UserDetails.getUser(main).optString("avatar")));
		waitFor(() -> shown.getDrawable() != null);
		ImageView badge = (ImageView) openProfile(main).findViewById(R.id.avatar_badge);
		waitFor(() -> badge.getDrawable() != null);
	}

	@Test
	public void semesterGradesAreFetchedOnceThenReadFromTheStoredCopy() {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		click(menu(main), 12);
		SemDisplay first = (SemDisplay) content(main);
		waitFor(() -> first.getListAdapter().getCount() > 0);
		assertEquals("Semester  1 & 2", text(first.getView(), R.id.semTitle));
		assertEquals(4, first.getListAdapter().getCount());
		first.getView().findViewById(R.id.shareMe).performClick();
		assertTrue(MarksTest.shared(main).startsWith("My 1th sem Result\nSubject :110001\nName :Mathematics-I\nGrade :AB\n"));

		Api_web.BASE_URL = "http://localhost:1/";
		click(menu(main), 14);
		SemDisplay third = (SemDisplay) content(main);
		idle();
		assertEquals("Semester 3", text(third.getView(), R.id.semTitle));
		assertEquals(asList("Data Structures", "Digital Logic Design"), texts(third.getListView(), R.id.wc_msg));
		third.getView().findViewById(R.id.shareMe).performClick();
		assertTrue(MarksTest.shared(main).contains("Name :Digital Logic Design\nGrade :BB\n"));
	}
}
