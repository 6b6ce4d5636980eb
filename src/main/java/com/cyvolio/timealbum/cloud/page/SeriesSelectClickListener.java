/*
 * Passes the activity's selected items to the given edit-mode callback when tapped, after logging
 * the selected positions.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;

import java.util.Arrays;

class SeriesSelectClickListener implements View.OnClickListener {

	final CloudSeriesVideosActivity activity;
	final EditModeCallback holder;
	
	SeriesSelectClickListener(CloudSeriesVideosActivity activity, EditModeCallback holder) {
		this.activity = activity;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		XLLog.d(activity.TAG, "选中的位置是："+Arrays.asList(activity.selectedPositions.toArray()));
		// The callback receives the activity's selectedItems list object itself.
		holder.onConfirm(activity.selectedItems);
	}
	
}
