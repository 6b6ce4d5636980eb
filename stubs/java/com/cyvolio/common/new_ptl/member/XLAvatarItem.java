/*
 * Stand-in for the maker's newer member SDK (com.cyvolio.common.new_ptl.member), which is not
 * public: a type its listener hands over. The app only passes it on, so it holds nothing.
 */
package com.cyvolio.common.new_ptl.member;

public class XLAvatarItem {
}
