/*
 * Handles confirmation of a multi-select delete on the series video page. After checking the cloud
 * disk and a non-empty selection, it keeps only RealVideoFile items and collects their paths. It
 * then shows a reusable confirm dialog whose button deletes those paths through
 * SeriesDeleteConfirmClickListener.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SeriesDeleteEditCallback extends EditCallback<XLFileBase> {
	
	final CloudSeriesVideosActivity activity;
	
	SeriesDeleteEditCallback(CloudSeriesVideosActivity activity, int minSelect, int maxSelect) {
		super(minSelect, maxSelect);
		this.activity = activity;
	}
	
	@Override
	public void onConfirm(List<XLFileBase> selectItems) {
		// An unavailable disk also leaves edit mode, while an empty selection keeps edit mode open
		// for another try.
		if (!CloudDiskChecker.isCloudDiskAvailable()) {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
			activity.exitEditMode();
			return;
		}
		
		// A null or empty selection shows the nothing-selected message.
		if (selectItems == null || selectItems.isEmpty()) {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_none_delete_video));
			return;
		}
		
		List<XLFileBase> dataList = new ArrayList<XLFileBase>();
		// Other item types are dropped. For example, 3 selected items of which 2 are RealVideoFile
		// give a 2-path delete; if none remain, a toast says the selection cannot be deleted.
		for (XLFileBase file : selectItems) {
			if (file instanceof RealVideoFile)
				dataList.add(file);
		}
		
		if (dataList.size() > 0) {
			String paths[] = new String[dataList.size()];
			for (int i = 0; i < dataList.size(); i++) {
				paths[i] = dataList.get(i).getPath();
			}
			// The dialog is created once and kept on the activity; the listener is replaced on
			// each confirm so it carries the latest paths.
			if (activity.fileApi == null)
				activity.fileApi = new DeleteConfirmDialog(activity.activity, 2);
			activity.fileApi.confirmButton.setOnClickListener(new SeriesDeleteConfirmClickListener(this, paths));
			activity.fileApi.show();
		} else {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_not_support_delete_movie_set));
		}
	}
}
