/*
 * Simple mutable holder for a title, an address and an int priority.
 */
package com.cyvolio.timealbum.dev;

public class DirEntry {
	public String title;
	public String address;
	public int priority;

	public DirEntry(String title, String address, int priority) {
		this.title = title;
		this.address = address;
		this.priority = priority;
	}
}
