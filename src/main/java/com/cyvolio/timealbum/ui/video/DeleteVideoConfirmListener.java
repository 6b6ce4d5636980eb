/*
 * Positive button of the delete confirmation: it closes the dialog, then asks the fragment's
 * presenter to delete the item it stored untyped.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.DialogInterface;

class DeleteVideoConfirmListener implements DialogInterface.OnClickListener {
	final RealVideoFragment fragment;
	final Object file;

	DeleteVideoConfirmListener(RealVideoFragment realVideoFragment, Object file) {
		this.fragment = realVideoFragment;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		fragment.presenter.deleteVideo(file);
	}
}
