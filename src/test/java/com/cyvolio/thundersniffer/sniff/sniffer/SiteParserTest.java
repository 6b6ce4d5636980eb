/*
 * Feeds SiteParser HTML and link strings and checks what it extracts: the download links on a
 * detail page, their file names, the result links of a search page, and the keyword count. The
 * thunder helper builds wrapped links so that a test can give the same link in both a wrapped and
 * a plain form. Each test uses the shared SiteParser instance and builds its input inline.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteParserTest {

    private static String thunder(String link) {
        return "thunder://" + Base64.encodeToString(("AA" + link + "ZZ").getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void detailPageLinksAreFoundOnceEach() {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567";
        // Eight anchors: the same mp4 twice with an escaped &amp;, an mkv both wrapped and plain,
        // a magnet both wrapped and plain with a &dn name, an ed2k link, and an ordinary page.
        String html = "<a href=\"http://a.b/x/film.mp4?k=1&amp;t=2\">x</a>"
                + "<a href=\"http://a.b/x/film.mp4?k=1&amp;t=2\">again</a>"
                + "<a href=\"" + thunder("http://a.b/x/ep.mkv") + "\">t</a> <a href=\"http://a.b/x/ep.mkv\">h</a>"
                + "<a href=\"" + thunder(magnet) + "\">tm</a> <a href=\"" + magnet + "&dn=film\">m</a>"
                + "<a href=\"ed2k://|file|film.avi|100|ABCDEF|/\">e</a> <a href=\"http://a.b/page.html\">page</a>";
        List<String> links = SiteParser.getInstance().parseDetailContent(html);
        // Four links remain: the mp4 once, the mkv in its thunder form, the bare magnet, and the
        // ed2k link; the .html page is not a download link.
        assertEquals(4, links.size());
        // The &amp; is unescaped, and the first link found comes first.
        assertEquals("http://a.b/x/film.mp4?k=1&t=2", links.get(0));
        // A thunder link and the plain link it wraps: the thunder form stays ...
        assertTrue(links.contains(thunder("http://a.b/x/ep.mkv")));
        // ... but a magnet is kept as a magnet.
        assertTrue(links.contains(magnet));
        assertTrue(links.contains("ed2k://|file|film.avi|100|ABCDEF|/"));
    }

    @Test
    public void threeGpLinksAreFoundAndNamed() {
        List<String> links = SiteParser.getInstance().parseDetailContent("<a href=\"http://a.b/x/clip.3gp\">c</a>");
        assertEquals(1, links.size());
        // The name is the last part of the URL's path.
        assertEquals("clip.3gp", SiteParser.getInstance().getNameFormUrl(links.get(0)));
    }

    @Test
    public void namesAndSearchResults() {
        SiteParser parser = SiteParser.getInstance();
        // The percent-escaped name is decoded, and the bracketed site prefix before it is dropped.
        assertEquals("影片 1.avi", parser.getNameFormUrl("ed2k://|file|[www.site.com]%E5%BD%B1%E7%89%87%201.avi|100|AB|/"));
        // For a thunder link, the name is taken from the link it wraps.
        assertEquals("a.mp4", parser.getNameFormUrl(thunder("http://a.b/c/a.mp4")));
        List<String> results = parser.parseBaiduContent(
                "<div class=\"result c-result\"><a class=\"result_title\" href=\"/from?src=1&amp;x=2\">t</a>"
                        + "<span class=\"site\">s</span></div>");
        assertEquals(1, results.size());
        // The relative href of the result title is unescaped and joined onto the search host in
        // the expected value.
        assertEquals("http://m.baidu.com/from?src=1&x=2", results.get(0));
    }

    @Test
    public void keywordsAreCountedAsTheyAreSplit() {
        SiteParser parser = SiteParser.getInstance();
        // "abc", "中", "文", "x" and "y": words apart by a space or a plus are counted apart.
        assertEquals(5, parser.splitSearchKeyword("abc中文 x+y").length);
        // countKeyword agrees with the length of the split, 5 for the same input.
        assertEquals(5, parser.countKeyword("abc中文 x+y"));
    }
}
