/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member): the user's offline-space quota,
 * in bytes.
 */
package com.cyvolio.common.member;

public class XLLixianCapacity {
	public long used_capacity;
	public long total_capacity;
}
