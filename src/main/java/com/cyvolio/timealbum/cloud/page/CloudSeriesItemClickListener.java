/*
 * Handles taps on the series grid. In edit mode a tap toggles that position in the shared
 * selection and refreshes the edit UI. Otherwise a video opens in the remote preview, and a series
 * opens a new instance of the same screen for that series.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class CloudSeriesItemClickListener implements AdapterView.OnItemClickListener {
	
	final CloudSeriesVideosActivity activity;

	CloudSeriesItemClickListener(CloudSeriesVideosActivity activity){
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (activity.editMode) {

			// A SeriesVideoFile position always takes the removal branch, so series entries can
			// never become selected.
			if (activity.selectedPositions.contains(position)
					|| activity.items.get(position) instanceof SeriesVideoFile) {
				activity.selectedPositions.remove(position);
			} else {
				activity.selectedPositions.add(position);
			}

			activity.updateEditUi();

			// Returning here keeps an edit-mode tap from also opening the item.
			return;
		}

		XLFileBase item = activity.items.get(position);
		XLLog.d(activity.TAG, item.getPath());
		if (item instanceof RealVideoFile) {
			RemoteFilePreviewUtil.openVideoFile(activity.cloudActivity, item);
		} else {
			// Any item that is not a RealVideoFile is cast here, so the list must hold only these
			// two types or this throws ClassCastException.
			SeriesVideoFile seriesItem = (SeriesVideoFile) item;
			CloudSeriesVideosActivity.start(activity.activity,
					seriesItem.getSeriesId(), seriesItem.getSeriesName());
		}

	}

}
