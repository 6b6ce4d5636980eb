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

    RecentFileListCallback(DailyRecentFileActivity paramDailyRecentFileActivity)
    {
        this.activity = paramDailyRecentFileActivity;
    }

    @Override
    public void onFileListResult(int paramInt, String paramString, RecentObtainFileListResponse paramRecentObtainFileListResponse)
    {
        // Both indicators are cleared before the result is checked, so a failed load does not
        // leave them showing.
        this.activity.pullRefreshListView.onRefreshComplete();
        this.activity.cloudActivity.dismissLoading();
        if (paramInt == 0)
        {
            // Page 0 replaces the list, and later pages append. This matches the pageIndex
            // increment in the pull-up handler.
            if (this.activity.pageIndex == 0)
                this.activity.files.clear();
            for (RecentFileBucket localRecentFileBucket : paramRecentObtainFileListResponse.data.groups)
            {
                List<com.cyvolio.timealbum.cloud.net.response.RecentFileItem> localList = localRecentFileBucket.items;
                // Each bucket overwrites count, so after the loop count holds the last bucket's
                // value. The paging check compares against it.
                this.activity.count = localRecentFileBucket.count;
                for (com.cyvolio.timealbum.cloud.net.response.RecentFileItem localRecentFileRecord : localList)
                {
                    // Items are built as type 2, the only type the item click listener previews.
                    RecentFileItem localRecentFileItem2 = new RecentFileItem(2);
                    localRecentFileItem2.setDate(this.activity.date);
                    localRecentFileItem2.setCount(this.activity.count);
                    localRecentFileItem2.setRemotePath(localRecentFileRecord.tagPath);
                    localRecentFileItem2.setSize(localRecentFileRecord.tagFileSize);
                    localRecentFileItem2.setTimeStamp(localRecentFileRecord.tagDateTime);
                    localRecentFileItem2.setRecentType(localRecentFileRecord.tagType.id);
                    this.activity.files.add(localRecentFileItem2);
                }
            }
            this.activity.listAdapter.notifyDataSetChanged();
            return;
        }
        ToastUtil.getInstance().show2(this.activity.getString(R.string.cloud_obtain_data_fail));
    }
}
