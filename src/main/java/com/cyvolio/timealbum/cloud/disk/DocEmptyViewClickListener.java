/*
 * A click on the empty-list view runs the fragment's openFileSelect, the same action as the
 * placeholder row.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class DocEmptyViewClickListener implements View.OnClickListener {
	final DocFragment fragment;
	
	DocEmptyViewClickListener(DocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openFileSelect();
	}
}
