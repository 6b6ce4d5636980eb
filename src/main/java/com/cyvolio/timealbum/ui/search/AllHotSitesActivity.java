/*
 * Shows the hot sites list, where each row can be marked or unmarked as a favorite. loadData asks
 * FavoriteManager for both the favorites and the hot sites. Each result returns as its own
 * EventBus event, delivered only between onResume and onPause. The activity's favorites list is
 * passed into every HotSiteAdapter it builds, and the adapter's add and remove callbacks change
 * that list and save it through FavoriteManager.
 */
package com.cyvolio.timealbum.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.event.FavoriteListEvent;
import com.cyvolio.timealbum.event.HotSitesEvent;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllHotSitesActivity extends TABaseActivity implements HotSiteAdapter.FavoriteChangeListener {
    private ListView listView;
    private List<GetHotSitesListResponse.HotSiteModel> hotSites;
    private HotSiteAdapter adapter;
    private FavoriteManager favoriteManager;
    private Button leftButton;
    private LinearLayout failTipsLayout;
    /**
     * Handed to each HotSiteAdapter and changed in place by onFavoriteAdded and onFavoriteRemoved
     * before every save.
     */
    private List<GetFavoritesListResponse.FavoriteItem> favorites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allhotsites);
        favoriteManager = new FavoriteManager(null);
        initViews();
        initListeners();
        loadData();
    }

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
     * Unlike the favorites screen, there is no waiting dialog to hide here. The fetched list goes
     * to the current adapter through setFavorites, followed by a redraw.
     */
    public void onEvent(FavoriteListEvent event) {
        if (event.getErrorCode() == 0) {
            if (event.getResponse() != null) {
                List<GetFavoritesListResponse.FavoriteItem> list = event.getResponse().urlAddressList;
                if (list != null) {
                    StatEvents.searchNetworkMycollectionEvent(list.size()).onEvent();
                    if (list != null && adapter != null) {
                        adapter.setFavorites(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("获取收藏列表失败1");
                }
            } else {
                showToast("获取收藏列表失败2");
            }
        } else {
            showToast("获取收藏列表失败3");
        }
    }

    /**
     * The three toasts mark a nonzero error code, a null response, and a null list; success
     * rebuilds the list through setHotSites.
     */
    public void onEvent(HotSitesEvent event) {
        if (event.getErrorCode() == 0) {
            if (event.getResponse() != null) {
                List<GetHotSitesListResponse.HotSiteModel> list = event.getResponse().list;
                if (list != null) {
                    setHotSites(list);
                } else {
                    showToast("获取热门站点失败1");
                }
            } else {
                showToast("获取热门站点失败2");
            }
        } else {
            showToast("获取热门站点失败3");
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_allhotsites);
        // hotSites is still null at this point; rows arrive later through HotSitesEvent.
        adapter = new HotSiteAdapter(this, hotSites, favorites, this);
        listView.setAdapter(adapter);
        leftButton = (Button) findViewById(R.id.left_btn);
        failTipsLayout = (LinearLayout) findViewById(R.id.ll_failtogethotsitetips);
        failTipsLayout.setVisibility(View.GONE);
    }

    private void initListeners() {
        leftButton.setOnClickListener(new HotSitesBackListener(this));
    }

    private void loadData() {
        // Both requests go out together, and their events can come back in either order.
        favoriteManager.requestFavorites();
        favoriteManager.requestHotSites();
    }

    /**
     * Copies the sites into its own list and builds a new adapter with the current favorites on
     * every call; a null list is ignored.
     */
    public void setHotSites(List<GetHotSitesListResponse.HotSiteModel> hotSites) {
        if(hotSites != null) {
            if(this.hotSites == null) {
                this.hotSites = new ArrayList<GetHotSitesListResponse.HotSiteModel>();
            }
            this.hotSites.clear();
            this.hotSites.addAll(hotSites);
            adapter = new HotSiteAdapter(this, this.hotSites, favorites, this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onFavoriteAdded(GetFavoritesListResponse.FavoriteItem item) {
        if (item != null && favorites != null) {
            showToast("添加收藏");
            favorites.add(item);
            favoriteManager.saveFavorites(favorites);
        }
    }

    @Override
    public void onFavoriteRemoved(GetFavoritesListResponse.FavoriteItem item) {
        if (item != null && favorites != null && favorites.size() > 0) {
            showToast("取消收藏");
            favorites.remove(item);
            favoriteManager.saveFavorites(favorites);
        }
    }
}
