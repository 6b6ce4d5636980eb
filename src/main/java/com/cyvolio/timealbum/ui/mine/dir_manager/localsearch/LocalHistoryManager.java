/*
 * Keeps the local search keyword history as a single JSON string in a private SharedPreferences
 * file, converted with Gson through HistoryJSONBean. saveHistory reads the stored list, puts the
 * new item at the front and writes the list back, so entries run newest first. getHistory returns
 * null when nothing usable is stored.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;
import java.util.List;

public class LocalHistoryManager {
    private static String TAG = LocalHistoryManager.class.getSimpleName();
    private static final String SP_NAME = "localsearch_history";
    private static final String KEY_HISTORY = "History_Key";

    public static List<HistoryItem> getHistory(Context context) {
        List<HistoryItem> localSearchHistories = null;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String historyData = sp.getString(KEY_HISTORY, "");
        XLLog.log(TAG, "historyData-->" + historyData);
        // An empty or missing value means there is no history, and null is returned.
        if (!TextUtils.isEmpty(historyData)) {
            try {
                HistoryJSONBean bean = new Gson().fromJson(historyData, HistoryJSONBean.class);
                if (bean != null && bean.historyList != null && bean.historyList.size() != 0) {
                    // Only a non-empty list is returned; a stored empty list also gives null.
                    localSearchHistories = (ArrayList<HistoryItem>) bean.historyList;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Data that fails to parse is wiped, so the next read finds no history instead of
                // failing again.
                try {
                    sp.edit().putString(KEY_HISTORY, "").apply();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        return localSearchHistories;
    }

    public static void saveHistory(Context context, HistoryItem item) {
        if (item != null) {
            List<HistoryItem> history = getHistory(context);
            if (history == null) {
                history = new ArrayList<HistoryItem>();
            }
            // Walking backward lets remove(i) drop every entry with the same keyword without
            // skipping the element that shifts into slot i. A repeated keyword therefore moves to
            // the front instead of appearing twice.
            for (int i = history.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(history.get(i).getKeyWord(), item.getKeyWord())) {
                    history.remove(i);
                }
            }
            history.add(0, item);
            // At most six entries are kept. With six stored plus one new item there are seven, and
            // index 6 holds the oldest.
            if (history.size() > 6) {
                // 删除第七条【剩下的成员，自动前移】
                history.remove(6);
            }

            // If serialization throws, this empty default is written, which clears the stored
            // history.
            String newHistoryJson = "";
            HistoryJSONBean bean = new HistoryJSONBean();
            bean.historyList = history;
            try {
                newHistoryJson = new Gson().toJson(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_HISTORY, newHistoryJson).apply();
        }
    }

    public static void clearHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An empty string is what getHistory reads as no history.
        sp.edit().putString(KEY_HISTORY, "").apply();

    }
}
