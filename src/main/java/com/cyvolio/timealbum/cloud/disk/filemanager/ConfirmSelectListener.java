/*
 * Relays a click on the selection-confirm control to the edit-mode handler, passing the selected
 * items of whichever directory fragment is on top of the navigator.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.view.View;

import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeHandler;

class ConfirmSelectListener implements View.OnClickListener {
	final EditModeHandler helper;
	final FileManagerActivity activity;
	
	ConfirmSelectListener(FileManagerActivity context,EditModeHandler editCallback) {
		activity = context;
		helper = editCallback;
	}

	@Override
	public void onClick(View v) {
		helper.onConfirm(activity.navigator.getCurrent().getSelectedItems());
	}

}
