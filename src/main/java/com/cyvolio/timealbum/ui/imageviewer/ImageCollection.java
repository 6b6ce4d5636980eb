package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Rect;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileCollection;

/**
 * Adapts the file collection to the viewer. Every index passed in is relative to currentFile, not
 * an absolute position.
 */
public class ImageCollection extends XLFileCollection implements ImageInfoProvider {
    private static final long serialVersionUID = 1L;
    protected XLFileBase currentFile = null;
    private ImageCollection.ImageActionListener listener = null;

    public ImageCollection() {
        super();
    }

    public void addListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public void setCurrentFile(XLFileBase file) {
        this.currentFile = file;
    }

    @Override
    public int getOffsetFromStart() {
        // Position of currentFile, so relative index 0 is the current file.
        return this.indexOf(this.currentFile);
    }

    @Override
    public int getCount() {
        return this.getTotalCount();
    }

    @Override
    public boolean canLoadMore() {
        // hasMore() reports the end reached, see isAllLoaded.
        return !this.hasMore();
    }

    @Override
    public XLFileBase getItem(int index) {
        // The next page is asked for once the target position is the last loaded item and the
        // end has not been reached.
        if (this.moveIndex(this.indexOf(this.currentFile), index) + 1 >= this.getTotalCount() && this.canLoadMore()) {
            this.loadMore();
        }

        return this.getRelativeItem(this.currentFile, index);
    }

    @Override
    public void setCurrentIndex(int index) {
        XLFileBase item = this.getRelativeItem(this.currentFile, index);
        // The listener is optional. A selection is dropped when no listener is set or the index
        // has no item.
        if (this.listener != null && item != null) {
            this.listener.onItemSelected(item);
        }
    }

    @Override
    public Rect getImageBounds(int index) {
        XLFileBase item = getRelativeItem(this.currentFile, index);
        // null means there is no listener or no item at that index.
        return listener != null && item != null ? listener.getThumbnailRect(item) : null;
    }

    /**
     * Empties the list; the device and the listeners stay.
     */
    public void clear() {
        clearAll();
    }

    /**
     * Loads the first page; false when no load could start.
     */
    public boolean startLoad() {
        return refresh();
    }

    /**
     * True unless the list is anchored at a day picked in the calendar: then the newer files are
     * loaded in front of it rather than the whole list again.
     */
    public boolean needsFullReload() {
        return pivotDate == 0;
    }

    /**
     * Loads the newest files: the page in front of the anchor day, or the first page.
     */
    public boolean loadLatest() {
        return needsFullReload() ? refresh() : loadFront();
    }

    /**
     * True once a load behind found no more files.
     */
    public boolean isAllLoaded() {
        return hasMore();
    }

    /**
     * 1 once every file is loaded, 0 before.
     */
    public int getLoadState() {
        return isAllLoaded() ? 1 : 0;
    }

    public boolean isLoadFinished() {
        return !isLoading();
    }

    public XLFileBase getFileAt(int position) {
        return getFileItem(position);
    }

    public interface ImageActionListener {

        void onItemSelected(XLFileBase file);

        Rect getThumbnailRect(XLFileBase file);
    }
}
