/*
 * Requests sniffer rules and posts the result as a SnifferRulesEvent on the EventBus. Success
 * posts code 0 with the parsed SnifferRulesResponse, and a parse failure or a failed request posts
 * code 1 with no data. The URL comes from the EMPTY constant and no path is given.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.net.response.SnifferRulesEvent;
import com.cyvolio.timealbum.net.response.SnifferRulesResponse;

import de.greenrobot.event.EventBus;

public class SnifferRulesRequest extends ApiRequest{
    private static final String EMPTY = "";
    @Override
    public String getUrl() {
        return EMPTY;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String body) {
        try {
            // Any exception from Gson is caught and reported as code 1, the same code as a network
            // failure, so receivers cannot tell the two cases apart.
            SnifferRulesResponse snifferRulesResponse = new Gson().fromJson(body,SnifferRulesResponse.class);
            EventBus.getDefault().post(new SnifferRulesEvent(0, snifferRulesResponse));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new SnifferRulesEvent(1, null));
        }
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        EventBus.getDefault().post(new SnifferRulesEvent(1, null));
    }
    @Override
    public int getMethod() {
        // 0 is the value of Volley's Request.Method.GET, so this is a GET request.
        return 0;
    }
}
