/*
 * The cancel listener of the file-attribute loading dialog. It shows a tip, clears the view's
 * cancel listener so it runs only once, and dismisses the loading indicator through the presenter.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

class FileAttrCancelListener implements DialogInterface.OnCancelListener {

    final FileManagerPresenter presenter;

    FileAttrCancelListener(FileManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.view.showTip(R.string.str_fileattrset_changetobackground_tips);
        presenter.view.setCancelListener(null);
        presenter.dismissLoading();
    }
}
