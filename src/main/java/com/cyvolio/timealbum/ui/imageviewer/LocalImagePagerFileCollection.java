/*
 * A fixed, in-memory pager collection over a caller-supplied list. It never reports more images
 * and reads files straight from mFilelist without paging. Each removed file is recorded in
 * mRemovedFiles for later retrieval. Appended files are pushed to registered listeners, and
 * detachListener does nothing, so listeners stay attached.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import com.cyvolio.timealbum.dev.xl_file.XLFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalImagePagerFileCollection extends ImagePagerFileCollection {

    //保存本地查看图片删除的图片列表
    private Set<XLFile> mRemovedFiles = new HashSet<>();


    public LocalImagePagerFileCollection() {
        super();
    }

    public LocalImagePagerFileCollection(List<XLFile> data) {
        super();
        this.mFilelist = data;
    }

    public boolean hasMoreImage() {
        return false;
    }

    @Override
    public int getCurrentLength() {
        return getFileCount();
    }

    @Override
    public XLFile getXLImage(int offset) {
        return getFile(mStartFile, offset);
    }

    @Override
    //只响应有图片插入事件
    public void detachListener(FileCollectionListener listener) {
    }

    public void notifyImageViewerActivityDataAppended(List<XLFile> listAppened) {
        if (mListenerList == null) {
            return;
        }
        for (FileCollectionListener listener : mListenerList) {
           // Each listener gets the fixed first argument 1, the appended count and the appended
           // files.
           listener.onDataListUpdated(1,listAppened.size(),listAppened);
        }
    }

    /**
     * 由于是本地文件集合, 退出后资源默认收回
     *
     */
    @Override
    protected void release() {
        // Dropping the list reference means later lookups can no longer reach the data.
        mFilelist = null;
    }


    @Override
    public XLFile getFile(int offset) {
        // Out-of-range offsets yield null instead of throwing; on a 5-item list, offsets -1 and 5
        // both return null.
        if (offset < 0 || offset >= mFilelist.size()) {
            return null;
        }
        return mFilelist.get(offset);
    }

    public Set<XLFile> getRemovedFiles() {
        return mRemovedFiles;
    }

    @Override
    public void removeFile(XLFile file) {
        mFilelist.remove(file);
        // The file is recorded even if it was not in the list, and the set keeps duplicates out.
        this.mRemovedFiles.add(file);
    }
}
