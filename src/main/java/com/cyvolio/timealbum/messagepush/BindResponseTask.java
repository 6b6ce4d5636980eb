/*
 * Runnable that acts on a bind response held by its handler. When the user is not logged out and
 * the response's accept value reads as true, it asks the device manager to bind the response's
 * device to the current user id and session, under the device's default formatted name.
 */
package com.cyvolio.timealbum.messagepush;

import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class BindResponseTask implements Runnable
{
	final BindResponseMessageHandler handler;
	
	BindResponseTask(BindResponseMessageHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void run() 
	{
		if (!LoginHelper.getInstance().getUserInfo().isLoggedOut())
		{
			if (Boolean.valueOf(handler.response.accept))
			{
				RequestOfDeviceManager.getInstance().bindDevice(handler.response.deviceId, 
																LoginHelper.getInstance().getUserInfo().getUserId(), 
																LoginHelper.getInstance().getUserInfo().getSessionId(), 
																DeviceNameFormatter.getDefaultName(handler.response.deviceId));
			}
		}
	}
	
}
