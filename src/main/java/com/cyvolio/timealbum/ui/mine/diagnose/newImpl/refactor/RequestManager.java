/*
 * Keeps one shared list of every DiagnoseRequest, each added by its own constructor, plus the
 * main-thread Handler that requests post their notifications to.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static RequestManager instance = new RequestManager();
    private List<DiagnoseRequest> requests = new ArrayList();

    public interface RequestFilter {
        boolean matches(DiagnoseRequest diagnoseRequest);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void register(DiagnoseRequest request) {
        this.requests.add(request);
    }

    public void clear() {
        this.requests.clear();
    }

    public void cancelMatching(RequestFilter filter) {
        for (DiagnoseRequest request : this.requests) {
            if (filter.matches(request)) {
                request.cancel();
            }
        }
        // The whole list is emptied after the loop, including requests the filter rejected; clear
        // empties it without cancelling anything.
        this.requests.clear();
    }
}
