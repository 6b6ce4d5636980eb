/*
 * Starts a search with the string at the tapped position in paths and closes the popup; list
 * positions must match indexes in paths one to one.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final FileManagerActivity activity;
	final String[] paths;
	
	SearchItemClickListener(FileManagerActivity activity,String[] paths) {
		this.activity = activity;
		this.paths = paths;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openSearch(paths[position]);
		activity.searchPopup.dismiss();
	}
}
