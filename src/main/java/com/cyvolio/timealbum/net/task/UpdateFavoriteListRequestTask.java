/*
 * Uploads the given favorites list for the current user and reports the result as an
 * UpdateFavoriteEvent on the default EventBus. getUrl and getBody each serialize the same
 * FavoriteUpdateBean with Gson. The URL carries an MD5 of that body joined to signKey, so the
 * signature can be checked against the body that is sent. Results use the same status codes as the
 * list request: 0 with the parsed response, 2 when a normal reply fails to parse, and 1 otherwise.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.UpdateFavoriteEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.BaseRequestTask;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;
import com.cyvolio.timealbum.net.response.UpdateFavoritesListResponse;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.search.FavoriteUpdateBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UpdateFavoriteListRequestTask extends BaseRequestTask {

    private static final String TAG = UpdateFavoriteListRequestTask.class.getSimpleName();

    /**
     * The empty initial list is replaced by the constructor argument, which is held by reference,
     * so changes the caller makes to that list before the request is built reach the upload.
     */
    private List<GetFavoritesListResponse.FavoriteItem> favoriteItems = new ArrayList<GetFavoritesListResponse.FavoriteItem>();

    /**
     * Appended after "&" to the serialized body before hashing in getUrl.
     */
    public static final String signKey = "YOUR_SIGN_KEY";

    public UpdateFavoriteListRequestTask(List<GetFavoritesListResponse.FavoriteItem> list) {
        this.favoriteItems = list;
    }

    @Override
    public String getUrl() {
        // Rebuilds the body exactly as getBody does, so any field change must be made in both
        // methods or the signature stops matching the body. For body B, the URL ends in sign=md5(B
        // + "&" + signKey). Both methods read the user id separately, so it has to be the same at
        // both calls.
        StringBuffer sb = new StringBuffer();
        FavoriteUpdateBean bean = new FavoriteUpdateBean();
        bean.type = "localtoyun";
        bean.userId = XLUserData.getInstance().getUserId();
        bean.collection = 1;
        bean.urlAddressList = favoriteItems;
        sb.append(new Gson().toJson(bean));

        // 签名：请求体 + "&" + signKey
        return "http://favorites.example/cgi-bin/favorites?sign=" + FileUtil.getMd5String(sb.toString() + "&" + signKey);
    }

    @Override
    public String getBody() {
        StringBuffer sb = new StringBuffer();
        FavoriteUpdateBean bean = new FavoriteUpdateBean();
        bean.type = "localtoyun";
        bean.userId = XLUserData.getInstance().getUserId();
        bean.collection = 1;
        bean.urlAddressList = favoriteItems;
        sb.append(new Gson().toJson(bean));
        XLLog.i(TAG, "requestbody=" + sb.toString());

        return sb.toString();
    }

    @Override
    public void onResponse(String response) {
        XLLog.e(TAG, "update response-->" + response);
        try {
            Gson gson = new Gson();
            UpdateFavoritesListResponse rsp = gson.fromJson(response, UpdateFavoritesListResponse.class);
            EventBus.getDefault().post(new UpdateFavoriteEvent(0, rsp));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new UpdateFavoriteEvent(2, null));
        }
    }

    /**
     * requestCode为-1时，错误信息中带有服务器返回的数据，按成功处理
     */
    @Override
    public void onErrorResponse(int requestCode, VolleyError error) {
        XLLog.e(TAG, "update error-->" + error.getMessage());
        try {
            // Same rule as the list request: -1 carries a server reply in the message, and other
            // codes post 1.
            if (requestCode == -1) {
                String volleyError = error.getMessage();
                Gson gson = new Gson();
                UpdateFavoritesListResponse rsp = gson.fromJson(volleyError, UpdateFavoritesListResponse.class);
                EventBus.getDefault().post(new UpdateFavoriteEvent(0, rsp));
            } else {
                EventBus.getDefault().post(new UpdateFavoriteEvent(1, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new UpdateFavoriteEvent(1, null));
        }
    }

    @Override
    public int getMethod() {
        // POST in Volley's Request.Method constants, as for the list request.
        return 1;
    }

}
