/*
 * Creates a directory path on the router's storage with fname=storage and opt=recursive_mkdir,
 * then reads the errno element of the XML reply as the result. setFolderPath must be called before
 * execute, because execute encodes the path. Every callback passes the path as given, not the
 * encoded form, as the payload. fireEvent delivers code, message, request id and path to
 * onFolderCreated.
 */
package com.cyvolio.timealbum.dev.router.request;

import android.util.Xml;

import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XLRouterDevCreateFolder extends XLRouterDevRequest {
	/**
	 * Holds the path as given; it is encoded only when the command is built.
	 */
	private String mfolderPath = null;

	public XLRouterDevCreateFolder(XLRouterDevice dev) {
		super(dev);
	}

	public void setFolderPath(String folderPath) {
		this.mfolderPath = folderPath;

	}

	@Override
	public void execute() {
		StringBuilder cmd = new StringBuilder();
		// Any "+" the encoder produces is replaced with "%20" before the path goes into the query.
		String folderPath = URLCoder.encode(mfolderPath, "UTF-8").replaceAll("\\+", "%20");
		cmd.append("fname=storage&opt=recursive_mkdir").append("&dirpath=").append(folderPath).append("&function=set");

		// The request type is set here rather than in the constructor, so it is assigned only once
		// execute runs.
		setReqType(1001);
		
		String cmdstring = cmd.toString();

		getReqDev().getReqHandler().get(this, cmdstring, new BaseHttpClientListener() {

			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getReqid(), mfolderPath);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					InputStream instream = new ByteArrayInputStream(responseBody);

					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(instream, "utf-8");

					// Starts at 0, so a reply without an errno element reports success.
					int result = 0;
					int evtType = xmlParser.getEventType();
					while (evtType != XmlPullParser.END_DOCUMENT) {
						switch (evtType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if (xmlParser.getName().equalsIgnoreCase("errno")) {
								String text = xmlParser.nextText();
								result = Integer.valueOf(text);
							}
							break;
						case XmlPullParser.END_TAG:
							break;

						default:
							break;
						}
						evtType = xmlParser.next();
					}

					fireListener(result, "", getReqid(), mfolderPath);
				} catch (XmlPullParserException e) {
					// -2 marks a malformed XML body and -3 an I/O error; -1 is used only for
					// transport failure.
					fireListener(-2, e.getMessage(), getReqid(), mfolderPath);
				} catch (IOException e) {
					fireListener(-3, e.getMessage(), getReqid(), mfolderPath);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener listener, Object... args) {
		if (listener != null)
			listener.onFolderCreated((Integer) args[0], (String) args[1], (Integer) args[2], (String) args[3]);
	}
}
