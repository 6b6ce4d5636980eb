/*
 * Robolectric tests that drive ThunderSniffer against a local search server built by
 * SearchStandIn. Each test fetches a page's HTML over HTTP with get and passes it to the sniffer's
 * JavaScript interface, as the page's own script would. A Recorder set as the SnifferListener
 * collects the callbacks, and await pumps the main looper until the finish callback arrives. The
 * sniffer server URL points at the same local server in setup, so the first test can later read
 * back, as a server-cache group, what its own sniff found. The listener and the original URL are
 * set before sniffing starts.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvolio.standins.SearchStandIn;
import com.cyvolio.standins.Torrents;
import com.cyvolio.thundersniffer.sniff.SniffingFilter;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine against the search stand-in: the page's browser hands the sniffer the page's HTML,
 * as the page's script does through the "share" interface.
 */
@RunWith(RobolectricTestRunner.class)
public class ThunderSnifferTest {

    /**
     * Recreated for every test by startStandIn and stopped by stopStandIn, so no titles or cached
     * results carry over between tests.
     */
    private SearchStandIn search;

    @Before
    public void startStandIn() throws Exception {
        search = new SearchStandIn(new Torrents());
        search.open(0);
        // Only "Big Buck Bunny" matches the keyword "Bunny", which is why the search page yields
        // exactly one group.
        search.addTitle("Big Buck Bunny");
        search.addTitle("Sintel");
        // Routes the sniffer's server traffic to the same local server, so uploaded results can be
        // read back by the pre-sniff in the first test.
        ThunderSniffer.setSnifferServerUrl(search.url());
    }

    @After
    public void stopStandIn() {
        search.stop();
    }

