/*
 * RxJava combiner that reduces two up-to-date flags to one, which is true only when both are true;
 * for example, true and false give false.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import rx.functions.Func2;

class BothUpToDateCombiner implements Func2<Boolean, Boolean, Boolean> {

    final XZBPresenterImpl presenter;

    BothUpToDateCombiner(XZBPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean call(Boolean bBindDeviceUpToDate, Boolean currentDeviceUpToDate) {
        return and(bBindDeviceUpToDate, currentDeviceUpToDate);
    }

    public Boolean and(Boolean b1, Boolean b2) {
        // Unboxing means a null flag throws NullPointerException instead of counting as false.
        return b1 && b2;
    }
}
