/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member.act): what a Weibo login needs to
 * start.
 */
package com.cyvolio.common.member.act;

public class XLSinaParam {
	public String mSinaAppId;
	public String mRedirectUrl;
}
