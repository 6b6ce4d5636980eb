/*
 * Opens the per-file menu for one search result when its more icon is tapped, using the file bound
 * when the row was filled.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class SearchFileMoreClickListener implements View.OnClickListener {

	final SearchResultAdapter parent;
	final XLFileBase file;
	
	SearchFileMoreClickListener(SearchResultAdapter parent, XLFileBase file) {
		this.parent = parent;
		this.file = file;
	}
	
	@Override
	public void onClick(View v) {
		parent.activity.showFileMenu(file);
	}

}
