/*
 * Parses an XML reply to a file-exists query into an error number, a path and a flag. fromXml
 * checks each start tag, matching names without regard to case, and isExist reports existence by
 * whether the path is non-empty.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DevExistFileResponse extends _BaseResponse {
	private int errno = 0;
	String path = "";// 文档路径
	int flag = 0;// 文档类型

	public int getErrno() {
		return errno;
	}

	/**
	 * 返回路径不为空时表示文件存在。
	 */
	public boolean isExist() {
		return !TextUtils.isEmpty(path);
	}

	public static DevExistFileResponse fromXml(String xmlResponse) throws XmlPullParserException, IOException {
		DevExistFileResponse response = new DevExistFileResponse();
		byte[] responseBytes = xmlResponse.getBytes();
		InputStream targetStream = new ByteArrayInputStream(responseBytes);
		XmlPullParser parserXml = Xml.newPullParser();
		parserXml.setInput(targetStream, "utf-8");
		int eventType = parserXml.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tagName = parserXml.getName();
				if (tagName.equalsIgnoreCase("errno")) {
					// The errno text is trimmed and skipped when empty, so a blank errno leaves 0
					// instead of throwing.
					String errstr = parserXml.nextText().trim();
					if (!errstr.isEmpty())
						response.errno = Integer.valueOf(errstr);
				} else if (tagName.equalsIgnoreCase("filename")) {
					response.path = parserXml.nextText();
				} else if (tagName.equalsIgnoreCase("fileflag")) {
					// Unlike errno, fileflag text is not trimmed, so surrounding whitespace or
					// empty text makes Integer.valueOf throw.
					response.flag = Integer.valueOf(parserXml.nextText());
				}
				break;
			}

			eventType = parserXml.next();

		}

		return response;
	}

}
