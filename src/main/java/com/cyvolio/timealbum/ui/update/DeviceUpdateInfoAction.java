/*
 * Success handler for the device update-info query. It casts each emitted item to
 * QueryUpdateResponse and passes it to the presenter's handleHardUpdate, together with the device
 * captured at construction.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Action1;

class DeviceUpdateInfoAction implements Action1
{
    final UpdatePresenterImpl presenter;
    final XLDevice device;

    DeviceUpdateInfoAction( UpdatePresenterImpl presenter, XLDevice device)
    {
        this.presenter = presenter;
        this.device = device;
    }

    @Override
    public void call( Object response)
    {
        // An emitted item of any other type throws ClassCastException at this cast.
        onDeviceUpdateInfo((QueryUpdateResponse) response);
    }

    public void onDeviceUpdateInfo( QueryUpdateResponse devUpdateInfo)
    {
        presenter.handleHardUpdate( device, devUpdateInfo);
    }
}
