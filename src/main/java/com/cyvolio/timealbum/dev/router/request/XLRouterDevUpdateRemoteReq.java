/*
 * Drives the router's auto-update action 2, either starting or cancelling a download depending on
 * the flag from setData. It reports the errno value from the XML reply through onUpdateDevRemote.
 * The command goes out as a GET through the device's request handler. The callback pulls errno out
 * of the reply with a pull parser and maps transport, encoding, parse and I/O failures to -1, -2,
 * -3 and -4.
 */
package com.cyvolio.timealbum.dev.router.request;

import android.util.Xml;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XLRouterDevUpdateRemoteReq extends XLRouterDevRequest
{

	/**
	 * This is false by default, so calling execute without setData sends the cancel command.
	 */
	private boolean download;
	
	public XLRouterDevUpdateRemoteReq(XLRouterDevice reqDev)
	{
		super(reqDev);
		setReqType(1002);
	}
	
	public void setData(boolean b)
	{
		download = b;
	}
	
	@Override
	public void execute()
	{
		StringBuilder builder = new StringBuilder();
		// The cmd value sits between action=2 and function=set; with download true the query
		// becomes fname=system&opt=auto_update&action=2&cmd=download&function=set.
		builder.append("fname=system&opt=auto_update&action=2&cmd=");
		builder.append(download ? "download" : "cancle");
		builder.append("&function=set");
		String cmd = builder.toString();
		getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				try
				{
					// A reply without an errno element is reported as 0.
					int car = 0;
					ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(responseBody);
					new String(responseBody, "UTF-8");
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(tInputStringStream, "utf-8");
					int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                String errno = parser.getName();
                                if (errno.equalsIgnoreCase("errno")) {
                                    // If errno appears more than once, the text of the last one is
                                    // kept.
                                    car = Integer.valueOf(parser.nextText());
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            case XmlPullParser.TEXT:
                                break;
                        }
                        eventType = parser.next();
                    }
					fireListener(car, "", getReqid());
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					fireListener(-2, e.getMessage(), getReqid());
				}
				catch (XmlPullParserException e)
				{
					e.printStackTrace();
					fireListener(-3, e.getMessage(), getReqid());
				}
				catch (IOException e)
				{
					e.printStackTrace();
					fireListener(-4, e.getMessage(), getReqid());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] responseBody)
			{
				fireListener(-1, error.getMessage(), getReqid());
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args)
	{
		// args are read by position as the code, the message and the request id.
		lst.onUpdateDevRemote((Integer)args[0], (String)args[1], (Integer)args[2]);
	}
}
