/*
 * Sends a tap on the remove button to AllFavoritesActivity.deleteSelected, which removes the
 * selected favorites and passes on the remaining list.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final AllFavoritesActivity activity;

	DeleteClickListener(AllFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.deleteSelected();
	}
}
