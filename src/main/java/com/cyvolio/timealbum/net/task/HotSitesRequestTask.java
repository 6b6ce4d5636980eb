/*
 * Fetches the hot sites list with a GET to a fixed URL, parses it with Gson into
 * GetHotSitesListResponse and posts a HotSitesEvent on the default EventBus: status 0 with the
 * result, 2 when parsing throws, 1 on any request error.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.event.HotSitesEvent;
import com.cyvolio.timealbum.net.NetRequestTask;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse;

import de.greenrobot.event.EventBus;

public class HotSitesRequestTask extends NetRequestTask{
    private static final String TAG = HotSearchKeyRequestTask.class.getSimpleName();

    @Override
    public String getUrl() {
        return "http://m.apphelper.example/xlconfig/hotsites";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getBody() {
        // This is a GET request, so there is no body to send.
        return null;
    }

    @Override
    public void onResponse(String response) {
        try {
            Gson gson = new Gson();
            GetHotSitesListResponse hotSearchKey = gson.fromJson(response, GetHotSitesListResponse.class);
            EventBus.getDefault().post(new HotSitesEvent(0,hotSearchKey));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new HotSitesEvent(2,null));
        }

    }

    @Override
    public void onError(int errorCode, VolleyError error) {
         // Every error code maps to status 1 with no data, and neither the code nor the error is
         // passed on.
         EventBus.getDefault().post(new HotSitesEvent(1,null));
    }


}
