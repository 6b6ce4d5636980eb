package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.timealbum.ui.account.AccountStateListener;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * Keeps the activity's loggedIn flag in step with the login state after login results and user
 * changes.
 */
class SniffLoginListener extends AccountStateListener
{

	SniffLoginListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	@Override
	public void onLoginResult(int errorCode, XLUserInfo userInfo, Object userData)
	{
		// Reads the current login state instead of relying on the result code errorCode.
		activity.loggedIn = !LoginHelper.getInstance().getUserInfo().isLoggedOut();
	}

	@Override
	public void onUserChanged(int errorCode, Object userData)
	{
		activity.loggedIn = !LoginHelper.getInstance().getUserInfo().isLoggedOut();
	}

	final SniffResultActivity activity;
}
