/*
 * Requests the user's favorite-site list from UrlConfig.favoritesUrl and posts the result as a
 * FavoriteListEvent on the default EventBus. getPath supplies the body, and both callbacks parse
 * the reply with Gson. Each callback posts an event with code 0 for a parsed body, 1 for a failed
 * request or an unreadable error reply, and 2 for an unreadable success reply. Only code 0 carries
 * a response.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

public class FavoriteListRequestTask extends ApiRequest {

    private final static String TAG = FavoriteListRequestTask.class.getSimpleName();

    @Override
    public String getUrl() {
        return UrlConfig.favoritesUrl;
    }

    @Override
    public String getPath() {
        // Builds the JSON body by hand. The logged-in user's id is placed between quotes as it is,
        // so the result reads like {"type": "yuntolocal","userId":"<id>","getYunUrlList":1}.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"type\": \"yuntolocal\",");
        sb.append("\"userId\":\"").append(LoginHelper.getInstance().getUserInfo().getUserId()).append("\",");
        sb.append("\"getYunUrlList\":1}");
        return sb.toString();
    }

    @Override
    public void onSuccess(String response) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so code 0 can still arrive with a null
            // response; AllFavoritesActivity checks for that.
            GetFavoritesListResponse responseBody = gson
                    .fromJson(response, GetFavoritesListResponse.class);
            FavoriteListEvent event = new FavoriteListEvent(0, responseBody);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
            FavoriteListEvent event = new FavoriteListEvent(2, null);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onFailure(int errorCode, VolleyError volleyError) {
        try {
            // with error code -1 the response body is carried in the error message
            if (errorCode == -1) {
                String errorResponse = volleyError.getMessage();
                Gson gson = new Gson();
                GetFavoritesListResponse responseBody = gson
                        .fromJson(errorResponse, GetFavoritesListResponse.class);
                FavoriteListEvent event = new FavoriteListEvent(0, responseBody);
                EventBus.getDefault().post(event);
            } else {
                // Any failure code other than -1 posts code 1 with no response.
                FavoriteListEvent event = new FavoriteListEvent(1, null);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            // An error reply that cannot be parsed is reported as code 1 here, not 2 as in
            // onSuccess.
            e.printStackTrace();
            FavoriteListEvent event = new FavoriteListEvent(1, null);
            EventBus.getDefault().post(event);
        }
    }

	@Override
    public int getMethod() {
	    // The same fixed method code that UpdateFavoriteListRequestTask returns.
	    return 1;
    }

}
