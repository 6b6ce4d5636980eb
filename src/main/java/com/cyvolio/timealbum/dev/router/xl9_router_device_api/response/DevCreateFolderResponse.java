/*
 * Parses an XML reply into a response that carries only an error number; fromXml walks each
 * pull-parser event and reads the text of any element named errno, ignoring case.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 创建文件夹接口返回
 */
public class DevCreateFolderResponse extends _BaseResponse {

    private int errno;

    public int getErrno() {
        return errno;
    }

    public static DevCreateFolderResponse fromXml(String xmlResponse) throws XmlPullParserException, IOException {
        DevCreateFolderResponse response = new DevCreateFolderResponse();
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
                        // Integer.valueOf throws NumberFormatException on empty or non-numeric
                        // text, and if errno appears more than once the last value wins.
                        response.errno = Integer.valueOf(parserXml.nextText());
                    }
                    break;
            }
            eventType = parserXml.next();
        }
        // With no errno element the field keeps its default of 0.
        return response;
    }
}
