/*
 * Drives the logged-in profile screen end to end. Each test starts the main screen, logs in and
 * opens the profile from the menu, then acts through the static helpers here, which tap rows, fill
 * edit dialogs and return a chosen picture as an activity result. Results are checked in three
 * places: the server's table rows, the user record kept on the device and the visible list. One
 * test turns the service off first and checks that each action gives up and leaves the stored
 * first name unchanged. The grade screens are reached through the same menu once logged in.
 */
package com.gartaza.gtuplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import org.robolectric.shadows.ShadowContentResolver;

public class ProfileTest extends AppTest {

	/**
	 * Menu row 1 is the profile entry; with a user logged in it must open the Dashbord activity,
	 * which opened() returns for further checks.
	 */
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

	/**
	 * createTempFile already makes an empty file, so the copy needs REPLACE_EXISTING or Files.copy
	 * would fail on the existing target; the result is a file Uri to a real PNG taken from the
	 * app's own drawable.
	 */
	static Uri picture() throws Exception {
		File picture = File.createTempFile("avatar", ".png");
		Files.copy(Paths.get("src/main/res/drawable/logo.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Uri.fromFile(picture);
	}

	/** Taps the badge, agrees to change the picture and picks the given one in the chooser. */
	static void choosePicture(Dashbord board, Uri picture) {
		board.findViewById(R.id.avatar_badge).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Picks up the chooser that agreeing in the dialog launched, so the reply below answers
		// that request.
		ShadowActivity.IntentForResult chooser = startedForResult(board);
		shadowOf(board).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}

	@Test
	public void editedFieldsReachTheServerTheStoredUserAndTheList() {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		Dashbord board = openProfile(main);
		ListView personal = tab(board, 0).getListView();
		// Before any edit the badge shows the stored first name, and the personal tab lists PEN,
		// first, middle and last name, college and branch in that order.
		assertEquals("Amit", text(board, R.id.uname_badge));
		assertEquals(asList("110120107001", "Amit", "Rameshbhai", "Patel", "L. D. College of Engineering, Ahmedabad",
				"Computer Engineering"), texts(personal, R.id.row_val));

		// Position 1 is the first-name row; waiting on the list first means the server and
		// stored-user checks below run only after the reply has been handled.
		edit(personal, 1, "Amitkumar");
		waitFor(() -> texts(personal, R.id.row_val).get(1).equals("Amitkumar"));
		assertEquals("Amitkumar", server.row("gtu_student_info", "110120107001").get("f_name"));
		assertEquals("Amitkumar", UserDetails.getUser(main).optString("f_name"));

		// Tab 1 holds the contact fields, with the e-mail at position 0, which is saved to a
		// different server table than the personal fields.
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
		// Positions 0, 4 and 5 are the PEN, college and branch rows; tapping them must raise no
		// new dialog, so the latest dialog stays the one captured before.
		for (int locked : new int[] { 0, 4, 5 })
			click(personal, locked);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a tap on an editable row shows the offline alert instead of the
		// edit dialog.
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
		// No picture is shown until one is chosen.
		assertNull(shown.getDrawable());
		choosePicture(board, picture());

		// The stored link is read only once the server holds a non-empty avatar; the same link
		// must then reach the stored user, the badge on this board and the badge of a freshly
		// opened profile.
		waitFor(() -> !server.row("login_users", "110120107001").get("avatar").isEmpty());
		String link = server.row("login_users", "110120107001").get("avatar");
		waitFor(() -> link.equals(UserDetails.getUser(main).optString("avatar")));
		waitFor(() -> shown.getDrawable() != null);
		ImageView badge = (ImageView) openProfile(main).findViewById(R.id.avatar_badge);
		waitFor(() -> badge.getDrawable() != null);
	}

	@Test
	public void editsUploadAndGradesGiveUpWhenTheServiceIsDown() throws Exception {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		Dashbord board = openProfile(main);
		// From here every request fails, and each gaveUp() checks that the matching action
		// stopped.
		serviceDown();
		edit(tab(board, 0).getListView(), 1, "Amitkumar");
		gaveUp();
		edit(tab(board, 1).getListView(), 0, "amit@college.example");
		gaveUp();
		tab(board, 0);
		choosePicture(board, picture());
		gaveUp();
		// The failed edit left the stored first name as it was before.
		assertEquals("Amit", UserDetails.getUser(main).optString("f_name"));
		click(menu(main), 12);
		gaveUp();
		// Row 12 of the logged-in menu opens the grade screen, whose progress dialog must be
		// closed after the failed fetch.
		assertFalse(((SemDisplay) content(main)).dialog.isShowing());
	}

	@Test
	public void pictureWithoutAFilePathIsNoCrash() {
		// images/1 has a row but no file path column, images/2 the column but no row.
		ShadowContentResolver.registerProviderInternal("pictures.example", new ContentProvider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The end of the Uri path picks the case: images/1 gets a cursor with only a
				// display-name column and one row, images/2 gets a file-path column with no rows.
				boolean first = uri.getPath().endsWith("1");
				MatrixCursor cursor = new MatrixCursor(new String[] { first ? "_display_name" : "_data" });
				if (first)
					cursor.addRow(new Object[] { "avatar.png" });
				return cursor;
			}

			public boolean onCreate() {
				return true;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		Dashbord board = openProfile(main);
		choosePicture(board, Uri.parse("content://pictures.example/images/1"));
		choosePicture(board, Uri.parse("content://pictures.example/images/2"));
		// Neither pick yields a readable file, so nothing is uploaded and the avatar stays empty;
		// reaching this line also shows that neither pick crashed the screen.
		assertEquals("", server.row("login_users", "110120107001").get("avatar"));
	}

	@Test
	public void semesterGradesAreFetchedOnceThenReadFromTheStoredCopy() {
		MainUI main = startMain();
		login(main, "110120107001", "amit123");
		click(menu(main), 12);
		SemDisplay first = (SemDisplay) content(main);
		// The list fills only after the fetch returns; the first semester screen shows four
		// subjects.
		waitFor(() -> first.getListAdapter().getCount() > 0);
		assertEquals("Semester  1 & 2", text(first.getView(), R.id.semTitle));
		assertEquals(4, first.getListAdapter().getCount());
		first.getView().findViewById(R.id.shareMe).performClick();
		assertTrue(MarksTest.shared(main).startsWith("My 1th sem Result\nSubject :110001\nName :Mathematics-I\nGrade :AB\n"));

		// Pointing the base address at port 1 on the local host cuts off the service, so the
		// third-semester screen opened next can fill only from what the first fetch stored on the
		// device.
		Api_web.BASE_URL = "http://localhost:1/";
		click(menu(main), 14);
		SemDisplay third = (SemDisplay) content(main);
		// idle() is used here instead of waitFor, since the rows must be present without any
		// network reply.
		idle();
		assertEquals("Semester 3", text(third.getView(), R.id.semTitle));
		assertEquals(asList("Data Structures", "Digital Logic Design"), texts(third.getListView(), R.id.wc_msg));
		third.getView().findViewById(R.id.shareMe).performClick();
		assertTrue(MarksTest.shared(main).contains("Name :Digital Logic Design\nGrade :BB\n"));
	}
}
