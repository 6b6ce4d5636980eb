/*
 * Asks the router to run its auto-update action 1 with a fixed GET command, then reads the XML
 * reply for an errno element and reports that number to listeners through onUpdateDevLocal.
 * execute hands the query to the device's request handler. The anonymous listener turns the reply
 * or the failure into a status code. fireEvent then unpacks the code, message and request id by
 * position.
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

public class XLRouterDevUpdateDevLocalReq extends XLRouterDevRequest
{

	public XLRouterDevUpdateDevLocalReq(XLRouterDevice reqDev)
	{
		super(reqDev);
		setReqType(1001);
	}

	@Override
	public void execute()
	{
		// The query is fixed, so unlike the remote update request there is no cmd parameter and no
		// setData call is needed before execute.
		String param = "fname=system&opt=auto_update&action=1&function=set";
		this.getReqDev().getReqHandler().get(this, param, new BaseHttpClientListener() {
            
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try
				{
					// This stays 0 when the reply has no errno element, so a well-formed reply
					// without one is reported as code 0.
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
                                    // nextText returns the element's text content; if several
                                    // errno elements appear, the last one read wins.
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
					// Local failure codes are -1 for transport, -2 for encoding, -3 for XML parse
					// and -4 for I/O, with the exception text as the message.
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
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getReqid());
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args)
	{
		lst.onUpdateDevLocal((Integer)args[0], (String)args[1], (Integer)args[2]);
	}
}
