/*
 * Lays out the resource search web sites tab as two lists inside a custom scroll view and forwards
 * user actions to listeners set from outside. onFinishInflate inflates the content into this view,
 * creates both adapters over the field lists and wires the clicks. The show and update methods
 * later refill those lists and switch between each list and its tip text. For the handlers wired
 * here, a missing listener makes the action do nothing.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteSiteAdapter;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.GetHotSitesListResponse.HotSiteModel;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.HotSitesAdapter;
import com.cyvolio.timealbum.ui.view.CustomScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web sites tab of resource search: the first favourites (with "more"), then the hot sites,
 * each marked when it is a favourite and with a toggle to add or remove it. Tapping a site opens
 * it in the sniffer. The content is inflated in onFinishInflate, so it is used from a layout.
 */
public class WebSiteView extends LinearLayout {

    /**
     * Receives favourite changes made on hot site rows: the adapter's onFavoriteAdded maps to
     * onFavoriteSelected, and onFavoriteRemoved maps to onFavoriteDeleted.
     */
    public interface OnFavoriteUpdateListener {
        void onFavoriteSelected(FavoriteItem favorite);

        void onFavoriteDeleted(FavoriteItem favorite);
    }

    public interface OnLoginClickListener {
        void onLoginClick();
    }

    public interface OnMoreFavoriteListener {
        void onMoreFavorites();
    }

    public interface OnMoreHotSiteListener {
        void onMoreHotSites();
    }

    public interface OnRefreshHotSiteListener {
        void onRefresh();
    }

    public interface OnScrollingListener {
        void onScrolling();
    }

    /**
     * Receives the address of a tapped favourite; taps on hot site rows go to
     * WebSiteItemClickListener.
     */
    public interface OnSiteItemClickListener {
        void onSiteSelected(String url);
    }

    /**
     * These lists are final and are only cleared and refilled, so they remain the same objects
     * that were handed to the adapters in onFinishInflate.
     */
    final List<HotSiteModel> hotSites = new ArrayList<HotSiteModel>();
    private final List<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
    private final List<FavoriteItem> allFavorites = new ArrayList<FavoriteItem>();

    /**
     * Package-visible, like hotSites and the refresh, scrolling and site listeners, so other
     * classes in this package can reach them, such as the helper listeners built with this view.
     */
    TextView noHotSiteTips;
    private TextView noFavoriteTips;
    private ListView favoriteList;
    private ListView hotSiteList;
    private FavoriteSiteAdapter favoriteAdapter;
    private HotSitesAdapter hotSitesAdapter;

    OnRefreshHotSiteListener refreshListener;
    OnScrollingListener scrollingListener;
    OnSiteItemClickListener siteItemListener;
    private OnFavoriteUpdateListener favoriteUpdateListener;
    private OnLoginClickListener loginListener;
    private OnMoreFavoriteListener moreFavoriteListener;
    private OnMoreHotSiteListener moreHotSiteListener;

    public WebSiteView(Context context) {
        super(context);
    }

