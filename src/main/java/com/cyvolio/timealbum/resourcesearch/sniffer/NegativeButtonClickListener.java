/*
 * Forwards a click on a view to the DialogInterface.OnClickListener stored as the tag of the
 * dialog's right button, passing the dialog and 0 as the button code.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonClickListener implements View.OnClickListener {
	
	final SniffProxyImpl.ClipboardDialog dialog;
	
	NegativeButtonClickListener(final SniffProxyImpl.ClipboardDialog d) {
		this.dialog = d;
	}
	
	@Override
	public void onClick(View view) {
		DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) dialog.rightButton.getTag();
		listener.onClick(dialog, 0);
	}

}
