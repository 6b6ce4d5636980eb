/*
 * Turns the hot-site list into rows showing a rank badge, title, URL and favourite star. Both
 * lists are held by reference, so changes the activity makes to them show the next time rows are
 * bound. getView picks a star by URL match against the favourites and attaches a new
 * FavoriteClickListener to each row. That listener reads this adapter's package-visible fields and
 * reports through FavoriteActionListener.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.GetHotSitesListResponse.HotSiteModel;

import java.util.List;

public class HotSitesAdapter extends BaseAdapter {

    /**
     * Package-visible, like the lists and listener, because FavoriteClickListener reads them
     * directly.
     */
    Context context;
    private LayoutInflater inflater;
    List<HotSiteModel> hotSites;
    List<FavoriteItem> favoriteItems;
    FavoriteActionListener favoriteListener;

    private ImageView favoriteIcon;
    private RelativeLayout favoriteBadge;

    public HotSitesAdapter(Context context, List<HotSiteModel> hotSites, List<FavoriteItem> favoriteItems,
            FavoriteActionListener favoriteListener) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hotSites = hotSites;
        this.context = context;
        this.favoriteItems = favoriteItems;
        this.favoriteListener = favoriteListener;
    }

    /**
     * Only swaps the reference; callers must redraw afterwards with notifyDataSetChanged.
     */
    public void setFavoriteItems(List<FavoriteItem> favoriteItems) {
        this.favoriteItems = favoriteItems;
    }

    @Override
    public int getCount() {
        // A null site list gives an empty list view rather than an error.
        return hotSites == null ? 0 : hotSites.size();
    }

    @Override
    public Object getItem(int position) {
        return hotSites == null ? null : hotSites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSiteViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_localsearch_hotsite, parent, false);
            holder = new HotSiteViewHolder();
            holder.orderView = (TextView) convertView.findViewById(R.id.tv_localsearch_hotsite_order);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_localsearch_hotsite_title);
            holder.urlView = (TextView) convertView.findViewById(R.id.tv_localsearch_hotsite_url);
            holder.favoriteLayout = (RelativeLayout) convertView.findViewById(R.id.ll_hotsite_addedfavorite);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.img_hotsite_addedfavorite);

            convertView.setTag(holder);
        } else {
            holder = (HotSiteViewHolder) convertView.getTag();
        }

        // Positions 0, 1 and 2 get their own badge backgrounds and every later row shares one. The
        // number shown comes from the model's order field, not the position.
        switch (position) {
        case 0:
            holder.orderView.setBackgroundResource(R.drawable.hotsite_visit_count_one);
            break;

        case 1:
            holder.orderView.setBackgroundResource(R.drawable.hotsite_visit_count_two);
            break;

        case 2:
            holder.orderView.setBackgroundResource(R.drawable.hotsite_visit_count_three);
            break;

        default:
            holder.orderView.setBackgroundResource(R.drawable.hotsite_visit_count_other);
            break;
        }
        holder.orderView.setText(hotSites.get(position).order + "");
        holder.titleView.setText(hotSites.get(position).title);
        holder.urlView.setText(hotSites.get(position).url);

        if (isFavorite(hotSites.get(position))) {
            holder.favoriteIcon.setImageResource(R.drawable.favorite_selected_mine);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.favorite_normal_hotsite);
        }

        HotSiteModel currentSite = hotSites.get(position);
        // Replaced on each bind so the listener holds this row's site, holder and position, not
        // those of a row the view showed earlier.
        holder.favoriteLayout.setOnClickListener(new FavoriteClickListener(this, currentSite, holder, position));
        return convertView;
    }

    /**
     * Linear scan by URL, null-safe through TextUtils.equals; a null favourites list means no row
     * is starred.
     */
    private boolean isFavorite(HotSiteModel site) {
        if (favoriteItems != null) {
            for (int i = 0; i < favoriteItems.size(); i++) {
                if (TextUtils.equals(site.url, favoriteItems.get(i).urlAddress)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cached in the row view's tag to skip repeated findViewById calls. It is also passed to the
     * click listener so the listener can change the star directly.
     */
    class HotSiteViewHolder {
        TextView orderView;
        TextView titleView;
        TextView urlView;
        RelativeLayout favoriteLayout;
        ImageView favoriteIcon;
    }

    /**
     * Implemented by AllHotSitesActivity, which updates the shared favourites and sends them to
     * the server.
     */
    public interface FavoriteActionListener {
        void onFavoriteAdded(FavoriteItem item);

        void onFavoriteRemoved(FavoriteItem item);
    }

}
