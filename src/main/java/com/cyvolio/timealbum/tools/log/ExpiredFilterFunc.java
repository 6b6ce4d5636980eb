/*
 * Filter step of the deletion stream that keeps only files older than the helper's expireDuration.
 */
package com.cyvolio.timealbum.tools.log;

import java.io.File;

import rx.functions.Func1;

class ExpiredFilterFunc implements Func1 {

    final XLLogHelper helper;

    ExpiredFilterFunc(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object call(Object t) {
        return isExpired((File) t);
    }

    public Boolean isExpired(File file) {
        // Example: with the default seven days, a file last changed eight days ago passes, while
        // one exactly seven days old does not, because the comparison is strict.
        return System.currentTimeMillis() - file.lastModified() > helper.expireDuration;
    }
}
