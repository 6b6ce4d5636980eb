/*
 * Provides an eagerly created singleton that holds no state and only returns its one instance.
 */
package com.cyvolio.thundercomponent.model.search;

/**
 * 搜索缓存
 */
class ThunderSearchCache {

    private static ThunderSearchCache ourInstance = new ThunderSearchCache();

    public static ThunderSearchCache getInstance() {
        return ourInstance;
    }

    private ThunderSearchCache() {
    }
}
