/*
 * Gets and sets one of three sort orders: time ascending, time descending, or file name.
 */
package com.cyvolio.timealbum.ui.video;

public interface Sortable {
	public enum SortType {
		Time_Asc, Time_Desc, FileName;
	}

	void setSortType(SortType type);

	SortType getSortType();
}
