/*
 * Handles one page of the device's photo listing. It always ends the pull-to-refresh and loading
 * indicators, and on success records totalCount for paging. For the first page, or when no photos
 * are held yet, it rebuilds everything through buildRows. Otherwise it appends the page to
 * fragment.photos and fragment.rows, continuing the grid where the last item left off. Rows are
 * DirEntry objects of type 1, a date header, or type 2, a row of up to four photos;
 * PhotoListAdapter renders them.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.DirEntry;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.ToastUtil;

class FileListResultListener extends DeviceCallback {
    final PhotoListFragment fragment;

    FileListResultListener(PhotoListFragment photoListFragment) {
        this.fragment = photoListFragment;
    }

    @Override
    public boolean onFileListResult(int reqcode, String reqid, int offset, XLFileBase[] files, int devType, int totalCount, int curImg, int curAudio) {
        this.fragment.listView.onRefreshComplete();
        this.fragment.activity.dismissLoading();
        if (reqcode == 0) {
            // Stored as unusedCount, which PullRefreshListener compares with (pageIndex + 1) * 50
            // to decide whether another page exists.
            this.fragment.unusedCount = totalCount;
            XLLog.d(this.fragment.TAG, files.length + "/" + totalCount);
            if (this.fragment.pageIndex == 0 || this.fragment.photos.size() == 0) {
                this.fragment.buildRows(files);
            } else {
                TransferItem lastItem = this.fragment.photos.get(this.fragment.photos.size() - 1);
                int index = this.fragment.photos.size();
                // Resumes the grid from the last item. Its getLength is read as its row number,
                // getRetryCount as its slot in that row (0 to 3), getPriority as its header row,
                // and getLabel as its date string.
                int offset4Row = lastItem.getLength();
                int indexInRow = lastItem.getRetryCount() + 1;
                // If the last item filled slot 3, the next photo starts slot 0 of a new row. For
                // example, a last item at row 7, slot 3 continues at row 8, slot 0.
                if (indexInRow > 3) {
                    indexInRow = 0;
                    offset4Row++;
                }
                int priority = lastItem.getPriority();
                String lastDateStr = lastItem.getLabel();
                String dateStr = lastDateStr;
                for (int i = 0; i < files.length; i++) {
                    // Entries that are not ImageFile are skipped without advancing index, so index
                    // keeps matching positions in fragment.photos.
                    if (files[i] instanceof ImageFile) {
                        ImageFile photoFile = (ImageFile) files[i];
                        String curDateStr = this.fragment.formatDate(photoFile.getAttributes() * 1000L);
                        // Dates are compared as strings, and a header is added only when the new
                        // string sorts lower. An equal or higher string stays under the current
                        // header.
                        if (curDateStr.compareTo(dateStr) < 0) {
                            dateStr = curDateStr;
                            // A partly filled row is closed first. Example: continuing at row 8,
                            // slot 2, a new date bumps to row 9 for the header, and the photo
                            // lands at row 10, slot 0.
                            if (indexInRow != 0) {
                                offset4Row++;
                            }
                            // items of a new date refer to the row of their date header
                            priority = offset4Row;
                            this.fragment.rows.add(new DirEntry(1, dateStr, priority, index));
                            offset4Row++;
                            indexInRow = 0;
                        }
                        TransferItem item = new TransferItem(photoFile, index, offset4Row, indexInRow, priority, dateStr);
                        this.fragment.photos.add(item);
                        // Slot 0 opens a new type-2 row, so the last row fetched next is the row
                        // this item is placed into.
                        if (indexInRow == 0) {
                            this.fragment.rows.add(new DirEntry(2, dateStr, priority, index));
                        }
                        DirEntry currentRow = this.fragment.rows.get(this.fragment.rows.size() - 1);
                        switch (indexInRow) {
                            case 0:
                                currentRow.setFirstItem(item);
                                break;
                            case 1:
                                currentRow.setSecondItem(item);
                                break;
                            case 2:
                                currentRow.setThirdItem(item);
                                break;
                            case 3:
                                currentRow.setFourthItem(item);
                                break;
                        }
                        index++;
                        indexInRow++;
                        // After slot 3 the counters wrap to slot 0 of the next row, matching the
                        // adjustment made before the loop.
                        if (indexInRow > 3) {
                            indexInRow = 0;
                            offset4Row++;
                        }
                    }
                }
            }
            this.fragment.adapter.notifyDataSetChanged();
        } else if (this.fragment.xzbActivity != null && "cloud".equals(this.fragment.xzbActivity.getCurrentTab())) {
            ToastUtil.getInstance().show2(this.fragment.getString(R.string.cloud_obtain_data_fail));
        }
        return true;
    }
}
