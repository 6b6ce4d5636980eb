/*
 * Keeps one process-wide list of diagnosis requests behind getInstance(), together with a static
 * Handler on the main looper. Callers add requests to the list. cancelAllRequest cancels only the
 * requests its filter accepts, then clears the whole list, so requests the filter rejects are
 * dropped without cancel() ever being called on them.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求管理类
 */
public class DiagnoseRequestManager {

    private static DiagnoseRequestManager instance = new DiagnoseRequestManager();

    private List<DiagnoseRequest> mRequestList;
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static DiagnoseRequestManager getInstance() {

        return instance;
    }

    /**
     * The constructor is public, so new DiagnoseRequestManager() makes a separate list that
     * callers of getInstance() never see.
     */
    public DiagnoseRequestManager() {
        mRequestList = new ArrayList<DiagnoseRequest>();

    }

    public void addRequestToList(DiagnoseRequest request){
        mRequestList.add(request);
    }

    public void removeAllRequestFromList() {
        mRequestList.clear();
    }

    public interface RequestFilter {
        boolean apply(DiagnoseRequest request);
    }

    public void cancelAllRequest(RequestFilter filter) {
        for(DiagnoseRequest datasetRequest : mRequestList) {
            if (filter.apply(datasetRequest)) {
                datasetRequest.cancel();
            }
        }
        mRequestList.clear();
    }
}
