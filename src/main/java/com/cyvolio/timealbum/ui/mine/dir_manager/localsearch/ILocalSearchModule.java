/*
 * Declares the data operations behind the local search screen: a device content search reported
 * through a callback, reading, storing and clearing search history through a Context, deleting
 * files by path, and queuing selected files for download to the phone.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;

import com.cyvolio.timealbum.dev.xl_file.XLFile;

import java.util.List;

public interface ILocalSearchModule {
    void searchLocalContent(final String content, final LocalSearchActivity.SearchCallback listener);
    List<HistoryItem> getHistoryFromCache(final Context context);
    void storeHistoryToCache(final Context context, final HistoryItem historyItem);
    void clearHistory(final Context context);
    void delSelectFile(List<String> list);
    void downloadSelectFileToMobile(Context context, List<XLFile> fileList);
}
