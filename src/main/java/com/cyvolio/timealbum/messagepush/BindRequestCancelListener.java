/*
 * Dialog button listener that closes the bind-request dialog and then has its handler send a
 * refusal by calling sendResponse(false).
 */
package com.cyvolio.timealbum.messagepush;

import android.content.DialogInterface;

class BindRequestCancelListener implements DialogInterface.OnClickListener
{
	final BindRequestMessageHandler handler;
	
	BindRequestCancelListener(BindRequestMessageHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		handler.sendResponse(false);
	}
}
