/*
 * Flat-map step of the deletion stream that turns the log directory into an Observable emitting
 * every entry in it.
 */
package com.cyvolio.timealbum.tools.log;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class ListFilesFunc implements Func1 {

    final XLLogHelper helper;

    ListFilesFunc(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object call(Object t) {
        return toFileObservable((File) t);
    }

    public Observable<File> toFileObservable(File dir) {
        // Subdirectories are emitted too, since listFiles returns every entry and not only regular
        // files.
        return Observable.from(dir.listFiles());
    }
}
