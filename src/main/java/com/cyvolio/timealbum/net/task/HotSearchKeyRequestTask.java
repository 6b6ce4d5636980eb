/*
 * Requests the hot search keywords with a GET to UrlConfig.hotSearchKeyUrl and reports the outcome
 * by posting a HotSearchKeyEvent on the default EventBus. Status 0 carries the parsed
 * GetHotSearchKeyWordResponse, and status 2 means the text could not be parsed. Status 1 covers
 * any failure whose code is not -1, while for code -1 the error message is parsed as if it were
 * the body.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.event.HotSearchKeyEvent;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

public class HotSearchKeyRequestTask extends ApiRequest {
    private static final String TAG = HotSearchKeyRequestTask.class.getSimpleName();

    @Override
    public String getUrl() {
        return UrlConfig.hotSearchKeyUrl;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
        try {
            Gson gson = new Gson();
            GetHotSearchKeyWordResponse hotSearchKey = gson.fromJson(response, GetHotSearchKeyWordResponse.class);
            // Gson returns null for empty input, so a status 0 event may still carry a null
            // response.
            EventBus.getDefault().post(new HotSearchKeyEvent(0,hotSearchKey));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new HotSearchKeyEvent(2,null));
        }

    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        if (errorCode == -1) {
            // 错误信息里带有数据，按正常响应解析
            try {
                String mess = error.getMessage();
                Gson gson = new Gson();
                GetHotSearchKeyWordResponse hotSearchKey = gson.fromJson(mess, GetHotSearchKeyWordResponse.class);
                EventBus.getDefault().post(new HotSearchKeyEvent(0,hotSearchKey));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new HotSearchKeyEvent(2,null));
            }
        } else {
            // No response object is built for these codes, so subscribers get status 1 with null
            // data.
            EventBus.getDefault().post(new HotSearchKeyEvent(1,null));
        }
    }


}
