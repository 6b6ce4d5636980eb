/*
 * Forwards the bind callbacks for the backup service to its AutoBackupClient: a connection
 * attaches the received binder, and a disconnection releases it so the client's service reference
 * returns to null.
 */
package com.cyvolio.timealbum.service.auto_backup.app_endpoint;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AutoBackupServiceConnection implements ServiceConnection {

	final AutoBackupClient client;

	AutoBackupServiceConnection(AutoBackupClient client) {
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		client.attachService(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		client.releaseService();
	}

}
