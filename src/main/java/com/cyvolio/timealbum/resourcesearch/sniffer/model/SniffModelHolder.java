/*
 * Keeps one eagerly created instance behind a private constructor and carries no state.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

class SniffModelHolder {
    private static SniffModelHolder instance = new SniffModelHolder();

    public static SniffModelHolder getInstance() {
        return instance;
    }

    private SniffModelHolder() {

    }
}
