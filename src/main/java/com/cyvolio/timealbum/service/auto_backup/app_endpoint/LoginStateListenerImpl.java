/*
 * Relays account changes from LoginHelper to the bound backup service. A successful login (result
 * 0) sends an XLUserAIDL built from the session id and user id, and a result-0 user change sends
 * an empty user. Both do nothing while the client is unbound, so a login that happens before
 * binding is not replayed here.
 */
package com.cyvolio.timealbum.service.auto_backup.app_endpoint;

import android.os.RemoteException;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.ui.account.AccountStateListener;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginStateListenerImpl extends AccountStateListener {

    final AutoBackupClient client;

    LoginStateListenerImpl(AutoBackupClient client) {
        this.client = client;
    }

	@Override
	public void onLoginResult(int result, XLUserInfo userInfo, Object data) {
		if (result == 0) {
			XLLog.d(AutoBackupClient.TAG, "login success");
			if (!(client.service == null)) {
				try {
					// The session id and user id are read fresh from LoginHelper; the userInfo
					// argument is not used.
					XLUserAIDL user = new XLUserAIDL(LoginHelper.getInstance().getUserInfo().getSessionId(), LoginHelper.getInstance().getUserInfo().getUserId());
					XLLog.d(AutoBackupClient.TAG, "mAIDLService.userChanged(user) , user ->" + user);
					client.service.setUser(user);
				} catch (RemoteException e) {
					e.printStackTrace();
					XLLog.warn(AutoBackupClient.TAG, "mAIDLService.userChanged(null); fail , RemoteException:" + e);
				}
			}
		}
	}

	@Override
	public void onUserChanged(int result, Object data) {
		if (result == 0) {
			XLLog.d(AutoBackupClient.TAG, "logout success");
			if (!(client.service == null)) {
				try {
					// The log treats this callback as a logout, so an empty user is sent to clear
					// the service's credentials.
					client.service.setUser(XLUserAIDL.createEmpty());
				} catch (RemoteException e) {
					e.printStackTrace();
					XLLog.warn(AutoBackupClient.TAG, "mAIDLService.userChanged(null); fail , RemoteException:" + e);
				}
			}
		}
	}

}
