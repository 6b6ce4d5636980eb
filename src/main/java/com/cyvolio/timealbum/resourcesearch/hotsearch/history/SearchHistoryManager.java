package com.cyvolio.timealbum.resourcesearch.hotsearch.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource search history: at most six keywords, newest first, one entry per keyword, kept as
 * JSON in the app's preferences.
 */
public class SearchHistoryManager {

    private static final String SP_NAME = "resourcesearch_history";
    private static final String KEY_HISTORY = "history";
    private static final int MAX_ITEMS = 6;

    private SearchHistoryManager() {
    }

    /**
     * The stored history, an empty list when there is none or it cannot be read.
     */
    public static List<HistoryItem> loadHistory(Context context) {
        String json = prefs(context).getString(KEY_HISTORY, "");
        List<HistoryItem> items = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                items = new Gson().fromJson(json, new TypeToken<ArrayList<HistoryItem>>() {
                }.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return items == null ? new ArrayList<HistoryItem>() : items;
    }

    /**
     * Puts item first, dropping an older entry with the same keyword and the oldest past six.
     */
    public static void saveHistory(Context context, HistoryItem item) {
        if (item == null || TextUtils.isEmpty(item.getKeyWord())) {
            return;
        }
        List<HistoryItem> items = loadHistory(context);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).getKeyWord(), item.getKeyWord())) {
                items.remove(i);
            }
        }
        items.add(0, item);
        while (items.size() > MAX_ITEMS) {
            items.remove(items.size() - 1);
        }
        prefs(context).edit().putString(KEY_HISTORY, new Gson().toJson(items)).apply();
    }

    public static void clearHistory(Context context) {
        prefs(context).edit().remove(KEY_HISTORY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
