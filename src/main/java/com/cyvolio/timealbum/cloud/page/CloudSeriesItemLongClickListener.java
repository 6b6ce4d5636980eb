/*
 * On a long press of a real video, enters edit mode at that position, but only when not already
 * editing.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;

class CloudSeriesItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final CloudSeriesVideosActivity activity;
	CloudSeriesItemLongClickListener(CloudSeriesVideosActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!activity.editMode && (activity.items.get(position) instanceof RealVideoFile)) {
			activity.enterEditModeAt(position);
		}

		// Returning true consumes the long press in every case, so no click follows it even when
		// edit mode was not entered.
		return true;
	}
}
