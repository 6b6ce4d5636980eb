/*
 * Handles a tap on a favorites row. In select mode it toggles that item in the activity's
 * selection and refreshes the counter title and buttons. Otherwise it hands the row's URL to the
 * controller's showSnifferInput.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final AllFavoritesActivity activity;

	ItemClickListener(AllFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	// arg2 is the row position. It indexes favorites because the adapter shows that same list.
    	if (activity.selectMode) {
    		FavoriteItem item = activity.favorites.get(arg2);
    		if (activity.selectedFavorites != null) {
				if (activity.selectedFavorites.contains(item)) {
					activity.selectedFavorites.remove(item);
					activity.adapter.notifyDataSetChanged();
				} else {
					activity.selectedFavorites.add(item);
					activity.adapter.notifyDataSetChanged();
				}
			}
			String selected = String.format(activity.getString(R.string.str_selected_file),
					activity.selectedFavorites.size());
			activity.titleText.setText(selected);
			// Keeps the right button's label in step with the selection: 3 of 3 selected reads
			// unselect-all, 2 of 3 reads select-all.
			if (activity.selectedFavorites.size() == activity.favorites.size())
				activity.rightButton.setText(activity.getString(R.string.str_btn_unselectall));
			else
				activity.rightButton.setText(activity.getString(R.string.str_btn_selectall));
			// With nothing selected the remove button is disabled, so an empty deletion cannot be
			// started from a tap here.
			if (activity.selectedFavorites.size() == 0)
				activity.removeButton.setEnabled(false);
			else
				activity.removeButton.setEnabled(true);
		} else {
			activity.controller.showSnifferInput(activity,
					activity.favorites.get(arg2).urlAddress);
		}
	}
}
