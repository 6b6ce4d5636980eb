/*
 * Wrapper object that Gson reads from and writes to as the stored search-history JSON.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class HistoryJSONBean extends EmptyHolder {

    public List<HistoryItem> historyList;
}
