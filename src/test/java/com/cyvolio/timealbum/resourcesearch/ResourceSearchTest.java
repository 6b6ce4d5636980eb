/*
 * Exercises resource search from the create-task screen through to the sniffer. StandIns is
 * started once per class with the titles "Film 1" to "Film 16" added to its search service, and
 * each test reaches the search home through openSearch, which signs in only if nobody is signed
 * in. Robolectric's WebView only records what it is asked to load, so search, loadPage and get
 * play its part: they replay page start and finish to the WebViewClient and hand the fetched HTML
 * to the sniffer's "share" JavaScript interface. Choreographer frames are paused before each test,
 * and the sniffer's preference singletons are reset after it, so agreed terms or a format choice
 * do not carry over. await here is a local polling loop that advances the main looper in 50 ms
 * steps for up to 20 s.
 */
package com.cyvolio.timealbum.resourcesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.sniffer.ProgressDialogFragment;
import com.cyvolio.sniffer.SniffResultFragment2;
import com.cyvolio.sniffer.SnifferPreferences;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.JsInterfaceThunderSniffer;
import com.cyvolio.standins.StandIns;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.SearchHistoryManager;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.AllFavoritesActivity;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.AllHotSitesActivity;
import com.cyvolio.timealbum.ui.mine.MineSearchSettingActivity;
import com.cyvolio.timealbum.ui.view.ToggleButtonView;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.CreateRemoteDownloadActivity;
import com.cyvolio.timealbum.ui.resourcesearch.ResourceSearchActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Resource search as a signed-in user with the stand-in box reaches it: the create-task screen's
 * search button opens the search home, whose lists come from the search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSearchTest {

    /**
     * Shared by every test in the class and stopped once after the last one.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("search-disk").toFile());
        // The tests wait for 16 hot sites, matching the number of titles added here.
        for (int i = 1; i <= 16; i++) {
            standIns.search.addTitle("Film " + i);
        }
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** Frames come only as time passes, so that the loading dialog's endless spinner does not hold the looper. */
    @Before
    public void pauseFrames() {
        // While paused, a frame runs only when the looper's clock moves, which await does through
        // idleFor.
        ShadowChoreographer.setPaused(true);
    }

    /** The sniffer's settings are singletons that outlive a test's application. */
    @After
    public void forgetTermsAndFormats() {
        // setArgeeTerms(false) makes the next sniff ask for the terms again, which search and the
        // terms test rely on; null clears any format choice the settings test made.
        SharePreferenceHelper.instance(RuntimeEnvironment.getApplication()).setArgeeTerms(false);
        SnifferPreferences.getInstance(RuntimeEnvironment.getApplication()).setIncludeFormats(null);
    }

    /** Signs in, opens the create-task screen and taps its search button. */
    static SearchFragment openSearch() throws Exception {
        // Signs in only when no one is signed in, so a user left from an earlier test is reused.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            StartTests.signIn(standIns);
        }
        CreateRemoteDownloadActivity create = Robolectric.buildActivity(CreateRemoteDownloadActivity.class).setup().get();
        // The click only records the intent in Robolectric, so it is read back with nextStarted,
        // checked, and launched by hand.
        create.searchButton.performClick();
        Intent next = StartTests.nextStarted();
        assertEquals(ResourceSearchActivity.class.getName(), next.getComponent().getClassName());
        ResourceSearchActivity screen = StartTests.launch(next);
        StartTests.settle(300);
        // The cast assumes fragment_container holds a SearchFragment; any other fragment there
        // would throw ClassCastException.
        return (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets app time pass until the condition holds (at most 20 s). */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms of wall time; each round advances the looper's clock 50 ms and
        // sleeps 10 ms so background threads get time to post results. At most about 2000 rounds
        // fit, which is up to about 100 s of app time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a result that landed in the last
        // round still passes; otherwise the message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /**
     * Builds a fresh view for the position straight from the adapter, with a throwaway FrameLayout
     * as parent, so it works even though the ListView has never been laid out; textId must name a
     * TextView in that row.
     */
    static String row(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void theHomeShowsHotKeywordsSitesSuggestionsHistoryAndFavourites() throws Exception {
        final SearchFragment search = openSearch();
        final View root = search.getView();
        final ListView hotKeys = (ListView) search.hotSearchView.findViewById(R.id.ls_hotkeys);
        final ListView hotSites = (ListView) root.findViewById(R.id.lv_website_hotsites);
        await("hot keywords and hot sites", new Callable<Boolean>() {
            public Boolean call() {
                // Four rows at two keywords a row make the first page of eight.
                return hotKeys.getAdapter() != null && hotKeys.getAdapter().getCount() == 4
                        && hotSites.getAdapter().getCount() == 16;
            }
        });
        // Eight keywords a page, two a row; "change" shows the next eight.
        String first = row(hotKeys, 0, R.id.tv_hotsearchkey_one);
        search.hotSearchView.findViewById(R.id.rl_hotkeys_change).performClick();
        // Only checks that the first keyword changed, not what the next page holds.
        assertTrue(!first.equals(row(hotKeys, 0, R.id.tv_hotsearchkey_one)));

        // Suggestions as the user types: the typed word first, then the finder's words.
        search.searchEdit.setText("Film 1");
        final ListView suggest = (ListView) root.findViewById(R.id.ls_associate);
        // Right after setText the list holds one entry, the typed word; the finder's words arrive
        // later, so the wait asks for more than two entries.
        assertEquals(1, suggest.getAdapter().getCount());
        await("suggestions", new Callable<Boolean>() {
            public Boolean call() {
                return suggest.getAdapter().getCount() > 2;
            }
        });
        assertEquals("Film 1", row(suggest, 0, R.id.tv_keywordassociate_keywordname));

        // A search goes into the history, which "clear" empties.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action records the keyword as the newest history entry, at index 0.
        assertEquals("Film 1", SearchHistoryManager.loadHistory(search.getActivity()).get(0).getKeyWord());
        search.hotSearchView.findViewById(R.id.tv_searchhistory_top_clear).performClick();
        assertTrue(SearchHistoryManager.loadHistory(search.getActivity()).isEmpty());

        // A hot site's star adds it to the favourites (kept on the server), and removes it again.
        final ListView favourites = (ListView) root.findViewById(R.id.lv_website_favorites);
        // The row is built from the adapter as in row(); clicking its star updates the favourites
        // list at once.
        View site = hotSites.getAdapter().getView(0, null, new FrameLayout(search.getActivity()));
        site.findViewById(R.id.ll_hotsite_addedfavorite).performClick();
        assertEquals(1, favourites.getAdapter().getCount());
        // onResume is called by hand so the fragment reloads its favourites, and the wait shows
        // the stored list still has the one site.
        search.onResume();
        await("the favourite stored", new Callable<Boolean>() {
            public Boolean call() {
                return favourites.getAdapter().getCount() == 1;
            }
        });
        // A new row view is built for the second click instead of reusing the first one.
        site = hotSites.getAdapter().getView(0, null, new FrameLayout(search.getActivity()));
        site.findViewById(R.id.ll_hotsite_addedfavorite).performClick();
        assertEquals(0, favourites.getAdapter().getCount());
    }

    /**
     * Searches the keyword as the user does; the sniffer first asks for the terms, and loads the
     * search page once they are agreed to.
     */
    static SniffResultFragment2 search(final SearchFragment search, String keyword) throws Exception {
        final SnifferPreferences prefs = SnifferPreferences.getInstance(search.getActivity());
        // The search is issued only once the sniffer's site URL, read from its settings, starts
        // with standIns.search.url().
        await("the sniffer settings from the server", new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getSiteUrl().startsWith(standIns.search.url());
            }
        });
        search.searchEdit.setText(keyword);
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartTests.settle(300);
        SniffResultFragment2 sniff = sniffer(search);
        WebView web = (WebView) sniff.getView().findViewById(R.id.sniff_webView);
        // The terms dialog is the sniffer's ProgressDialogFragment child; the null URL check
        // proves nothing was loaded into the WebView before agree is tapped.
        DialogFragment terms = (DialogFragment) sniff.getChildFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.class.getName());
        assertNull(shadowOf(web).getLastLoadedUrl());
        terms.getDialog().findViewById(R.id.agree).performClick();
        StartTests.settle(300);
        return sniff;
    }

    /** What the WebView does with a page: loads it and runs the sniffer's script on it. */
    static void loadPage(WebView web, boolean sniff) throws Exception {
        // Uses the URL the app last asked the WebView to load, and replays onPageStarted, then
        // onPageFinished, in the order a real WebView would call them.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        if (sniff) {
            ((JsInterfaceThunderSniffer) shadowOf(web).getJavascriptInterface("share")).startSniffing(get(url));
        }
    }

    /**
     * Reads the whole response body 8 KB at a time and decodes it as UTF-8; read returns -1 at the
     * end of the stream, which the > 0 test stops on.
     */
    static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Searches a title, waits for the result page's sites, and opens the first one's resources. */
    static ListView resourcesOf(SearchFragment search, String title) throws Exception {
        // search() leaves the terms agreed and the result page's URL loaded; loadPage with true
        // then sniffs that page.
        SniffResultFragment2 sniff = search(search, title);
        final View view = sniff.getView();
        WebView web = (WebView) view.findViewById(R.id.sniff_webView);
        loadPage(web, true);
        final TextView result = (TextView) view.findViewById(R.id.sniff_result_txt);
        await("the result page sniffed", new Callable<Boolean>() {
            public Boolean call() {
                // The result line starts with the found prefix once sniffing has reported its
                // sites.
                return result.getText().toString().startsWith("找到");
            }
        });
        ListView list = (ListView) view.findViewById(R.id.sniff_result_list);
        // Item 0 is a SniffingResourceGroup for the first site the result page links, whose
        // realUrl is that title's page on standIns.search.
        SniffingResourceGroup site = (SniffingResourceGroup) list.getAdapter().getItem(0);
        assertEquals(standIns.search.pageUrl(title), site.realUrl);
        // Tapping the site loads its page into the same WebView; only onPageStarted is replayed,
        // and the caller reads that page's resources from the returned list.
        list.performItemClick(null, 0, 0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(standIns.search.pageUrl(title), page);
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        return list;
    }

    /**
     * Collects downloadUrl only from SniffingResource items; other item kinds, such as site
     * groups, are skipped.
     */
    static List<String> urls(ListView list) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SniffingResource) {
                urls.add(((SniffingResource) item).downloadUrl);
            }
        }
        return urls;
    }

    @Test
    public void aSearchFindsTheResourcesOfThePagesTheResultPageLinks() throws Exception {
        SearchFragment search = openSearch();
        ListView resources = resourcesOf(search, "Film 3");
        List<String> urls = urls(resources);
        // The URL list is the assertion message, so a count other than 4 shows what was found; in
        // file URLs, the space in the title appears as %20.
        assertEquals(urls.toString(), 4, urls.size());
        assertTrue(urls.contains(standIns.search.url() + "/files/Film%203.mp4"));
        assertTrue(urls.contains(standIns.search.url() + "/torrents/Film%203.torrent"));
        // The magnet link's position in the list is not fixed, so all four positions are checked.
        assertTrue(urls.get(0).startsWith("magnet:") || urls.get(1).startsWith("magnet:") || urls.get(2).startsWith("magnet:")
                || urls.get(3).startsWith("magnet:"));

        // A page with nothing to find says so.
        sniffer(search).dismiss();
        String page = standIns.search.url() + "/eula.html";
        // A full URL typed into the search box is loaded as it stands, which the next assertion
        // checks.
        search.searchEdit.setText(page);
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartTests.settle(300);
        final View view = sniffer(search).getView();
        WebView web = (WebView) view.findViewById(R.id.sniff_webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        loadPage(web, false);
        // The bottom sniff button starts a sniff of the current page, and the page's HTML is then
        // handed to the script directly, since loadPage was told not to sniff.
        view.findViewById(R.id.sniff_bottom_sniff_btn).performClick();
        ((JsInterfaceThunderSniffer) shadowOf(web).getJavascriptInterface("share")).startSniffing(get(page));
        await("the empty page sniffed", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) view.findViewById(R.id.sniff_result_txt)).getText().toString()
                        .equals("当前页面没有找到可下载的资源");
            }
        });
    }

    @Test
    public void pickedResourcesBecomeTasksOnTheBox() throws Exception {
        SearchFragment search = openSearch();
        // Tasks go to the current device, so it must be online with remote download status 1
        // before the offer is accepted.
        await("the box set up for remote download", new Callable<Boolean>() {
            public Boolean call() {
                XLDevice d = XZBDeviceManager.getInstance().getCurrentDevice();
                return d != null && !d.isOffline() && d.getRemoteDownloadStatus() == 1;
            }
        });
        ListView resources = resourcesOf(search, "Film 4");
        View view = sniffer(search).getView();
        // "Multi-select", then "select all", then create: the links are copied and offered.
        view.findViewById(R.id.sniff_result_select_all_layout).performClick();
        view.findViewById(R.id.sniff_result_select_all_layout).performClick();
        // Create copies the selected URLs to the clipboard in list order, joined by single spaces,
        // and the app then offers to create tasks for the links it counted, 4 here.
        view.findViewById(R.id.batch_create_task_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) search.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TextUtils.join(" ", urls(resources)), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("检测到您复制了4个下载链接，是否创建任务？",
                ((TextView) offer.findViewById(R.id.dlg_content)).getText().toString());
        offer.findViewById(R.id.dlg_right_btn).performClick();
        await("the tasks created", new Callable<Boolean>() {
            public Boolean call() {
                // The toast text begins with a space, and the comparison is exact.
                return " 4个任务创建成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theTermsComeBeforeTheFirstSniffAndTheSiteListsHaveTheirScreens() throws Exception {
        SearchFragment search = openSearch();
        View root = search.getView();
        // All hot sites: a star adds the site to the favourites, which keep the ones stored before.
        String[] titles = new String[2];
        // Two rounds, each opening the all-hot-sites screen anew and starring the site at position
        // i, so the first and then the second site become favourites.
        for (int i = 0; i < 2; i++) {
            root.findViewById(R.id.tv_website_more_hotsites).performClick();
            AllHotSitesActivity hot = StartTests.launch(StartTests.nextStarted());
            final ListView sites = (ListView) hot.findViewById(R.id.lv_allhotsites);
            await("all hot sites", new Callable<Boolean>() {
                public Boolean call() {
                    return sites.getAdapter().getCount() == 16;
                }
            });
            // settle(500) lets the rows settle before reading, and settle(1000) after the star
            // lets the favourite be stored before the next round or the favourites screen.
            StartTests.settle(500);
            titles[i] = row(sites, i, R.id.tv_localsearch_hotsite_title);
            sites.getAdapter().getView(i, null, new FrameLayout(hot)).findViewById(R.id.ll_hotsite_addedfavorite).performClick();
            StartTests.settle(1000);
        }

        // All favourites lists it; a tap opens the sniffer, which first asks for the terms.
        root.findViewById(R.id.tv_website_more_favorites).performClick();
        AllFavoritesActivity all = StartTests.launch(StartTests.nextStarted());
        final ListView favourites = (ListView) all.findViewById(R.id.lv_favoritesites);
        await("all favourites", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly the two sites starred above, checked in the order they were starred.
                return favourites.getAdapter().getCount() == 2;
            }
        });
        assertEquals(titles[0], row(favourites, 0, R.id.tv_favorite_title));
        assertEquals(titles[1], row(favourites, 1, R.id.tv_favorite_title));
        favourites.performItemClick(null, 0, 0);
        StartTests.settle(300);
        // Tapping a favourite adds SniffResultFragment2 to the favourites screen under its
        // class-name tag, and its ProgressDialogFragment child holds the terms.
        SniffResultFragment2 sniff = (SniffResultFragment2) all.getSupportFragmentManager()
                .findFragmentByTag(SniffResultFragment2.class.getName());
        DialogFragment terms = (DialogFragment) sniff.getChildFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.class.getName());
        // Refusing the terms closes the sniffer without loading anything.
        assertNull(shadowOf((WebView) sniff.getView().findViewById(R.id.sniff_webView)).getLastLoadedUrl());
        terms.getDialog().findViewById(R.id.reject).performClick();
        StartTests.settle(300);
        assertNull(all.getSupportFragmentManager().findFragmentByTag(SniffResultFragment2.class.getName()));

        // A long press selects, "select all" takes the rest; "remove" deletes them from the server's list.
        favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0);
        all.findViewById(R.id.right_btn).performClick();
        all.findViewById(R.id.btn_remove_favoritesite).performClick();
        StartTests.settle(1000);
        // A new AllFavoritesActivity loads the list afresh, so the zero count shows the removal
        // reached the stored list and not just the screen.
        AllFavoritesActivity again = StartTests.launch(new Intent(all, AllFavoritesActivity.class));
        StartTests.settle(1000);
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_favoritesites)).getAdapter().getCount());
    }

    @Test
    public void theSearchSettingsChooseTheFormatsTheSnifferIncludes() throws Exception {
        // Opened without signing in; every child of root_layout is cast to ToggleButtonView, and
        // onClick on the mp4 one toggles it, which the final checks show removes mp4 links from
        // the results.
        MineSearchSettingActivity settings = Robolectric.buildActivity(MineSearchSettingActivity.class).setup().get();
        ViewGroup formats = (ViewGroup) settings.findViewById(R.id.root_layout);
        for (int i = 0; i < formats.getChildCount(); i++) {
            ToggleButtonView format = (ToggleButtonView) formats.getChildAt(i);
            if ("mp4".equals(format.getText().toString())) {
                format.onClick(format);
            }
        }
        // forgetTermsAndFormats clears this format choice after the test.
        List<String> urls = urls(resourcesOf(openSearch(), "Film 5"));
        assertTrue(urls.toString(), !urls.contains(standIns.search.url() + "/files/Film%205.mp4"));
        // The ed2k link is matched by a prefix inside the joined list string, since the full link
        // carries more after the name.
        assertTrue(urls.toString(), urls.toString().contains("ed2k://|file|Film 5.avi|"));
    }

    /**
     * Looks up the sniffer among the search fragment's child fragments by its class-name tag; null
     * when none is attached.
     */
    static SniffResultFragment2 sniffer(SearchFragment search) {
        return (SniffResultFragment2) search.getChildFragmentManager()
                .findFragmentByTag(SniffResultFragment2.class.getName());
    }
}
