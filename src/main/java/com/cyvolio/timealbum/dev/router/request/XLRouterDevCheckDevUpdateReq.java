/*
 * Asks the router for its system auto-update status (fname=system, opt=auto_update, function=get)
 * and walks the XML reply with a pull parser. Recognised tags fill local variables, and errno
 * becomes the result code. An XLDevUpdateInfo is built only when errno is 0; other codes carry a
 * null payload. Errors map to -1 for transport, -2 for encoding, -3 for XML and -4 for I/O, and
 * fireEvent passes code, message, request id and info to onCheckDiskUpdate.
 */
package com.cyvolio.timealbum.dev.router.request;

import android.util.Xml;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevUpdateInfo;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 检查系统更新请求
 */
public class XLRouterDevCheckDevUpdateReq extends XLRouterDevRequest {
	private static final String TAG = XLRouterDevCheckDevUpdateReq.class.getSimpleName();

	public XLRouterDevCheckDevUpdateReq(XLRouterDevice dev) {
		super(dev);
		setReqType(1002);
	}

	@Override
	public void execute() {
		XLLog.d(TAG, "XLRouterDevCheckDevUpdateReq execute");

		String cmd = "fname=system&";
		cmd += "opt=auto_update&";
		cmd += "function=get";
		getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Starts at -1 so that a reply with no errno element is not taken as success.
				int result = -1;

				String localversion = null;
				String newversion = null;
				int local = -1;
				String ios = null;
				String android = null;
				ArrayList<String> buglist = new ArrayList<String>();

				try {
					ByteArrayInputStream instream = new ByteArrayInputStream(responseBody);
					// This decoded copy is only logged; the parser reads the raw bytes through
					// instream.
					String strcon = new String(responseBody, "UTF-8");
					XLLog.d("XLRouterDevCheckDevUpdateReq", "content=" + strcon);

					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(instream, "utf-8");

					int evtType = xmlParser.getEventType();
					while (evtType != XmlPullParser.END_DOCUMENT) {
						switch (evtType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String tag = xmlParser.getName();
							// Tag names match case-insensitively, and nextText consumes the
							// element's text. A repeated tag overwrites the earlier value, except
							// bug, which accumulates: two bug elements give two list entries.
							if (tag.equalsIgnoreCase("errno")) {
								result = Integer.valueOf(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("local_version")) {
								localversion = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("new_version")) {
								newversion = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("local")) {
								// Stays -1 if the reply has no local element.
								local = Integer.valueOf(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ios")) {
								ios = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("android")) {
								android = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("bug")) {
								buglist.add(xmlParser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}

						// After nextText the parser sits on the END_TAG, so this step moves past
						// the element.
						evtType = xmlParser.next();
					}

					XLLog.d(TAG, String.format("suc result:%d", result));

					// Only errno 0 yields update info; any other code reaches the listener with a
					// null payload.
					if (result == 0) {
						XLDevUpdateInfo updateinfo = new XLDevUpdateInfo(localversion, newversion, local, ios, android, buglist);
						fireListener(result, "", getReqid(), updateinfo);
					} else {
						fireListener(result, "", getReqid(), null);
					}
				} catch (UnsupportedEncodingException e) {
					XLLog.d(TAG, String.format("err : %s", e.getMessage()));
					e.printStackTrace();
					fireListener(-2, e.getMessage(), getReqid(), null);
				} catch (XmlPullParserException e) {
					XLLog.d(TAG, String.format("err : %s", e.getMessage()));
					e.printStackTrace();
					fireListener(-3, e.getMessage(), getReqid(), null);
				} catch (IOException e) {
					XLLog.d(TAG, String.format("err : %s", e.getMessage()));
					e.printStackTrace();
					fireListener(-4, e.getMessage(), getReqid(), null);
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] headers) {
				XLLog.d(TAG, String.format("onFailure : %s", error.getMessage()));
				fireListener(-1, error.getMessage(), getReqid(), null);
			}
		});

	}

	@Override
	public void fireEvent(XLDeviceListener listener, Object... args) {
		// Casts args by position: code, message, request id, update info.
		listener.onCheckDiskUpdate((Integer) args[0], (String) args[1], (Integer) args[2], (XLDevUpdateInfo) args[3]);
	}
}
