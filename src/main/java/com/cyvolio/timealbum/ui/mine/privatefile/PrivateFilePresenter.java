/*
 * Receives loader results and forwards them to the view, hiding progress before each. It creates
 * its own DeviceDirLoader, passing itself, and sends partition submissions to it.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import com.cyvolio.timealbum.dev.XLDirChildren;

public class PrivateFilePresenter{

    private PartitionEditListener listener;
    private PrivateFileView view;
    public PrivateFilePresenter(PrivateFileView view){
        this.view = view;
        listener = new DeviceDirLoader(this);

    }

    public void submitPartition(String code, String devharddiskdirId) {
        view.hideProgress();
        listener.onPartitionSubmitted(code, devharddiskdirId);
    }

    public void loadChildren(XLDirChildren children, String devharddiskdirId) {
        view.hideProgress();
        view.showChildren(children, devharddiskdirId);
    }
    public void reportError(String errorString) {
        view.hideProgress();
        // Errors reach the view through showLoading.
        view.showLoading(errorString);
    }

}
