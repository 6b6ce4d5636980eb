/*
 * Asks the router's storage service for disk status and reports the error code, capacity, mount
 * state and serial through the listener. execute sends a fixed GET, and the XML reply is walked
 * tag by tag into locals that start at defaults. A parse failure still passes on whatever values
 * were read before the error, with -2 for XML errors and -3 for I/O errors.
 */
package com.cyvolio.timealbum.dev.router.request;

import android.util.Xml;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XLRouterDevObtainDiskInfoReq extends XLRouterDevRequest {

	public XLRouterDevObtainDiskInfoReq(XLRouterDevice dev) {
		super(dev);
		setReqType(1001);
	}

	@Override
	public void execute() {
		StringBuilder builder = new StringBuilder();
		builder.append("fname=storage&")
			.append("opt=disk&")
			.append("function=get");

		String params = builder.toString();
		getReqDev().getReqHandler().get(this, params, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				// A transport failure reports -1 with capacity 0, not mounted and an empty serial.
				fireListener(-1, getReqid(), 0, false, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				ByteArrayInputStream instream = new ByteArrayInputStream(data);
				// 创建xmlPull解析器
				XmlPullParser xmlParser = Xml.newPullParser();
				int errorcode = 0;
				boolean isMount = false;
				String serial = "";
				int capacity = 0;
				try {
					xmlParser.setInput(instream, "utf-8"); // 设置解析数据
					int evtType = xmlParser.getEventType();
					while (evtType != XmlPullParser.END_DOCUMENT) {
						switch (evtType) {
						case XmlPullParser.START_TAG:
							String tag = xmlParser.getName();
							if (tag.equalsIgnoreCase("errno")) {
								String errorstr = xmlParser.nextText();
								// The errno text is trimmed before it is converted to an int.
								errorcode = Integer.valueOf(errorstr.trim());
							} else if (tag.equalsIgnoreCase("capacity")) {
								String digitstr = xmlParser.nextText();
								capacity = (int) Integer.valueOf(digitstr.trim());
							} else if (tag.equalsIgnoreCase("mount")) {
								String digitstr = xmlParser.nextText();
								// Only the text "1", after trimming, counts as mounted; "0", "yes"
								// or empty text give false.
								if (digitstr.trim().compareToIgnoreCase("1") == 0) {
									isMount = true;
								} else {
									isMount = false;
								}
							} else if (tag.equalsIgnoreCase("serial")) {
								// The serial is kept exactly as sent, without trimming.
								serial = xmlParser.nextText();
							}
							break;
						}
						evtType = xmlParser.next();
					}
					fireListener(
							errorcode,
							getReqid(),
							capacity,
							isMount,
							serial);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					fireListener(
							-2,
							getReqid(),
							capacity,
							isMount,
							serial);
				} catch (IOException e) {
					e.printStackTrace();
					fireListener(
							-3,
							getReqid(),
							capacity,
							isMount,
							serial);
				}
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		// Argument order: code, request id, capacity, mount flag, serial; unlike the other
		// requests here, there is no message string.
		if (lst != null)
			lst.onObtainDiskInfo(
				(Integer) args[0],
				(Integer) args[1],
				(Integer) args[2],
				(Boolean) args[3],
				(String) args[4]);
	}
}
