/*
 * Uploads the whole favorites list for the logged-in user and posts the outcome as a
 * FavoritesListEvent on the default EventBus. getPath produces the JSON body from a
 * FavoriteUpdateBean. getUrl builds the same bean again to compute a sign parameter over that JSON
 * joined with SIGN_KEY. Replies are parsed into UpdateFavoritesListResponse with the same codes as
 * FavoriteListRequestTask: 0 for a parsed body, 1 for a failed request or an unreadable error
 * reply, and 2 for an unreadable success reply.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.FavoritesListEvent;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.net.response.UpdateFavoritesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UpdateFavoriteListRequestTask extends ApiRequest {

    private final static String TAG = UpdateFavoriteListRequestTask.class
            .getSimpleName();

    public final static String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * The caller's list, held by reference. getUrl and getPath each serialize it when called, so
     * each sees the list's contents at that moment.
     */
    private List<FavoriteItem> favorites;

    public UpdateFavoriteListRequestTask(List<FavoriteItem> favorites) {
        this.favorites = new ArrayList<FavoriteItem>();
        this.favorites = favorites;
    }

    @Override
    public String getUrl() {
        // The signed string is the body JSON, then "&", then SIGN_KEY. The digest is appended as
        // sign= right after favoritesUrl, and no separator is added here.
        StringBuffer sb = new StringBuffer();
        FavoriteUpdateBean body = new FavoriteUpdateBean();
        body.type = "localtoyun";
        body.userId = LoginHelper.getInstance().getUserInfo().getUserId();
        body.collection = 1;
        body.urlAddressList = favorites;
        Gson gson = new Gson();
        // the sign is the MD5 of the request body followed by the sign key
        sb.append(gson.toJson(body));
        sb.append("&").append(SIGN_KEY);
        StringBuffer sb2 = new StringBuffer();
        sb2.append(UrlConfig.favoritesUrl);
        sb2.append("sign=").append(FileUtil.getMd5String(sb.toString()));
        return sb2.toString();
    }

    @Override
    public String getPath() {
        StringBuffer sb = new StringBuffer();
        // Builds the bean with the same field values as getUrl, so the JSON sent here matches the
        // JSON that was signed. A field changed in one method has to be changed in the other.
        FavoriteUpdateBean body = new FavoriteUpdateBean();
        body.type = "localtoyun";
        body.userId = LoginHelper.getInstance().getUserInfo().getUserId();
        body.collection = 1;
        body.urlAddressList = favorites;
        Gson gson = new Gson();
        sb.append(gson.toJson(body));
        // The full body, including every URL in the list, goes to the info log.
        XLLog.i(TAG, "requestbody=" + sb.toString());
        return sb.toString();
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "update response-->" + response);
        try {
            Gson gson = new Gson();
            // Code 0 can still come with a null response if Gson is given an empty body.
            UpdateFavoritesListResponse responseBody = gson
                    .fromJson(response, UpdateFavoritesListResponse.class);
            FavoritesListEvent event = new FavoritesListEvent(0, responseBody);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
            FavoritesListEvent event = new FavoritesListEvent(2, null);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError volleyError) {
        XLLog.e(TAG, "update error-->" + volleyError.getMessage());
        try {
            // with error code -1 the response body is carried in the error message
            if (errorCode == -1) {
                String errorResponse = volleyError.getMessage();
                Gson gson = new Gson();
                UpdateFavoritesListResponse responseBody = gson
                        .fromJson(errorResponse, UpdateFavoritesListResponse.class);
                FavoritesListEvent event = new FavoritesListEvent(0, responseBody);
                EventBus.getDefault().post(event);
            } else {
                FavoritesListEvent event = new FavoritesListEvent(1, null);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            // An error reply that cannot be parsed is reported as code 1, as in
            // FavoriteListRequestTask.
            e.printStackTrace();
            FavoritesListEvent event = new FavoritesListEvent(1, null);
            EventBus.getDefault().post(event);
        }
    }
	@Override
    public int getMethod() {
	    return 1;
    }
}
