/*
 * Rx map step that casts its input to Boolean and returns null for every input; a non-Boolean
 * input fails the cast with ClassCastException.
 */
package com.cyvolio.timealbum.tools;

import rx.functions.Func1;

class NullResultFunc implements Func1 {

    final UpdateUtil updateUtil;

    NullResultFunc(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public Object call(Object aBoolean) {
        return toNull((Boolean) aBoolean);
    }

    public Object toNull(Boolean aBoolean) {
        return null;
    }
}
