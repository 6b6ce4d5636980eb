package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import android.util.Xml;

import com.google.gson.JsonSyntaxException;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reply of reject_hdisk.do: an XML document with an rtn tag.
 */
public class DeviceUmountDiskResponse extends _BaseResponse {

    public int rtn = -1;

    /**
     * A reply that cannot be read throws JsonSyntaxException, as the JSON replies do.
     */
    public static DeviceUmountDiskResponse fromXml(String content) {
        DeviceUmountDiskResponse response = new DeviceUmountDiskResponse();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("rtn")) {
                    response.rtn = Integer.parseInt(parser.nextText().trim());
                }
                type = parser.next();
            }
        } catch (Exception e) {
            throw new JsonSyntaxException(e);
        }
        return response;
    }
}
