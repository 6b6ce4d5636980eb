/*
 * Runnable that shows the bind-request handler's confirm dialog on the app's current activity. It
 * does nothing when no activity is current.
 */
package com.cyvolio.timealbum.messagepush;

import com.cyvolio.timealbum.TimeAlbumApplication;

class ShowBindRequestTask implements Runnable
{
	final BindRequestMessageHandler handler;
	
	ShowBindRequestTask(BindRequestMessageHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void run() 
	{
		if (TimeAlbumApplication.getInstance().getCurrentActivity() == null)
		{
			return;
		}
		handler.showConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
	}
	
}
