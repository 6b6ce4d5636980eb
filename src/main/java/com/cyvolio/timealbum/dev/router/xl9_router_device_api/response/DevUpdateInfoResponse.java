/*
 * fromXmlString reads the reply once with a pull parser and keeps the text of known tags in
 * locals, then builds the object in one constructor call. parseInt turns unreadable numbers into a
 * default instead of failing. versionCode takes the build number from a version string, and the
 * two code getters apply it to the versions the parent holds.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import android.util.Xml;

import com.cyvolio.timealbum.dev.XLDevUpdateInfo;
import com.cyvolio.timealbum.tools.GsonProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reply of protocol.csp auto_update (XML): the firmware on the box and the newest one it can get.
 */
public class DevUpdateInfoResponse extends XLDevUpdateInfo {

    /**
     * Status read from the errno tag; -1 when the tag is missing or not a number.
     */
    private final int errno;

    public DevUpdateInfoResponse(int errno, String localversion, String newversion, int local,
            String iosVersion, String androidVersion, ArrayList<String> bugs) {
        super(localversion, newversion, local, iosVersion, androidVersion, bugs);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }

    /**
     * Reads the tags errno, local_version, new_version, local, ios, android and each bug.
     */
    public static DevUpdateInfoResponse fromXmlString(String xml) throws XmlPullParserException, IOException {
        // Defaults that survive an absent tag: -1 for numbers, null for text; a tag seen twice
        // keeps its last value.
        int errno = -1;
        String localversion = null;
        String newversion = null;
        int local = -1;
        String ios = null;
        String android = null;
        ArrayList<String> bugs = new ArrayList<String>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                // Names match ignoring case, and tags not listed are passed over; nextText throws
                // if a listed tag holds child elements, and that exception leaves the method.
                if (tag.equalsIgnoreCase("errno")) {
                    errno = parseInt(parser.nextText(), -1);
                } else if (tag.equalsIgnoreCase("local_version")) {
                    localversion = parser.nextText();
                } else if (tag.equalsIgnoreCase("new_version")) {
                    newversion = parser.nextText();
                } else if (tag.equalsIgnoreCase("local")) {
                    local = parseInt(parser.nextText(), -1);
                } else if (tag.equalsIgnoreCase("ios")) {
                    ios = parser.nextText();
                } else if (tag.equalsIgnoreCase("android")) {
                    android = parser.nextText();
                } else if (tag.equalsIgnoreCase("bug")) {
                    // Every bug tag adds one entry, in document order.
                    bugs.add(parser.nextText());
                }
            }
            type = parser.next();
        }
        return new DevUpdateInfoResponse(errno, localversion, newversion, local, ios, android, bugs);
    }

    /**
     * Trims first, so " 42 " reads as 42; text that does not parse, including a value too big for
     * int, gives def.
     */
    private static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The build number, the third dotted part of a version: "5.000.185" gives 185. A version
     * without one gives 0.
     */
    static int versionCode(String version) {
        if (version != null) {
            Matcher m = Pattern.compile("\\d*\\.\\d*\\.(\\d+)").matcher(version);
            if (m.find()) {
                // The group holds only digits, so 0 comes only from overflow, as with
                // "1.0.99999999999"; "v1.2.3-beta" gives 3, since find matches inside the string.
                return parseInt(m.group(1), 0);
            }
        }
        return 0;
    }

    public int getLocalVersionCode() {
        return versionCode(getLocalVersion());
    }

    public int getNewversionCode() {
        return versionCode(getNewVersion());
    }

    public String getJsonStr() {
        return GsonProvider.getInstance().getGson().toJson(this);
    }
}
