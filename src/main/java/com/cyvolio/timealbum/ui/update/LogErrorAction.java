/*
 * Error handler that only logs the Throwable at debug level under the UpdatePresenterImpl tag and
 * leaves the view unchanged.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class LogErrorAction implements Action1
{
    final UpdatePresenterImpl presenter;

    LogErrorAction( UpdatePresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void call(  Object error)
    {
        logError((Throwable) error);
    }

    public void logError( Throwable t)
    {
        XLLog.d( "UpdatePresenterImpl", "软件询问异常, throwalbe :" + t);
    }
}
