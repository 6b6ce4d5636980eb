/*
 * Error handler for the device update-info request. It logs the failure under the
 * UpdatePresenterImpl tag and shows an error message on the presenter's view.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class DeviceInfoErrorAction implements Action1
{
    final UpdatePresenterImpl presenter;

    DeviceInfoErrorAction( UpdatePresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void call( Object error)
    {
        onDeviceInfoError((Throwable) error);
    }

    public void onDeviceInfoError( Throwable t)
    {
        XLLog.e( "UpdatePresenterImpl", "onGotDevUpdateInfo : null");
        presenter.view.showErrorMessage( "获取硬件信息失败");
    }
}
