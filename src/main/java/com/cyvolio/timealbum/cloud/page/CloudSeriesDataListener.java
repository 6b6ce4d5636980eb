/*
 * Receives page results from a PagedFileLoader and rebuilds the activity's shared item list,
 * running count and adapter. The first page replaces the list and each next page appends to it.
 * Both paths stop the pull-to-refresh indicator and the loading dialog before checking success, so
 * a failed load still ends the busy state, and both drop series entries whose ID is 0.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.PagedFileLoader;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class CloudSeriesDataListener implements PagedFileLoader.PageListener{

	final CloudSeriesVideosActivity activity;
	CloudSeriesDataListener(CloudSeriesVideosActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRangeLoaded(boolean success, int start, int end) {
	}

	@Override
	public void onFirstPageLoaded(boolean success, List<XLFileBase> data, boolean hasMorePages) {
		activity.gridView.onRefreshComplete();
		activity.cloudActivity.dismissLoading();
		if (success) {
			activity.items.clear();
			// totalCount is reset together with the list so it matches the rebuilt page. On this
			// path it counts every kept entry that is not a SeriesVideoFile. For example, a first
			// page of [series id 5, series id 0, real video] leaves two items and a totalCount of
			// 1.
			activity.totalCount = 0;
			if (data != null) {
				for (XLFileBase xlFileItem : data) {
					if (xlFileItem instanceof SeriesVideoFile) {
						// 跳过系列ID为0的条目
						if (((SeriesVideoFile) xlFileItem).getSeriesId() == 0) {
							continue;
						}
					} else {
						activity.totalCount++;
					}
					activity.items.add(xlFileItem);
				}
			}
			activity.adapter.notifyDataSetChanged();

		} else {
			// On failure the list is emptied, so the grid falls back to its empty view instead of
			// showing stale rows.
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_obtain_data_fail));
			activity.items.clear();
			activity.totalCount = 0;
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNextPageLoaded(boolean success, List<XLFileBase> data, boolean hasMorePages) {
		activity.gridView.onRefreshComplete();
		activity.cloudActivity.dismissLoading();
		if (success) {
			if (data != null) {
				for (XLFileBase xlFileItem : data) {
					// 跳过系列ID为0的条目
					if (xlFileItem instanceof SeriesVideoFile && ((SeriesVideoFile) xlFileItem).getSeriesId() == 0) {
						continue;
					}
					activity.items.add(xlFileItem);
					// Unlike the first page, only RealVideoFile entries raise the count here.
					if (xlFileItem instanceof RealVideoFile) {
						activity.totalCount++;
					}
				}
				// The grid is notified only for non-null data, so a successful null page leaves it
				// untouched. A failed next page keeps the items already loaded.
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_obtain_data_fail));
		}
	}
	
}
