/*
 * Fixed-size ImageCollection over a given list: canLoadMore is always false, getCount is the total
 * count, and getItem returns the item relative to currentFile, so indices are offsets from the
 * current file. notifyFilesChanged passes 1, the list size and the list itself to each registered
 * listener.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileCollection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File list that also records removed files. removeFile moves a file from the list into
 * removedFiles, and getRemovedFiles returns that same set.
 */
public class SelectableFileList extends ImageCollection {

    private Set<XLFileBase> removedFiles = new HashSet<XLFileBase>();

    public SelectableFileList() {

    }

    public SelectableFileList(List<XLFileBase> fileList) {
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return getTotalCount();
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public XLFileBase getItem(int i) {
        return getRelativeItem(currentFile, i);
    }

    public void notifyFilesChanged(List<XLFileBase> fileList) {
        if (listeners != null) {
            for (XLFileCollection.ListChangeListener listener : listeners) {
                listener.onListChanged(1, fileList.size(), fileList);
            }
        }
    }

    @Override
    protected void reset() {
        fileList = null;
    }

    @Override
    public void removeListener(XLFileCollection.ListChangeListener listener) {
    }

    public XLFileBase getFile(int inDeviceIndex) {
        // Out-of-range indices, negatives included, give null instead of throwing; fileList must
        // not be null, as it is after reset.
        return (inDeviceIndex >= 0 && inDeviceIndex < fileList.size()) ? fileList.get(inDeviceIndex) : null;
    }

    public Set<XLFileBase> getRemovedFiles() {
        return removedFiles;
    }

    @Override
    public void removeFile(XLFileBase imageItem) {
        fileList.remove(imageItem);
        // The HashSet collapses duplicates, and a file that was not in the list is still recorded
        // as removed.
        removedFiles.add(imageItem);
    }
}
