/*
 * Reports one sniffed page group to the sniffer server's set endpoint. addGroup hands the group
 * and a title to sendGroup. sendGroup wraps the group's JSON in a one-element "refurlinfo" array
 * next to the title and posts it through the shared Volley queue. The server's answer is only
 * logged, so callers get no feedback on success or failure.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.thundersniffer.context.volley.Request.JsonObjectProtocolRequest;
import com.cyvolio.library.utils.XLLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SnifferSvrListSender {

    private static final String TAG = "Sniffer.SnifferSvrListSender";

    /**
     * Queue that receives every set request.
     */
    private RequestQueue mQueue;

    public SnifferSvrListSender(RequestQueue queue, Context ctx) {
        mQueue = queue;
    }

    public void addGroup(SnifferSvrSendGroup group, String title) {
        sendGroup(group, title);
    }

    private void sendGroup(SnifferSvrSendGroup group, String title) {
        // A null title, null group or null refurl sends nothing, but an empty refurl still passes.
        if (title == null || group == null || group.refurl == null) {
            return;
        }
        // The file count is read here, before getJsonData empties the group's file list.
        XLLog.i(TAG, "sniffer.set send body (" + group.getFileNum()
                + "): -------------------- title: " + title + " ----- PageTitle: " + group.head);

        final JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("title", title);
            JSONArray jsonArray = new JSONArray();
            // getJsonData drains the group's pending files, so sending the same group again
            // carries only files added after this call.
            JSONObject group_info = group.getJsonData();
            if (group_info != null) {
                jsonArray.put(group_info);
                jsonData.put("refurlinfo", jsonArray);
                XLLog.d(TAG, "sniffer.set send body: " + jsonData.toString());
                JsonObjectProtocolRequest req = new JsonObjectProtocolRequest(Request.Method.POST,
                        getSnifferSetProtocolUrl(), jsonData,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                XLLog.d(TAG, response.toString());
                                // A reply without an integer "ret" is ignored once its raw text
                                // has been logged.
                                try {
                                    XLLog.d(TAG, "sniffer.set ret: " + response.getInt("ret"));
                                } catch (JSONException e) {
                                    // response carries no "ret" field
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                XLLog.e(TAG, "sniffer.set error: " + error.toString());
                            }
                        }
                );
                // Set requests bypass Volley's cache and get a 5000 ms timeout with one retry.
                req.setShouldCache(false);
                req.setRetryPolicy(new DefaultRetryPolicy(5000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mQueue.add(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static String getSnifferSetProtocolUrl() {
        return new StringBuilder(ThunderSniffer.getSnifferServerUrl())
                .append("/sniffer/set")
                .append(String.format("?rd=%d", System.currentTimeMillis()))
                .toString();
    }
}
