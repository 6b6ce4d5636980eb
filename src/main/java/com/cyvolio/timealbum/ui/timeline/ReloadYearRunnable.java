/*
 * Deferred task that asks the collection to load the given year's data when it runs.
 */
package com.cyvolio.timealbum.ui.timeline;

class ReloadYearRunnable implements Runnable {

	final CalendarCollection collection;
	final int year;

	ReloadYearRunnable(CalendarCollection collection, int year) {
		this.collection = collection;
		this.year = year;
	}

	@Override
	public void run() {
		collection.loadYear(year);
	}
}
