/*
 * Adapts a paged file collection to the image pager, where every pager position is an offset
 * relative to mStartFile. Offsets are resolved through the inherited collection. A request past
 * the files loaded so far pulls in the next page. An optional FullScreenRelated listener keeps the
 * underlying list scrolled to the shown image and supplies on-screen rectangles for frame
 * animations.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Rect;

import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.helper.XLFileCollection;

public class ImagePagerFileCollection extends XLFileCollection implements ImageInfoInterface {
    private static final long serialVersionUID = 1L;
    protected XLFile mStartFile = null;                 // 初始文件
    //预览置顶滚动回调接口
    private FullScreenRelated mFullScreenRelated = null;


    public ImagePagerFileCollection() {

    }

    /**
     * @param listener 全屏图片滚动回调
     */
    public void setFullScreenRelated(FullScreenRelated listener) {
        this.mFullScreenRelated = listener;
    }

    public void setStartFile(XLFile file) {
        mStartFile = file;
    }

    @Override
    public boolean hasMoreImage() {
        // More images exist exactly when the collection has not yet reached its tail.
        return !reachTail();
    }

    @Override
    public int getOffsetOfStartFile() {
        return getFileIndex(mStartFile);
    }

    @Override
    public int getCurrentLength() {
        return getFileCount();
    }

    @Override
    public XLFile getXLImage(int offset) {
        int cpos = calcPosFromOffset(getFileIndex(mStartFile), offset);
        // Fetch the next page when the absolute position is beyond the loaded count; for example,
        // with 20 files loaded, position 20 gives 21 > 20 and calls loadBehind.
        if (cpos + 1 > getFileCount() && hasMoreImage()) {
            // 要加载下一页的数据
            loadBehind();
        }
        return getFile(mStartFile, offset);
    }

    @Override
    public void pageScrolled(int position) {
        XLFile file = getFile(mStartFile, position);
        // A missing listener or an offset with no file is silently ignored.
        if (mFullScreenRelated != null && file != null) {
            mFullScreenRelated.scrollToFile(file);
        }
    }

    /**
     * @param offset 相对于开始文件的偏移量
     * @return 获取对应相对于开始文件的offset文件的位置的Rect,用于幻灯片层叠时候的帧动画
     */
    @Override
    public Rect getViewRect(int offset) {
        XLFile file = getFile(mStartFile, offset);
        if (mFullScreenRelated != null && file != null) {
            return mFullScreenRelated.getFileRect(file);
        }
        // Callers get null when no listener is set or no file exists at that offset.
        return null;
    }


    public interface FullScreenRelated {
        void scrollToFile(XLFile file);

        Rect getFileRect(XLFile file);
    }


}
