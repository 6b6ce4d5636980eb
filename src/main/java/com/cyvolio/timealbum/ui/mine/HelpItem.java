/*
 * Plain data holder pairing an icon resource ID with a title.
 */
package com.cyvolio.timealbum.ui.mine;

class HelpItem {

	public int icon;
	public String title;

	public HelpItem(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}
}
