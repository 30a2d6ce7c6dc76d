package com.gartaza.gtuplus;

/**
 * One row of the sliding menu: a title, an icon and an optional count.
 */
public class NavDrawerItem {
	public String title;
	public int icon;
	public boolean isCounterVisible = false;
	/**
	 * count is shown as text, and only while isCounterVisible is set.
	 */
	public String count = "0";

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}
}
