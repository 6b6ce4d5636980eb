/*
 * Parses the reboot reply with Android's pull parser. It walks every event up to the end of the
 * document and takes the number inside each errno tag. errno stays -1 when no such tag exists.
 */
package com.cyvolio.timealbum.net.response;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reply of protocol.csp setting&action=reboot: an XML document with an errno tag.
 */
public class RebootBoxResponse {

    private int errno = -1;

    public int getErrno() {
        return errno;
    }

    public static RebootBoxResponse fromXml(String xml) throws XmlPullParserException, IOException {
        RebootBoxResponse response = new RebootBoxResponse();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            // The tag name matches in any case, so "ERRNO" also counts. If the tag appears more
            // than once, the last value wins.
            if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("errno")) {
                try {
                    // The text is trimmed, so " 0 " reads as 0. Text that is not a number is
                    // rethrown as XmlPullParserException, so callers handle a single exception
                    // type.
                    response.errno = Integer.parseInt(parser.nextText().trim());
                } catch (NumberFormatException e) {
                    throw new XmlPullParserException("errno is not a number");
                }
            }
            type = parser.next();
        }
        return response;
    }
}
