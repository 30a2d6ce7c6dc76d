/*
 * Stores updates in SQLite with one identically shaped table per name in TABLES. Every method
 * takes the table name and splices it into SQL, so the name must be one of those. addContact
 * inserts a row, getAllContacts returns a table newest first, and setSeen marks one row with "Y".
 */
package com.gartaza.gtuplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the updates that arrive as notifications, one table per list, newest first.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "gtuplus";
	/**
	 * onUpgrade does nothing, so raising this number would leave the existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String[] TABLES = { "Results", "Circular", "Student", "Notice", "College", "TP",
			"Conference", "Marksheet", "Convocation" };

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file is first created, so a name added to TABLES later
		// gets no table on a database that already exists.
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, "
					+ "link TEXT, code TEXT, seen TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addContact(Contact contact, String table) {
		ContentValues values = new ContentValues();
		values.put("name", contact.getName());
		values.put("date", contact.getDate());
		values.put("link", contact.getLink());
		values.put("code", contact.getCode());
		values.put("seen", contact.getSeen());
		// The id column is left out so that AUTOINCREMENT assigns it.
		getWritableDatabase().insert(table, null, values);
	}

	public List<Contact> getAllContacts(String table) {
		List<Contact> contacts = new ArrayList<Contact>();
		// Ordering by id DESC puts the most recently inserted row first. For example, ids 1, 2 and
		// 3 come back as 3, 2, 1.
		Cursor cursor = getReadableDatabase().query(table,
				new String[] { "id", "name", "date", "link", "code", "seen" }, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			// Column indexes follow the projection above: 0 is id, 1 is name, and so on through 5,
			// which is seen.
			Contact contact = new Contact(cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5));
			contact.id = cursor.getInt(0);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/** Opens the database again when needed, so it works after close(). */
	public void setSeen(int id, String table) {
		ContentValues values = new ContentValues();
		values.put("seen", "Y");
		// Matches on the primary key, so at most one row changes; an unknown id changes nothing.
		getWritableDatabase().update(table, values, "id = ?", new String[] { String.valueOf(id) });
	}
}
