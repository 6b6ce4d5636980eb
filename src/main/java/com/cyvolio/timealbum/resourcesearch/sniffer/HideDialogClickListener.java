/*
 * Dismisses the clipboard dialog when its cancel button is pressed, so the copied links are
 * dropped and no tasks are created.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.DialogInterface;

class HideDialogClickListener implements DialogInterface.OnClickListener {
    final SniffProxyImpl sniffProxy;

    HideDialogClickListener(SniffProxyImpl sniffProxy) {
        this.sniffProxy = sniffProxy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sniffProxy.hideClipboardDialog();
    }
}