    public WebSiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A WebSiteView made with the constructors alone never gets its lists or adapters, so its
        // show and update methods would throw a NullPointerException.
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_websiteview_content, this, true);
        ((CustomScrollView) view.findViewById(R.id.sv_website)).setScrollListener(new WebSiteScrollListener(this));

        favoriteList = (ListView) view.findViewById(R.id.lv_website_favorites);
        favoriteAdapter = new FavoriteSiteAdapter(favorites, getContext());
        favoriteList.setAdapter(favoriteAdapter);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (siteItemListener != null) {
                    // The row position indexes favorites, the list this ListView's adapter was
                    // built on.
                    siteItemListener.onSiteSelected(favorites.get(position).urlAddress);
                }
            }
        });
        noFavoriteTips = (TextView) view.findViewById(R.id.tv_website_no_favorite);
        // The no-favourite tip also serves as the login entry: tapping it calls the login
        // listener.
        noFavoriteTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.onLoginClick();
                }
            }
        });
        view.findViewById(R.id.tv_website_more_favorites).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFavoriteListener != null) {
                    moreFavoriteListener.onMoreFavorites();
                }
            }
        });

        hotSiteList = (ListView) view.findViewById(R.id.lv_website_hotsites);
        // The adapter is given both hotSites and allFavorites, so a change to either list is shown
        // by calling notifyDataSetChanged on this one adapter.
        hotSitesAdapter = new HotSitesAdapter(getContext(), hotSites, allFavorites, new HotSitesAdapter.FavoriteActionListener() {
            @Override
            public void onFavoriteAdded(FavoriteItem item) {
                if (favoriteUpdateListener != null) {
                    favoriteUpdateListener.onFavoriteSelected(item);
                }
            }

            @Override
            public void onFavoriteRemoved(FavoriteItem item) {
                if (favoriteUpdateListener != null) {
                    favoriteUpdateListener.onFavoriteDeleted(item);
                }
            }
        });
        hotSiteList.setAdapter(hotSitesAdapter);
        hotSiteList.setOnItemClickListener(new WebSiteItemClickListener(this));
        view.findViewById(R.id.tv_website_more_hotsites).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreHotSiteListener != null) {
                    moreHotSiteListener.onMoreHotSites();
                }
            }
        });
        noHotSiteTips = (TextView) view.findViewById(R.id.tv_website_no_hotsite);
        // The tip starts as a disabled loading text. A disabled TextView gets no click callbacks,
        // so LoadMoreClickListener can only fire once showHotSiteError has enabled it.
        noHotSiteTips.setText("加载中...");
        noHotSiteTips.setEnabled(false);
        noHotSiteTips.setOnClickListener(new LoadMoreClickListener(this));
        // Passing null empties the favourite list, which hides it and shows the no-favourite tip
        // until data arrives.
        showFavoriteList(null);
    }

    /**
     * The favourites shown on this tab (the caller passes the first four).
     */
    public void showFavoriteList(List<FavoriteItem> items) {
        // Clearing and then copying keeps the adapter's list object, and null gives an empty list.
        // The list and its tip always end up in opposite states: rows hide the tip, and no rows
        // show it.
        favorites.clear();
        if (items != null) {
            favorites.addAll(items);
        }
        favoriteAdapter.notifyDataSetChanged();
        DimenUtil.adjustListViewHeight(favoriteList);
        favoriteList.setVisibility(favorites.isEmpty() ? GONE : VISIBLE);
        noFavoriteTips.setVisibility(favorites.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * All favourites, which mark the hot sites that are among them.
     */
    public void updateHotSiteFavorites(List<FavoriteItem> items) {
        allFavorites.clear();
        if (items != null) {
            allFavorites.addAll(items);
        }
        // Only the hot site rows are redrawn; the favourite list above keeps what showFavoriteList
        // gave it.
        hotSitesAdapter.notifyDataSetChanged();
    }

    public void showHotSites(List<HotSiteModel> sites) {
        hotSites.clear();
        if (sites != null) {
            hotSites.addAll(sites);
        }
        hotSitesAdapter.notifyDataSetChanged();
        DimenUtil.adjustListViewHeight(hotSiteList);
        // The list is shown and the tip hidden even when sites is null or empty, so an empty reply
        // shows neither rows nor the tip. The tip also keeps its last text and enabled state.
        hotSiteList.setVisibility(VISIBLE);
        noHotSiteTips.setVisibility(GONE);
    }

    /**
     * Shows the failure in place of the hot sites; tapping it loads them again.
     */
    public void showHotSiteError() {
        hotSiteList.setVisibility(GONE);
        noHotSiteTips.setVisibility(VISIBLE);
        noHotSiteTips.setText("获取热门站点失败，点击重试");
        // Enabling the tip is what lets taps reach LoadMoreClickListener.
        noHotSiteTips.setEnabled(true);
    }

    /**
     * The setters only store the listener. The handlers wired in onFinishInflate read their field
     * at click time, so a setter works whether it is called before or after inflation.
     */
    public void setOnGetMoreFavoriteViewClickListener(OnMoreFavoriteListener listener) {
        moreFavoriteListener = listener;
    }

    public void setOnGetMoreHotSiteViewClickListener(OnMoreHotSiteListener listener) {
        moreHotSiteListener = listener;
    }

    public void setOnLoginBntClickListener(OnLoginClickListener listener) {
        loginListener = listener;
    }

    public void setOnSiteItemClickListener(OnSiteItemClickListener listener) {
        siteItemListener = listener;
    }

    public void setUpdateFavoriteListener(OnFavoriteUpdateListener listener) {
        favoriteUpdateListener = listener;
    }

    public void setOnScrollViewScrollingListener(OnScrollingListener listener) {
        scrollingListener = listener;
    }

    public void setOnRefreshHotSiteListener(OnRefreshHotSiteListener listener) {
        refreshListener = listener;
    }
}
