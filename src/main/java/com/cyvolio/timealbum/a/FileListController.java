/*
 * Contract for a paged file list: callers query loading state and counts, trigger refresh or
 * loadMore, fetch items, mark a selected id and register XLFileCollection change listeners.
 */
package com.cyvolio.timealbum.a;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileCollection;

public interface FileListController {
    boolean isLoading();

    boolean refresh();

    boolean loadMore();

    int getTotalCount();

    boolean hasMore();

    void setSelectedId(long id);

    XLFileBase getFileItem(int id);

    void addListener(XLFileCollection.ListChangeListener listener);

    void removeListener(XLFileCollection.ListChangeListener listener);
}
