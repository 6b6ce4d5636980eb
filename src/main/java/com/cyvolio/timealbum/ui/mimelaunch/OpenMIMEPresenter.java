/*
 * Sits between the screen and the model: it stores the launch scheme and data in the model,
 * forwards device and message updates to the view, makes a tapped device current, and at the end
 * opens the stored link. openDevice acts only for the file and http schemes. Any other scheme does
 * nothing, including a null one left by an intent without data.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.remotedownload.BtFileBrowseActivity;
import com.cyvolio.timealbum.ui.remotedownload.CreateRemoteDownloadActivity;

import java.util.List;

/**
 * 主持人，控制者
 */
public class OpenMIMEPresenter {
    private static final String TAG = OpenMIMEPresenter.class.getSimpleName();
    private OpenMIMEView view;
    private OpenMIMEModel model;

    public OpenMIMEPresenter(OpenMIMEView view) {
        this.view = view;
        // Creating the model here registers it for events, so showDevices can be called back as
        // soon as the presenter exists.
        model = new OpenMIMEModule(this);
    }

    public void loadIntent(String scheme, String data) {
        model.setScheme(scheme);
        model.setData(data);
    }

    public void showMessage(String message, boolean showProgress) {
        view.showMessage(message, showProgress);
    }

    public void showDevices(List<XLDevice> devices) {
        view.showDevices(devices);
    }

    public void bindDevice(XLDevice device) {
        // Enabling the right button lets the user go on with the chosen device.
        XZBDeviceManager.getInstance().switchCurrentDevice(device);
        view.setButtonEnabled(true);
    }

    public void openDevice() {
        String scheme = model.getScheme();
        if ("file".equals(scheme)) {
            openLocalFile(model.getData());
        } else if ("http".equals(scheme)) {
            openHttpUrl(model.getData());
        }
    }

    private void openBtFileBrowse(String data) {
        // Handles the path the same way as openLocalFile, but starts a separate activity instead
        // of the embedded fragment.
        if (data.contains("file://")) {
            data = data.substring(7);
        }
        data = Uri.decode(data);
        BtFileBrowseActivity.start(view.getActivity(), data, "", 0, 1,
                "第三方拉起");
    }

    private void openLocalFile(String data) {
        if (data.contains("file://")) {
            data = data.substring(7);
        }
        data = Uri.decode(data);
        view.showBtBrowse(data);
    }

    private void openRemoteDownload(String data) {
        CreateRemoteDownloadActivity.start(view.getActivity(), 1, data);
    }

    private void openHttpUrl(String data) {
        // The URL goes to the view unchanged.
        view.showLoading(data);
    }

    
    public void showEmptyState() {
        view.showEmptyState();
    }

    public void unregister() {
        model.unregister();
    }
}
