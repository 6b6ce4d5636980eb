/*
 * Handler bound to the given looper. On message code 1, it passes a newly created page resource
 * and the model's callback to the model's presenter.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;

class SniffModelHandler extends Handler {

    final SniffModelImp model;

    SniffModelHandler(SniffModelImp model, Looper looper) {
        super(looper);
        this.model = model;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what == 1) {
            SniffingPageResource resource = new SniffingPageResource();
            model.presenter.handlePageResource(resource, model.callback);
        }
    }
}
