/*
 * Opens file details only when exactly one node is selected, hiding the menu and leaving edit
 * mode; a null or multi-node selection gets a toast instead.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	DetailClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedNodes != null && activity.selectedNodes.size() == 1) {
			activity.hideDirMenu();
			activity.showFirstFileInfo();
			activity.exitEditMode();
		} else {
			activity.showToast("暂不支持同时查看多文件详情");
		}
	}
}
