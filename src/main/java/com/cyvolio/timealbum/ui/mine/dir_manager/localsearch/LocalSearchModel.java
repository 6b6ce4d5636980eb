/*
 * Contract for the data side of local file search: device search with an asynchronous callback,
 * keyword history stored per Context, file deletion by path, and adding files to the download
 * queue.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

public interface LocalSearchModel {
    void search(String keyword, LocalSearchActivity.SearchCallback callback);

    List<HistoryItem> getHistory(Context context);

    void saveHistory(Context context, HistoryItem item);

    void clearHistory(Context context);

    void deleteFiles(List<String> list);

    void addToDownload(Context context, List<XLFileBase> fileItems);
}
