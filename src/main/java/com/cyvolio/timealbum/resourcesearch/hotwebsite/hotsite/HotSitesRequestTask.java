/*
 * Request for the hot-sites list at UrlConfig.hotSitesUrl. Whatever happens, the outcome is posted
 * as a HotSitesEvent on the default EventBus rather than returned.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

public class HotSitesRequestTask extends ApiRequest{
    private static final String TAG = HotSitesRequestTask.class.getSimpleName();

    public HotSitesRequestTask() {
        super();
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.hotSitesUrl;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String result) {
        GetHotSitesListResponse response;
        try {
            response = new Gson().fromJson(result, GetHotSitesListResponse.class);
            EventBus.getDefault().post(new HotSitesEvent(0, response));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new HotSitesEvent(2, null));
        }
    }

    @Override
    public void onFailure(int errorno, VolleyError volleyError) {
        EventBus.getDefault().post(new HotSitesEvent(1, null));
    }

}
