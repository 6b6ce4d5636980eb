/*
 * Orders strings in descending natural order. MediaGroups.sortedDateKeys uses it to put newer
 * yyyyMMdd keys first.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareReverse((String) lhs, (String) rhs);
	}

	public int compareReverse(String s1, String s2) {
		return s2.compareTo(s1);
	}

}
