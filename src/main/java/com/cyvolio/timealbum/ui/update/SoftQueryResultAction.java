/*
 * Main-thread handler for the server's app update answer. It passes the response unchanged to
 * handleSoftUpdate, which picks between no action, a forced dialog and a local file check.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Action1;

class SoftQueryResultAction implements Action1<QueryUpdateResponse> {
    final UpdatePresenterImpl presenter;

    SoftQueryResultAction(final UpdatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(final QueryUpdateResponse queryRes) {
        onQueryResult(queryRes);
    }

    public void onQueryResult(final QueryUpdateResponse queryRes) {
        presenter.handleSoftUpdate(queryRes);
    }
}
