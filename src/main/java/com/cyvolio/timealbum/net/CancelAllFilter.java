/*
 * Request filter that matches every request, so RequestManager.cancelAll cancels every request in
 * its queue.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class CancelAllFilter implements RequestQueue.RequestFilter {
    final RequestManager manager;

    CancelAllFilter(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
