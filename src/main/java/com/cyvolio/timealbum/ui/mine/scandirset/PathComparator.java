/*
 * Orders paths with String.compareTo, which compares UTF-16 code units: "/a/B" sorts before
 * "/a/b", and "/a" sorts before "/a/b".
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import java.util.Comparator;

/**
 * path排序比较器
 */
class PathComparator implements Comparator {

    final ScanDirSettingActivity activity;

    PathComparator(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Elements must be non-null Strings; anything else fails the cast or the compareTo call.
        return this.compareStrings((String) object1, (String) object2);
    }

    /**
     * String比较
     */
    public int compareStrings(String string1, String string2) {
        return string1.compareTo(string2);
    }

}
