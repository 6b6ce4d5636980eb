/*
 * Selection contract that EditModeProxy implements: selected positions are toggled and queried
 * against a whole set of valid positions, which is set or grown from a Set or a count.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.support.annotation.NonNull;

import java.util.Set;

public interface ISelectedSet {

	boolean isInSelectedMode();

	@NonNull Set<Integer> getSelectedSet();

	boolean isSelected(int position);

	void togglePosition(int position);

	void clearSelection();

	void selectAll();

	void initWholeSet(Set<Integer> wholeSet);

	void appendWholeSet(Set<Integer> integers);

	void initWholeSet(int count);

	void appendWholeSet(int count);

	boolean isAllSelected();

}
