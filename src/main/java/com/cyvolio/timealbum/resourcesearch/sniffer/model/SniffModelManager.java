/*
 * Process-wide singleton that forwards search-history calls to a SearchHistoryDb, which is created
 * on the first init.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.content.Context;

import java.util.ArrayList;

class SniffModelManager {
    public static final int MAX_HISTORY = 4;
    private static SniffModelManager instance = new SniffModelManager();

    SearchHistoryDb store;
    Context context;

    public static SniffModelManager getInstance() {
        return instance;
    }

    private SniffModelManager() {
    }

    public boolean addHistory(String word) {
        return store.addWord(word);
    }

    public boolean hasHistory() {
        return store.clearAll();
    }

    /**
     * Asks the store for at most MAX_HISTORY, that is 4, recent entries.
     */
    public ArrayList<String> getHistory() {
        return store.getRecent(MAX_HISTORY);
    }

    public boolean saveHistory(ArrayList<String> history) {
        return store.removeWords(history);
    }

    /**
     * Must run with a non-null context before any history method, because store stays null until
     * then. A null context is ignored, and a later call keeps the existing store.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx;
        if (store == null) {
            store = new SearchHistoryDb(ctx);
        }
    }

    public Context getContext() {
        return context;
    }
}
