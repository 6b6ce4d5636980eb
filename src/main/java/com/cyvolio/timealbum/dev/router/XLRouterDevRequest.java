/*
 * Base for router requests. It holds the target device, the request type that selects the URL
 * path, and the request's own listener list. Subclasses implement execute and fireEvent.
 * fireListener merges the device's listeners into the list and posts a message, so the handler
 * calls fireEvent once per listener.
 */
package com.cyvolio.timealbum.dev.router;

import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.httpbase.XLHttpRequestBase;

import java.util.LinkedList;
import java.util.List;

/**
 * 路由器请求
 */
public abstract class XLRouterDevRequest extends XLHttpRequestBase
{
	protected final static int PROTOCAL_REQUEST = 1001;
	protected final static int PROTOCAL_LOGIN_REQUEST = 1002; //协议登陆请求
	protected final static int DLNA_REQUEST     = 100;
	protected final static int DLNA_PING_REQUEST     = 101;
	
	/**
	 * Defaults to PROTOCAL_REQUEST, which genReqUrl maps to /protocol.csp.
	 */
	private int mRequestType = PROTOCAL_REQUEST; //请求类型，默认为协议请求
	private XLRouterDevice mDev = null;
	private LinkedList<XLDeviceListener> mLsts = new LinkedList<XLDeviceListener>();
	
	
	protected XLRouterDevRequest(XLRouterDevice dev)
	{
		mDev = dev;
	}
	
	@Override
	abstract public void execute();
	abstract public void fireEvent(XLDeviceListener lsn, Object... msgObj);
	
	protected void fireListener(Object... msgObj)
	{
		// Device listeners are added to mLsts only if absent, so firing several times never
		// duplicates a listener. Once added, they stay attached.
		List<XLDeviceListener> lsners = new LinkedList<XLDeviceListener>();
		mDev.copyListeners(lsners);
		for (XLDeviceListener lsn : lsners)
		{
			if (!mLsts.contains(lsn))
			{
				mLsts.add(lsn);
			}
		}
		
		// The message carries mLsts itself, not a copy. Attaches or detaches made before the
		// handler runs therefore change who is notified.
		DeviceReqNotiMsg msg = new DeviceReqNotiMsg(this, mLsts, msgObj);
		mDev.getReqHandler().getMainHandler().obtainMessage(XLRouterDevReqHandler.DEVICE_REQ_MSG, (Object)msg).sendToTarget();
	}
	
	protected XLRouterDevice getReqDev()
	{
		return mDev;
	}

	protected void setReqType(int type)
	{
		mRequestType = type;
	}
	
	protected int getReqType(){
		return mRequestType;
	}
	
	/**
	 * 添加监听者
	 */
	public boolean attachListener(XLDeviceListener lst)
	{
		boolean bSuccess = false;
		
		// Returns false for a null listener or one already attached. Otherwise it adds the
		// listener and returns true.
		if (lst != null && mLsts != null && !mLsts.contains(lst)) 
		{
			mLsts.add(lst);
			bSuccess = true;
		}
		
		return bSuccess;
	}
	
	/**
	 * 删除监听者。
	 */
	public void detachListener(XLDeviceListener lst)
	{
		if (lst != null) 
		{
			mLsts.remove(lst);
		}
	}
	public void detachAllListener()
	{
		mLsts.clear();
	}
}
