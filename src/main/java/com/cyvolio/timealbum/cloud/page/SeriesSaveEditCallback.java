/*
 * Handles confirmation of a multi-select save on the series video page. After checking the cloud
 * disk and a non-empty selection, it queues download tasks for the RealVideoFile items only and
 * leaves edit mode. A selection with no such items shows a toast and stays in edit mode.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SeriesSaveEditCallback extends EditCallback<XLFileBase> {
	
	final CloudSeriesVideosActivity activity;
	
	SeriesSaveEditCallback(CloudSeriesVideosActivity activity, int minSelect, int maxSelect) {
		super(minSelect, maxSelect);
		this.activity = activity;
	}
	
	@Override
	public void onConfirm(List<XLFileBase> selectItems) {
		// With no disk, edit mode is left at once; an empty selection keeps it so the user can
		// choose again.
		if (!CloudDiskChecker.isCloudDiskAvailable()) {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
			activity.exitEditMode();
			return;
		}
		
		if (selectItems == null || selectItems.size() < 1) {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_none_save_video));
			return;
		}
		
		List<XLFileBase> dataList = new ArrayList<XLFileBase>();
		// For example, selecting 4 items of which 1 is RealVideoFile queues 1 download task.
		for (XLFileBase file : selectItems) {
			if (file instanceof RealVideoFile)
				dataList.add(file);
		}
		
		if (dataList.size() > 0) {
			XLDownloadManager.getInstance().createDownloadTasks(dataList);
			activity.exitEditMode();
		} else {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_not_support_save_movie_set));
		}
	}
}
