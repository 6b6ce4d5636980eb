/*
 * Read-only list adapter that shows each FavoriteItem's name and URL in an item_favorite row and
 * reuses rows through a view holder stored in the row's tag. Unlike the adapter inside
 * AllFavoritesActivity, it has no selection state or check mark. It keeps the caller's list object
 * rather than a copy, so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;

import java.util.List;

public class FavoriteSiteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FavoriteItem> favorites;

	public FavoriteSiteAdapter(List<FavoriteItem> favorites, Context context) {
		super();
		inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.favorites = favorites;
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return favorites == null ? 0 : favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites == null ? null : favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SiteViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_favorite, parent,
					false);
			holder = new SiteViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_favorite_title);
			holder.urlView = (TextView) convertView.findViewById(R.id.tv_favorite_url);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the two texts are reset for the
			// new position.
			holder = (SiteViewHolder) convertView.getTag();
		}
		holder.titleView.setText(favorites.get(position).urlName);
		holder.urlView.setText(favorites.get(position).urlAddress);
		return convertView;
	}

	class SiteViewHolder {
		TextView titleView;
		TextView urlView;
	}

	/**
	 * Callback type for passing a chosen FavoriteItem to a listener.
	 */
	public interface OnFavoriteSelectedListener {
		public void onSelected(FavoriteItem model);
	}
}
