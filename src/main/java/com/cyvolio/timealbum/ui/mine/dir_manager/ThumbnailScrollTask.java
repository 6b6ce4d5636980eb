/*
 * Runnable posted by ThumbnailRectProvider that selects the given position in the query-directory
 * list through the provider's activity reference.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class ThumbnailScrollTask implements Runnable {
    final ThumbnailRectProvider thumbnailRectProvider;
    final int position;

    ThumbnailScrollTask(ThumbnailRectProvider thumbnailRectProvider, int position) {
        this.thumbnailRectProvider = thumbnailRectProvider;
        this.position = position;
    }

    @Override
    public void run() {
        thumbnailRectProvider.motherActivity.dirListView.setSelection(position);
    }
}
