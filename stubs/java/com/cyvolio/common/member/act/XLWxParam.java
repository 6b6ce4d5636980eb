/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member.act): what a third-party login
 * needs to start.
 */
package com.cyvolio.common.member.act;

public class XLWxParam {
	public String mWxAppId;
}