    @Test
    public void searchPageIsSniffedThroughTheResultPagesItLinks() throws Exception {
        ThunderSniffer sniffer = new ThunderSniffer(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        sniffer.setSnifferListener(recorder);
        // The keyword is URL-encoded into the query, matching how a search page URL would look.
        String searchUrl = search.url() + "/s?word=" + URLEncoder.encode("Bunny", "UTF-8");
        sniffer.setOriginalUrl(searchUrl);
        // Pre-sniffing is started before the HTML is handed over, so the recorded events begin
        // with "pre" and then "start".
        sniffer.startPreSniffingForTitle("Bunny");
        sniffer.getJsInterfaceThunderSniffer().startSniffing(get(searchUrl));
        // Blocks, while pumping the main looper, for up to 20 seconds until
        // onSnifferFinishSniffing has stored a result.
        SniffingPageResource result = recorder.await();

        assertEquals("pre,start", recorder.events.get(0) + "," + recorder.events.get(1));
        assertEquals("Bunny", result.getSearchKeyword());
        assertEquals(1, result.getGroups().size());
        SniffingResourceGroup group = result.getGroups().get(0);
        assertTrue(group.isSniffingFromSearchPage());
        assertEquals(search.pageUrl("Big Buck Bunny"), group.realUrl);
        assertEquals("Big Buck Bunny", group.title);
        // Four resources: one each for mp4, magnet, ed2k and torrent, which the map below indexes
        // by format.
        assertEquals(4, result.counts());

        // Keyed by format, so a second resource with the same format would replace the first; the
        // checks rely on each format appearing once.
        Map<String, SniffingResource> byFormat = new HashMap<String, SniffingResource>();
        for (SniffingResource r : group.resources) {
            byFormat.put(r.format, r);
        }
        assertEquals(SniffingResource.Category.VIDEO, byFormat.get("mp4").category);
        assertEquals("Big Buck Bunny.mp4", byFormat.get("mp4").resourceName);
        assertEquals(SniffingResource.Category.BT, byFormat.get("magnet").category);
        assertTrue(byFormat.get("magnet").downloadUrl.startsWith("magnet:?xt=urn:btih:"));
        assertEquals(SniffingResource.RESOURCE_TYPE_EMULE, byFormat.get("ed2k").resourceType);
        assertEquals("Big Buck Bunny.avi", byFormat.get("ed2k").resourceName);
        assertEquals(SniffingResource.Category.BT, byFormat.get("torrent").category);
        // The last reported progress is 1, which means the sniff reported completion and not just
        // a partial step.
        assertEquals(1f, recorder.lastProgress, 0f);
        assertFalse(sniffer.isSniffing());

        // What was found went to the sniffer server, which offers it for the keyword next time
        // while the search page loads.
        Recorder again = new Recorder();
        sniffer.setSnifferListener(again);
        // The upload to the server completes asynchronously, so pre-sniffing is retried every 500
        // ms, for 20 seconds at most, until a group arrives.
        long end = System.currentTimeMillis() + 20000;
        while (again.found.isEmpty() && System.currentTimeMillis() < end) {
            sniffer.startPreSniffingForTitle("Bunny");
            again.idleFor(500);
        }
        assertFalse(again.found.isEmpty());
        assertEquals(SniffingResourceGroup.SNIFFINGTYPE_SERVERCACHE, again.found.get(0).sniffingType);
        assertEquals(search.pageUrl("Big Buck Bunny"), again.found.get(0).realUrl);
        // The cached group keeps the count of 4 found by the live sniff.
        assertEquals(4, again.found.get(0).count);
    }

    @Test
    public void filterDecidesByFormatAndAPageWithoutLinksFindsNothing() throws Exception {
        ThunderSniffer sniffer = new ThunderSniffer(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        sniffer.setSnifferListener(recorder);
        // Keeps only torrent and ed2k resources, so the Sintel page, which offers other formats as
        // well, ends with a count of 2.
        sniffer.setSniffingFilter(new SniffingFilter() {
            @Override
            public boolean accept(String url, String name, String format, SniffingResource.Category category) {
                return "torrent".equals(format) || "ed2k".equals(format);
            }
        });
        // A detail page is sniffed from its own HTML.
        String page = search.pageUrl("Sintel");
        sniffer.setOriginalUrl(page);
        sniffer.getJsInterfaceThunderSniffer().startSniffing(get(page));
        SniffingPageResource result = recorder.await();
        assertEquals(1, result.getGroups().size());
        assertTrue(result.getGroups().get(0).isSniffingFromDetailPage());
        assertEquals(2, result.counts());

        Recorder empty = new Recorder();
        sniffer.setSnifferListener(empty);
        // A page with no resource links still produces a finish callback, with a result that has a
        // count of 0.
        String eula = search.url() + "/eula.html";
        sniffer.setOriginalUrl(eula);
        sniffer.getJsInterfaceThunderSniffer().startSniffing(get(eula));
        assertEquals(0, empty.await().counts());
    }

    /**
     * Reads the whole response body and decodes it as UTF-8, whatever charset the server declares;
     * an HTTP error makes getInputStream throw, which fails the test.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream; with an 8192-byte buffer it never returns 0,
        // so stopping at anything not above 0 ends exactly at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Records each callback on the thread that delivers it; await and idleFor read the fields
     * after pumping the main looper.
     */
    static final class Recorder implements SnifferListener {
        /**
         * Callback names in arrival order: "pre", "start", "found", "finish".
         */
        final List<String> events = new ArrayList<String>();
        final List<SniffingResourceGroup> found = new ArrayList<SniffingResourceGroup>();
        /**
         * Null until onSnifferFinishSniffing; await uses this to detect the end of a sniff.
         */
        SniffingPageResource result;
        /**
         * -1 means no progress callback has been received yet.
         */
        float lastProgress = -1;

        /**
         * Pumps the main looper in 20 ms steps for up to ms milliseconds, stopping early once any
         * group has been found.
         */
        void idleFor(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (found.isEmpty() && System.currentTimeMillis() < end) {
                // Runs whatever is queued on Robolectric's main looper, so callbacks delivered
                // there reach this listener while the test thread waits.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        SniffingPageResource await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (result == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // After 20 seconds with no finish callback the test fails here instead of continuing
            // with a null result.
            assertNotNull("the sniff finished", result);
            return result;
        }

        @Override
        public void onSnifferStartPreSniffing(ThunderSniffer sniffer, Object userData) {
            events.add("pre");
        }

        @Override
        public void onSnifferStartSniffing(ThunderSniffer sniffer, Object userData) {
            events.add("start");
        }

        @Override
        public void onSnifferProgress(ThunderSniffer sniffer, float progress, Object userData) {
            lastProgress = progress;
        }

        @Override
        public void onSnifferResourceFound(ThunderSniffer sniffer, SniffingResourceGroup group) {
            events.add("found");
            found.add(group);
        }

        @Override
        public void onSnifferFinishSniffing(ThunderSniffer sniffer, SniffingPageResource resource) {
            events.add("finish");
            result = resource;
        }
    }
}
