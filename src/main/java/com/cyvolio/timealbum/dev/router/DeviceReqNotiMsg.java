/*
 * Bundles one listener notification: the request that fires it, the listeners that should receive
 * it, and the event arguments. The handler passes the arguments on to fireEvent unchanged.
 */
package com.cyvolio.timealbum.dev.router;

import com.cyvolio.timealbum.dev.XLDeviceListener;

import java.util.List;

class DeviceReqNotiMsg
{
	public XLRouterDevRequest sender = null;
	public List<XLDeviceListener> listenerList = null;
	public Object[] msgs = null;
	
	public DeviceReqNotiMsg(XLRouterDevRequest aSender, List<XLDeviceListener> receiverList, Object... message)
	{
		sender = aSender;
		listenerList = receiverList;
		msgs = message;
	}
}
