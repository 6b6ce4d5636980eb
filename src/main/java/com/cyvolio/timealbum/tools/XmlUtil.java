/*
 * Reads one integer from XML text with Android's pull parser. It walks events in document order
 * until a start tag matches the requested name.
 */
package com.cyvolio.timealbum.tools;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从 xml 文本中获取特定格式信息
 */
public class XmlUtil {

    private XmlUtil() {
        // Static helper only; the constructor throws, so even reflection cannot create an
        // instance.
        throw new AssertionError();
    }


    /**
     * @param xmlStr xml 文本
     * @param tag 标签名（忽略大小写）
     * @return 第一个匹配标签内的整数值，找不到时返回 null
     * @throws XmlPullParserException
     */
    public static Integer parseIntTag(String xmlStr, String tag) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "utf-8");
        int event = parser.getEventType();

        while(event != (XmlPullParser.END_DOCUMENT)) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:

                    // Matching ignores case and only the first hit counts. For example, tag "Code"
                    // matches <code>42</code> and nextText() yields 42; empty or non-numeric text
                    // makes Integer.valueOf throw NumberFormatException.
                    if(parser.getName().equalsIgnoreCase(tag)) {
                        try {
                            return Integer.valueOf(parser.nextText());
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new RuntimeException("tag的 值非法");
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            try {
                event = parser.next();
            } catch (IOException e) {
                throw new RuntimeException("读取xml失败");
            }
        }
        // Reached when END_DOCUMENT arrives with no matching start tag.
        return null;
    }


}
