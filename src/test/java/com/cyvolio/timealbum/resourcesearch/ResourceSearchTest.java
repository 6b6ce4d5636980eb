package com.cyvolio.timealbum.resourcesearch;

import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.sniffer.SniffResultFragment2;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.SearchHistoryManager;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.remotedownload.CreateRemoteDownloadActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession;
import com.cyvolio.timealbum.ui.resourcesearch.ResourceSearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Resource search as a signed-in user with the stand-in box reaches it: the create-task screen's
 * search button opens the search home, whose lists come from the search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSearchTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("search-disk").toFile());
        for (int i = 1; i <= 16; i++) {
            standIns.search.addTitle("Film " + i);
        }
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** Signs in, opens the create-task screen and taps its search button. */
    static SearchFragment openSearch() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "search-user");
        CreateRemoteDownloadActivity create = Robolectric.buildActivity(CreateRemoteDownloadActivity.class).setup().get();
        create.searchButton.performClick();
        Intent next = StartTests.nextStarted();
        assertEquals(ResourceSearchActivity.class.getName(), next.getComponent().getClassName());
        ResourceSearchActivity screen = StartTests.launch(next);
        return (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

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
                return hotKeys.getAdapter() != null && hotKeys.getAdapter().getCount() == 4
                        && hotSites.getAdapter().getCount() == 16;
            }
        });
        // Eight keywords a page, two a row; "change" shows the next eight.
        String first = row(hotKeys, 0, R.id.tv_hotsearchkey_one);
        search.hotSearchView.findViewById(R.id.rl_hotkeys_change).performClick();
        assertTrue(!first.equals(row(hotKeys, 0, R.id.tv_hotsearchkey_one)));

        // Suggestions as the user types: the typed word first, then the finder's words.
        search.searchEdit.setText("Film 1");
        final ListView suggest = (ListView) root.findViewById(R.id.ls_associate);
        await("suggestions", new Callable<Boolean>() {
            public Boolean call() {
                return suggest.getAdapter().getCount() > 2;
            }
        });
        assertEquals("Film 1", row(suggest, 0, R.id.tv_keywordassociate_keywordname));

        // A search goes into the history, which "clear" empties.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Film 1", SearchHistoryManager.loadHistory(search.getActivity()).get(0).getKeyWord());
        search.hotSearchView.findViewById(R.id.tv_searchhistory_top_clear).performClick();
        assertTrue(SearchHistoryManager.loadHistory(search.getActivity()).isEmpty());

        // A hot site's star adds it to the favourites (kept on the server), and removes it again.
        final ListView favourites = (ListView) root.findViewById(R.id.lv_website_favorites);
        View site = hotSites.getAdapter().getView(0, null, new FrameLayout(search.getActivity()));
        site.findViewById(R.id.ll_hotsite_addedfavorite).performClick();
        assertEquals(1, favourites.getAdapter().getCount());
        search.onResume();
        await("the favourite stored", new Callable<Boolean>() {
            public Boolean call() {
                return favourites.getAdapter().getCount() == 1;
            }
        });
        site = hotSites.getAdapter().getView(0, null, new FrameLayout(search.getActivity()));
        site.findViewById(R.id.ll_hotsite_addedfavorite).performClick();
        assertEquals(0, favourites.getAdapter().getCount());
    }

    static SniffResultFragment2 sniffer(SearchFragment search) {
        return (SniffResultFragment2) search.getChildFragmentManager()
                .findFragmentByTag(SniffResultFragment2.class.getName());
    }
}
