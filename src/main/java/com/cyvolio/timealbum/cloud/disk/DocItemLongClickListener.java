/*
 * Long-press handler that starts edit mode with the pressed row preselected, unless edit mode is
 * already on.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 文档 - 长按
 *
 */
class DocItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DocFragment fragment;
	
	DocItemLongClickListener(DocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - 1;
		
		// Index 0 is where DocListCallback puts the placeholder row, so pressing it never starts
		// edit mode.
		if (!fragment.editMode && index > 0) {
			fragment.enterEditMode(index);
		}
		return true;
	}
}
