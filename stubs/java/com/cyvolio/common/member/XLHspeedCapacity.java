/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member): the user's high-speed channel
 * quota, in bytes.
 */
package com.cyvolio.common.member;

public class XLHspeedCapacity {
	public long used_capacity;
	public long total_capacity;
}
