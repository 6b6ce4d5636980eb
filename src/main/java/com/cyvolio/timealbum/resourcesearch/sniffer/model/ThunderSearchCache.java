/*
 * Eagerly created single instance holding no state and offering nothing beyond getInstance.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

class ThunderSearchCache {
    private static ThunderSearchCache ourInstance = new ThunderSearchCache();

    public static ThunderSearchCache getInstance() {
        return ourInstance;
    }

    private ThunderSearchCache() {
    }
}
