/*
 * Links the full-screen image viewer to the grid by locating files through the adapter's id-based
 * indexOfFile. When the viewer moves to a file, the grid scrolls only if that file is off screen.
 * For transitions, it supplies the thumbnail's on-screen rectangle, or null when that cell is not
 * visible.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.graphics.Rect;
import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;

/**
 * @描述: 大图浏览界面的回调，定位图片位置并提供缩略图在屏幕上的坐标
 */
 class ImageViewerCallback implements ImageCollection.ImageActionListener {

    final BackUpDevContentFragment fragment;

    ImageViewerCallback(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 大图浏览中选择的图片不在可见范围内时，滚动到对应位置
     */
    @Override
    public void onItemSelected(XLFileBase item) {
        int fileindex = fragment.adapter.indexOfFile(item);
        int firstVisibleItem = fragment.pullToRefreshGrid.getRefreshableView().getFirstVisiblePosition();
        int lastVisibleItem = fragment.pullToRefreshGrid.getRefreshableView().getLastVisiblePosition();
        // An index of -1 means the file is no longer in the adapter, so no scrolling happens.
        if(fileindex >= 0 && (fileindex < firstVisibleItem || fileindex > lastVisibleItem)){
            // 移动到文件所在位置
            fragment.pullToRefreshGrid.getRefreshableView().setSelection(fileindex);
        }
    }

    /**
     * 返回缩略图在屏幕上的坐标，对应的视图不存在时返回null
     */
    @Override
    public Rect getThumbnailRect(XLFileBase xlFileBase) {
        int fileindex = fragment.adapter.indexOfFile(xlFileBase);
        View view = fragment.getVisibleChildView(fileindex);
        // No visible child view for this index means there is no rectangle to return.
        if(view == null){
            return null;
        }
        // getLocationOnScreen gives the top-left corner in screen coordinates. Adding the view's
        // width and height gives the opposite corner.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }
}
