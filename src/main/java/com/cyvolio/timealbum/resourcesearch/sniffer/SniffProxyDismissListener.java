/*
 * Dismiss listener bound to a sniff proxy whose handler is empty, so closing the dialog does
 * nothing here.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.DialogInterface;

class SniffProxyDismissListener implements DialogInterface.OnDismissListener {

	final SniffProxyImpl proxy;
	
	SniffProxyDismissListener(SniffProxyImpl proxy) {
		this.proxy = proxy;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
}
