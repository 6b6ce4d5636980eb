/*
 * Handles a tap on a row's star. For a logged-in user it looks for the row's URL among the
 * adapter's favourites. A match switches the icon to the plain star and reports removal of that
 * stored item. Otherwise it switches to the selected star and reports a new item built from the
 * row. A logged-out user only gets a login dialog, and only when the adapter's context is an
 * XZBMainActivity.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.GetHotSitesListResponse.HotSiteModel;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

class FavoriteClickListener implements View.OnClickListener {
    final HotSitesAdapter adapter;
    final HotSiteModel site;
    /**
     * Kept so the star can change at once, before any redraw of the list.
     */
    final HotSitesAdapter.HotSiteViewHolder holder;
    /**
     * The position at bind time; a fresh listener is made on each bind, so it matches the current
     * data.
     */
    final int position;

    FavoriteClickListener(HotSitesAdapter adapter, HotSiteModel site, HotSitesAdapter.HotSiteViewHolder holder,
            int position) {
        this.adapter = adapter;
        this.site = site;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.favoriteItems != null) {
            if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                boolean added = false;
                FavoriteItem targetItem = null;
                boolean isfavorite = false;
                // Each path that notifies the listener returns, so one tap adds or removes at most
                // once. An empty hotSites list means the tap does nothing, and with a null
                // listener the click returns or runs out without effect.
                for (int i = 0; i < adapter.hotSites.size(); i++) {
                    // Matches by URL with TextUtils.equals, so two null URLs count as a match; the
                    // first match found is the one removed.
                    for (FavoriteItem item : adapter.favoriteItems) {
                        if (TextUtils.equals(item.urlAddress, site.url)) {
                            isfavorite = true;
                            added = true;
                            targetItem = item;
                            break;
                        }
                    }

                    // already a favorite: remove it
                    if (added) {
                        if (adapter.favoriteListener != null) {
                            StatEvents.searchMycollectionRemoveEvent("3", site.url).onEvent();
                            holder.favoriteIcon.setImageResource(R.drawable.favorite_normal_hotsite);
                            adapter.favoriteListener.onFavoriteRemoved(targetItem);
                            return;
                        }
                    }

                    if (isfavorite) {
                        return;
                    }

                    // not a favorite yet: add it
                    if (adapter.favoriteListener != null) {
                        StatEvents.searchMycollectionAddEvent("2", site.url).onEvent();
                        holder.favoriteIcon.setImageResource(R.drawable.favorite_selected_mine);
                        // Title and URL come from the row at the stored position; for example, the
                        // third row gives the site at index 2.
                        HotSiteModel newModel = adapter.hotSites.get(position);
                        FavoriteItem item = new FavoriteItem();
                        item.urlName = newModel.title;
                        item.urlAddress = newModel.url;
                        item.addTime = 0;
                        adapter.favoriteListener.onFavoriteAdded(item);
                        return;
                    }
                }
            } else {
                if (adapter.context != null && adapter.context instanceof XZBMainActivity)
                    DialogUtil.showNeedLoginDialog((XZBMainActivity) adapter.context);
            }
        }
    }
}
