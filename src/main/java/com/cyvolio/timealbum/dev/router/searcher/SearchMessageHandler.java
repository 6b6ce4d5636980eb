/*
 * Handler on the given Looper that keeps the request list of a RouterDeviceUDPSearcher. Message
 * 1015169 adds a request and starts sending. Message 1015171 hands the results list to each
 * request that is due, then restarts sending if any requests remain. Message 1015170 removes
 * requests by count. Because these changes run in handleMessage, they happen one at a time on the
 * looper's thread.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SearchMessageHandler extends Handler {
    final RouterDeviceUDPSearcher searcher;

    SearchMessageHandler(RouterDeviceUDPSearcher searcher, Looper looper) {
        super(looper);
        this.searcher = searcher;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1015171) {        // deliver results to requests that are due

            List results;
            // obj may be null, in which case each due callback receives null as its results.
            if(message.obj != null) {
                results = (List) message.obj;
            } else {
                results = null;
            }

            ArrayList snapshot;
            long now;
            if(this.searcher.requests != null) {
                // Iterates over a copy so that removing entries from requests inside the loop does
                // not break the iteration.
                snapshot = new ArrayList();
                snapshot.addAll(this.searcher.requests);
                now = System.currentTimeMillis();
                Iterator iterator = snapshot.iterator();

                while (iterator.hasNext()) {
                    RouterDeviceUDPSearcher.SearchRequest request = (RouterDeviceUDPSearcher.SearchRequest) iterator.next();
                    // A timeout of 0 is due at the next result message. A positive timeout waits
                    // until that many milliseconds have passed since startTime: timeout 3000 with
                    // startTime 10000 is due from now = 13000. A negative timeout is never due
                    // here.
                    if (request.timeout == 0L) {
                        this.searcher.requests.remove(request);
                        request.callback.onResult(results);
                    } else if (request.timeout > 0L && now - request.startTime >= request.timeout) {

                        this.searcher.requests.remove(request);
                        request.callback.onResult(results);
                    }
                }

                // Any request still waiting keeps the searcher sending, so a later result message
                // can serve it.
                if (this.searcher.requests.size() > 0) {
                    this.searcher.startSend();
                }
            }
        } else if(message.what == 1015169) {      // starting search
            RouterDeviceUDPSearcher.SearchRequest newRequest = null;
            if(message.obj != null) {
                newRequest = (RouterDeviceUDPSearcher.SearchRequest)message.obj;
            }

            // The list is created on the first request.
            if(this.searcher.requests == null) {
                this.searcher.requests = new ArrayList();
            }

            this.searcher.requests.add(newRequest);
            // If startSend returns false, a result message with no obj follows at once, so due
            // requests are answered with null instead of waiting.
            if(!this.searcher.startSend()) {
                this.sendEmptyMessage(1015171);
            }
        } else if(message.what == 1015170) {    // remove a request, or all of them for 0
            // arg1 is matched against getCount(), and only the first matching request is removed;
            // 0 also clears the whole list afterwards.
            int count = message.arg1;
            if(this.searcher.requests != null) {
                Iterator iterator = this.searcher.requests.iterator();

                while(iterator.hasNext()) {
                    RouterDeviceUDPSearcher.SearchRequest request = (RouterDeviceUDPSearcher.SearchRequest)iterator.next();
                    if(request.getCount() == count) {
                        this.searcher.requests.remove(request);
                        break;
                    }
                }

                if(count == 0) {
                    this.searcher.requests.clear();
                    return;
                }
            }
        }

    }
}
