/*
 * Request filter whose matches answers true for every request it is given, so a RequestManager
 * using it lets each DiagnoseRequest through.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.RequestManager;

class AlwaysPassFilter implements RequestManager.RequestFilter {
    final DiagnoseNewPresenter presenter;

    AlwaysPassFilter(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public boolean matches(DiagnoseRequest diagnoseRequest) {
        return true;
    }
}
