/*
 * Merges one page of the recent files list into the activity. Page 0 replaces the list and later
 * pages append, turning each server record into a RecentFileItem of type 2 with path, size, time,
 * recent type and the activity's date and count. On error a toast appears and the list stays
 * unchanged.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.FileOperationCallback;
import com.cyvolio.timealbum.cloud.net.response.RecentFileBucket;
import com.cyvolio.timealbum.cloud.net.response.RecentObtainFileListResponse;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class RecentFileListCallback extends FileOperationCallback
{
    final DailyRecentFileActivity activity;

    RecentFileListCallback(DailyRecentFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFileListResult(int errorCode, String msg, RecentObtainFileListResponse response)
    {
        // Both indicators stop before errorCode is checked, so they also end on failure.
        this.activity.pullRefreshListView.onRefreshComplete();
        this.activity.cloudActivity.dismissLoading();
        if (errorCode == 0)
        {
            if (this.activity.pageIndex == 0)
                this.activity.files.clear();
            for (RecentFileBucket bucket : response.data.groups)
            {
                List<com.cyvolio.timealbum.cloud.net.response.RecentFileItem> items = bucket.items;
                // Overwritten per bucket, so after the loop count holds the last bucket's value,
                // which RecentFileRefreshListener compares with pageIndex * 50; each record takes
                // its own bucket's count.
                this.activity.count = bucket.count;
                for (com.cyvolio.timealbum.cloud.net.response.RecentFileItem record : items)
                {
                    RecentFileItem item = new RecentFileItem(2);
                    item.setDate(this.activity.date);
                    item.setCount(this.activity.count);
                    item.setRemotePath(record.tagPath);
                    item.setSize(record.tagFileSize);
                    item.setTimeStamp(record.tagDateTime);
                    item.setRecentType(record.tagType.id);
                    this.activity.files.add(item);
                }
            }
            this.activity.listAdapter.notifyDataSetChanged();
            return;
        }
        ToastUtil.getInstance().show2(this.activity.getString(R.string.cloud_obtain_data_fail));
    }
}
