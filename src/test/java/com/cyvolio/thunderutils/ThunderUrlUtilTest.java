package com.cyvolio.thunderutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class ThunderUrlUtilTest {

    /**
     * Builds a thunder link the way the unpacker expects it: the target framed as "AA"+link+"ZZ",
     * encoded in the given charset, then Base64 on a single line.
     */
    private static String thunder(String link, String charset) {
        byte[] bytes = ("AA" + link + "ZZ").getBytes(Charset.forName(charset));
        return "thunder://" + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Test
    public void linkKinds() {
        assertEquals(ThunderUrlUtil.URL_TYPE_THUNDER, ThunderUrlUtil.getUrlType(thunder("http://a.b/c.mp4", "UTF-8")));
        // Scheme matching ignores case and a leading space.
        assertEquals(ThunderUrlUtil.URL_TYPE_MAGNET, ThunderUrlUtil.getUrlType(" MAGNET:?xt=urn:btih:abc"));
        assertEquals(ThunderUrlUtil.URL_TYPE_ED2K, ThunderUrlUtil.getUrlType("ed2k://|file|a.avi|1|HASH|/"));
        assertEquals(ThunderUrlUtil.URL_TYPE_NORMAL, ThunderUrlUtil.getUrlType("HTTPS://a.b/c"));
        // ftp counts as a normal link just like http and https; file URLs and null are unknown.
        assertEquals(ThunderUrlUtil.URL_TYPE_NORMAL, ThunderUrlUtil.getUrlType("ftp://a.b/c"));
        assertEquals(ThunderUrlUtil.URL_TYPE_UNKNOWN, ThunderUrlUtil.getUrlType("file:///sdcard/a.mp4"));
        assertEquals(ThunderUrlUtil.URL_TYPE_UNKNOWN, ThunderUrlUtil.getUrlType(null));
    }

    @Test
    public void thunderLinksUnpackAsPagesPrintThem() {
        String link = thunder("http://a.b/c.mp4", "UTF-8");
        assertEquals("http://a.b/c.mp4", ThunderUrlUtil.unpackThunderUrl(link));
        // Printed with its padding percent-encoded, a line break and a trailing slash.
        String printed = link.replace("=", "%3D").substring(0, 20) + "\n" + link.replace("=", "%3D").substring(20) + "/";
        assertEquals("http://a.b/c.mp4", ThunderUrlUtil.unpackThunderUrl(printed));
        // Without its padding.
        assertEquals("http://a.b/c.mp4", ThunderUrlUtil.unpackThunderUrl(link.replace("=", "")));
        // Older links are GBK.
        assertEquals("http://a.b/电影.mp4", ThunderUrlUtil.unpackThunderUrl(thunder("http://a.b/电影.mp4", "GBK")));
        // A payload without the AA..ZZ frame, and other kinds of link, give nothing.
        assertNull(ThunderUrlUtil.unpackThunderUrl("thunder://" + Base64.encodeToString("http://a.b".getBytes(), Base64.NO_WRAP)));
        assertNull(ThunderUrlUtil.unpackThunderUrl("http://a.b/c.mp4"));
    }

    @Test
    public void percentCodingFollowsTheBrowser() {
        // Only percent escapes are decoded: "+" stays a plus, unlike form decoding, and "%20"
        // becomes a space.
        assertEquals("中+a b", ThunderUrlUtil.decodeUrl("%E4%B8%AD+a%20b"));
        try {
            // A "%" followed by fewer than two hex digits throws IllegalArgumentException and is
            // not passed through.
            ThunderUrlUtil.decodeUrl("a%4");
            fail("an incomplete escape is refused");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        // As in JavaScript, "~", "(" and ")" stay as they are, while "/", "?" and "=" are escaped
        // along with the space and UTF-8 bytes.
        assertEquals("a%20b%2Fc%3Fd%3D%E4%B8%AD~(1)", ThunderUrlUtil.encodeURIComponent("a b/c?d=中~(1)"));
        // Unlike the component form, the URL's separators ":", "/", "?", "=" and "#" are kept;
        // only the space and non-ASCII text are escaped.
        assertEquals("http://a.b/c%20d?e=%E4%B8%AD#f", ThunderUrlUtil.encodeURI("http://a.b/c d?e=中#f"));
    }
}
