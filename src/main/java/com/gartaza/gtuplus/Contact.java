/*
 * Carries one update between DatabaseHandler and the screens that list it. The constructor takes
 * every column except the id.
 */
package com.gartaza.gtuplus;

/**
 * One stored update: a row of one of DatabaseHandler's tables.
 */
public class Contact {
	/**
	 * The constructor leaves this at zero, and getAllContacts sets it from the row's key after
	 * reading the row.
	 */
	int id;
	String name, date, link, code, seen;

	public Contact(String name, String date, String link, String code, String seen) {
		this.name = name;
		this.date = date;
		this.link = link;
		this.code = code;
		this.seen = seen;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getLink() {
		return link;
	}

	public String getCode() {
		return code;
	}

	public String getSeen() {
		return seen;
	}
}
