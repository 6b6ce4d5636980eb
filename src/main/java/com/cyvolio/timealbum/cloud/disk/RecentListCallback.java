/*
 * Turns the server's recent-file response into the flat row list that the adapter shows. The
 * pull-to-refresh spinner and loading indicator are stopped first on every result. On code 0 it
 * clears recentFileItemList and walks the buckets in response order. For each bucket it appends a
 * header row, one file row per record and, when the bucket's count exceeds 6, a show-more row;
 * then it notifies the adapter. Any other code keeps the previous rows and shows a failure toast.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.net.FileOperationCallback;
import com.cyvolio.timealbum.cloud.net.response.RecentFileBucket;
import com.cyvolio.timealbum.cloud.net.response.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.response.RecentObtainFileListResponse;
import com.cyvolio.timealbum.cloud.utils.DateFormatUtil;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.Iterator;
import java.util.List;

class RecentListCallback extends FileOperationCallback {
    final RecentFragment fragment;

    RecentListCallback(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileListResult(int code, String message, RecentObtainFileListResponse response) {
        this.fragment.pullToRefreshListView.onRefreshComplete();
        this.fragment.activity.dismissLoading();
        RecentFileItem record;
        if (code == 0) {
            this.fragment.recentFileItemList.clear();
            // Today is formatted the same way as each bucket's firstTag, so the two strings
            // compare directly. A header whose date equals today becomes type 0 instead of 1.
            String today = DateFormatUtil.formatCompactDate(System.currentTimeMillis());
            Iterator<?> bucketIterator = response.data.groups.iterator();
            while (bucketIterator.hasNext()) {
                RecentFileBucket bucket = (RecentFileBucket) bucketIterator.next();
                List<?> records = bucket.items;
                String date = DateFormatUtil.formatCompactDate(bucket.firstTag);
                int count = bucket.count;
                // Two RecentFileItem classes meet here: the list-row class is written fully
                // qualified, and the imported one is the server record.
                com.cyvolio.timealbum.cloud.disk.util.RecentFileItem headerItem = new com.cyvolio.timealbum.cloud.disk.util.RecentFileItem(1, date);
                if (today.equals(date)) {
                    headerItem.setItemType(0);
                }
                this.fragment.recentFileItemList.add(headerItem);
                Iterator<?> recordIterator = records.iterator();
                while (recordIterator.hasNext()) {
                    record = (RecentFileItem) recordIterator.next();
                    com.cyvolio.timealbum.cloud.disk.util.RecentFileItem newfileItem = new com.cyvolio.timealbum.cloud.disk.util.RecentFileItem(2);
                    newfileItem.setDate(date);
                    // Every file row carries its group's date and total count, not its own index.
                    newfileItem.setCount(count);
                    newfileItem.setRemotePath(record.tagPath);
                    newfileItem.setSize(record.tagFileSize);
                    newfileItem.setTimeStamp(record.tagDateTime);
                    newfileItem.setRecentType(record.tagType.id);
                    this.fragment.recentFileItemList.add(newfileItem);
                }
                // The more row depends on the bucket's total, not on how many records were listed.
                // For example, count 6 adds none, and count 9 adds one row carrying 9.
                if (count > 6) {
                    com.cyvolio.timealbum.cloud.disk.util.RecentFileItem newfileItem = new com.cyvolio.timealbum.cloud.disk.util.RecentFileItem(3, date, count);
                    this.fragment.recentFileItemList.add(newfileItem);
                }
            }
            // The adapter is notified only after the whole list is rebuilt, so it never renders a
            // half-filled list.
            this.fragment.baseAdapter.notifyDataSetChanged();
            return;
        }
        // On failure the rows from the last successful load stay in place.
        ToastUtil.getInstance().show2(this.fragment.getString(R.string.cloud_obtain_data_fail));
    }
}
