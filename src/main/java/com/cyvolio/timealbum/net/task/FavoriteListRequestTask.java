/*
 * Requests the current user's favorites list from the server and reports the outcome as a
 * FavoriteListEvent on the default EventBus. getBody builds the JSON request, onResponse parses
 * the reply with Gson, and onErrorResponse either parses the error message as a reply or posts a
 * failure. Status 0 carries the parsed response, 2 means a normal reply failed to parse, and 1
 * covers every other error path, including a failed parse of the error message.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.event.FavoriteListEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.BaseRequestTask;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;

import de.greenrobot.event.EventBus;

public class FavoriteListRequestTask extends BaseRequestTask {

    private static final String TAG = FavoriteListRequestTask.class.getSimpleName();

    @Override
    public String getUrl() {
        return "http://favorites.example/cgi-bin/favorites?";
    }

    @Override
    public String getBody() {
        // The JSON is assembled by hand; for user id 42 the body is {"type":
        // "yuntolocal","userId":"42","getYunUrlList":1}.
        StringBuffer sb = new StringBuffer();
        sb.append("{\"type\": \"yuntolocal\",");
        sb.append("\"userId\":\"");
        sb.append(XLUserData.getInstance().getUserId());
        sb.append("\",");
        sb.append("\"getYunUrlList\":1}");
        return sb.toString();
    }

    @Override
    public void onResponse(String response) {
        try {
            Gson gson = new Gson();
            GetFavoritesListResponse rsp = gson.fromJson(response, GetFavoritesListResponse.class);
            EventBus.getDefault().post(new FavoriteListEvent(0, rsp));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new FavoriteListEvent(2, null));
        }
    }

    /**
     * requestCode为-1时，错误信息中带有服务器返回的数据，按成功处理
     */
    @Override
    public void onErrorResponse(int requestCode, VolleyError error) {
        try {
            // Any other code posts 1 without reading the error.
            if (requestCode == -1) {
                String volleyError = error.getMessage();
                Gson gson = new Gson();
                GetFavoritesListResponse rsp = gson.fromJson(volleyError, GetFavoritesListResponse.class);
                EventBus.getDefault().post(new FavoriteListEvent(0, rsp));
            } else {
                EventBus.getDefault().post(new FavoriteListEvent(1, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new FavoriteListEvent(1, null));
        }
    }

    @Override
    public int getMethod() {
        // Passed to the base task as the request method; in Volley's Request.Method constants, 1
        // is POST.
        return 1;
    }

}
