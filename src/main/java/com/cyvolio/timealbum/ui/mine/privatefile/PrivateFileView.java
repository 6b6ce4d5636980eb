/*
 * View contract: show a directory's children or a message, and show or hide progress.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import com.cyvolio.timealbum.dev.XLDirChildren;

public interface PrivateFileView{
    public void showChildren(XLDirChildren result, String devharddiskdirId);
    public void showLoading(String msg);
    public void hideProgress();
    public void showProgress();
}
