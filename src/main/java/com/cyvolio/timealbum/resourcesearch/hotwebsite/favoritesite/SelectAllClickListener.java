/*
 * Toggles between selecting every favorite and selecting none, then updates the counter title.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.view.View;

import com.cyvolio.timealbum.R;

class SelectAllClickListener implements View.OnClickListener {
	final AllFavoritesActivity activity;

	SelectAllClickListener(AllFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Decides by count. When the selection size equals the list size (for example 4 of 4), the
		// selection is emptied. Otherwise (for example 1 of 4) it is cleared and refilled with all
		// 4, so no item is added twice.
		if (activity.selectedFavorites.size() == activity.favorites.size()) {
			activity.selectedFavorites.clear();
			activity.rightButton.setText(activity.getString(R.string.str_btn_selectall));
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.selectedFavorites.clear();
			activity.selectedFavorites.addAll(activity.favorites);
			activity.rightButton.setText(activity.getString(R.string.str_btn_unselectall));
			activity.adapter.notifyDataSetChanged();
		}
		String selected = String.format(
				activity.getString(R.string.str_selected_file),
				activity.selectedFavorites.size());
		activity.titleText.setText(selected);
	}
}
