/*
 * Dismiss listener that starts the remote download list screen from the stored activity with 0 as
 * its argument, whatever way the dialog was closed.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;

class RemoteListDismissListener implements DialogInterface.OnDismissListener {
	
	final SniffProxyImpl proxy;
	final TABaseActivity activity;
	
	RemoteListDismissListener(final SniffProxyImpl proxy, final TABaseActivity activity) {
		this.proxy = proxy;
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		RemoteDownloadListActivity.start(activity, 0);
	}
}
