/*
 * Dialog actions for the device update prompt, holding the device and query response so they can
 * be passed on. Confirm starts the presenter's hardware file check and then hides loading; cancel
 * only hides loading. Both button labels come from the presenter's resources.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

class DeviceUpdateDialogCallback implements UpdateView.DialogActions
{
    final UpdatePresenterImpl presenter;
    final XLDevice device;
    final QueryUpdateResponse response;

    DeviceUpdateDialogCallback( UpdatePresenterImpl presenter, XLDevice device,
            QueryUpdateResponse response)
    {
        this.presenter = presenter;
        this.device = device;
        this.response = response;
    }

    @Override
    public String getConfirmText()
    {
        // This is the same label key the other dialog callbacks use for their confirm button.
        return presenter.resources.getString( R.string.update_notify_dlg_update_now);
    }

    @Override
    public String getCancelText()
    {
        return presenter.resources.getString( R.string.update_notify_dlg_not_now);
    }

    @Override
    public void onConfirm()
    {
        presenter.checkHardUpdateFile( device, response);
        presenter.view.hideLoading();
    }

    @Override
    public void onCancel()
    {
        presenter.view.hideLoading();
    }
}
