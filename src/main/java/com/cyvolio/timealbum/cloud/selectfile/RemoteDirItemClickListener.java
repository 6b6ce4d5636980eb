/*
 * Opens the clicked disk or folder one level deeper; clicks on any other entry do nothing.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;

class RemoteDirItemClickListener implements AdapterView.OnItemClickListener {
	final SelectRemoteDirActivity activity;

	RemoteDirItemClickListener(SelectRemoteDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RemoteFile file = activity.dirEntries.get(position);
		// Remembers the disk's name so the first-level title and the returned selection can show
		// it instead of the root path.
		if (11 == file.getType()) {
			activity.currentDirName = file.getName();
		}
		if (file.getType() == 11
				|| file.getType() == 12)
			activity.queryDir(file.getPath(), 1);
	}
}
