/*
 * Shows the full list of hot sites with a favourite star on each row, and keeps the user's
 * favourites in step with the server. onCreate builds an empty adapter and asks the controller for
 * both favourites and hot sites. The results come back as events on the default EventBus, which
 * are handled only while the screen is resumed. The favourites list is one object shared with each
 * adapter, so adds and removals made here are what later row binds check. Each change sends the
 * whole list back through updateFavorites.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.ResourceSearchController;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListEvent;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.GetHotSitesListResponse.HotSiteModel;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.HotSitesAdapter.FavoriteActionListener;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllHotSitesActivity extends TABaseActivity implements FavoriteActionListener {

    private ListView listView;
    private HotSitesAdapter adapter;
    private List<HotSiteModel> hotSites;
    /**
     * Never reassigned; its contents are replaced in place so every adapter built from it sees the
     * same list.
     */
    private List<FavoriteItem> favoriteItems = new ArrayList<FavoriteItem>();

    private Button leftButton;
    private ResourceSearchController searchManager;
    private LinearLayout failTipsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allhotsites);

        searchManager = new ResourceSearchController(null);

        initViews();
        bindListeners();
        loadData();
    };

    /**
     * Registration spans resume to pause only, so an event posted while paused, or before the
     * first resume, is not delivered to this screen. The isRegistered checks prevent a double
     * register or unregister.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A non-zero error code, a null response or a null address list each end in a toast and leave
     * the current favourites unchanged. Otherwise the list size is logged and the items replace
     * the shared list.
     */
    public void onEvent(FavoriteListEvent event) {
        if (event.getErrorCode() == 0) {
            if (event.getResponse() == null) {
                showToast("获取收藏列表失败2");
            } else if (event.getResponse().urlAddressList == null) {
                showToast("获取收藏列表失败1");
            } else {
                StatEvents.searchNetworkMycollectionEvent(event.getResponse().urlAddressList.size()).onEvent();

                List<FavoriteItem> responseItems = event.getResponse().urlAddressList;

                if (responseItems == null) {
                    return;
                }

                // The stored favourites become this screen's, so that a star sends them all back.
                favoriteItems.clear();
                favoriteItems.addAll(responseItems);
                // The adapter already holds this same list; the set call and redraw refresh the
                // stars of visible rows.
                if (adapter != null) {
                    adapter.setFavoriteItems(favoriteItems);
                    adapter.notifyDataSetChanged();
                }
            }

        } else {
            showToast("获取收藏列表失败3");
        }
    }

    /**
     * Errors are reported as for favourites: code 1 from a network failure and code 2 from a parse
     * failure both reach the last toast.
     */
    public void onEvent(HotSitesEvent event) {
        if (event.getErrorCode() == 0) {
            if (event.getResponse() == null) {
                showToast("获取热门站点失败2");
            } else if (event.getResponse().list == null) {
                showToast("获取热门站点失败1");
            } else {
                renderHotSites(event.getResponse().list);
            }
        } else {
            showToast("获取热门站点失败3");
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_allhotsites);
        // hotSites is still null here, so this adapter reports zero rows until renderHotSites
        // runs.
        adapter = new HotSitesAdapter(this, hotSites, favoriteItems, this);
        listView.setAdapter(adapter);

        leftButton = (Button) findViewById(R.id.left_btn);
        failTipsLayout = (LinearLayout) findViewById(R.id.ll_failtogethotsitetips);
        failTipsLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new FinishOnClickListener(this));
    }

    private void loadData() {
        searchManager.requestFavorites();
        searchManager.requestHotSites();
    }

    /**
     * A null list is ignored and the rows already shown stay. Otherwise the rows are copied into
     * hotSites and a new adapter replaces the old one, carrying the current favourites.
     */
    public void renderHotSites(List<HotSiteModel> sites) {
        if (sites != null) {
            if (hotSites == null) {
                hotSites = new ArrayList<HotSiteModel>();
            }
            hotSites.clear();
            hotSites.addAll(sites);
            adapter = new HotSitesAdapter(this, hotSites, favoriteItems, this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * The tapped row's icon has already been switched by the click listener, so only the list and
     * the server copy change here.
     */
    @Override
    public void onFavoriteAdded(FavoriteItem item) {
        if (item != null && favoriteItems != null) {
            showToast("添加收藏");
            favoriteItems.add(item);
            searchManager.updateFavorites(favoriteItems);
        }
    }

    @Override
    public void onFavoriteRemoved(FavoriteItem item) {
        if (item != null && favoriteItems != null && favoriteItems.size() > 0) {
            showToast("取消收藏");
            // The click listener takes the item from this same list, so remove matches that very
            // element even when items compare only by identity.
            favoriteItems.remove(item);
            searchManager.updateFavorites(favoriteItems);
        }
    }
}
