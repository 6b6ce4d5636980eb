/*
 * Dialog button listener that closes the bind-request dialog and then has its handler send an
 * acceptance by calling sendResponse(true).
 */
package com.cyvolio.timealbum.messagepush;

import android.content.DialogInterface;

class BindRequestConfirmListener implements DialogInterface.OnClickListener
{
	final BindRequestMessageHandler handler;
	
	BindRequestConfirmListener(BindRequestMessageHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		handler.sendResponse(true);
	}
}
