/*
 * Builds a keyword query for the sniffer server and turns its reply into resource groups. Starting
 * the request leads to onExecute, which posts the JSON body from getRequestBody. On a reply the
 * request is marked finished and, unless it was cancelled, groupsOf parses the "pages" array and
 * hands the list to the callback. An error reply only finishes the request, so the callback is not
 * called then. Each group is tagged with the search page URL given at construction, so it reads as
 * found from that page.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the sniffer server for the pages it holds resources of for a keyword; each page it knows
 * comes back as a group found from the search page that was being loaded.
 */
class SnifferSvrKeywordRequest extends SnifferSvrGetRequest {

    /**
     * Called from the response listener with a list that may be empty but is never null.
     */
    interface Callback {
        void onGroups(List<SniffingResourceGroup> groups);
    }

    private final String mKeyword;
    private final String mSearchPageUrl;
    private final Callback mCallback;

    SnifferSvrKeywordRequest(RequestQueue queue, String keyword, String searchPageUrl, Callback callback) {
        super(queue);
        mKeyword = keyword;
        mSearchPageUrl = searchPageUrl;
        mCallback = callback;
    }

    @Override
    protected JSONObject getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("keyword", mKeyword);
        } catch (JSONException e) {
            // a plain string always fits
        }
        return body;
    }

    @Override
    public void onExecute() {
        postRequest(getRequestBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // finish comes before the cancel check, so a request cancelled after it was sent
                // is still closed; only its groups are dropped.
                finish();
                if (!isCancelled()) {
                    mCallback.onGroups(groupsOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
            }
        });
    }

    /**
     * Each entry of "pages" whose result yields a group adds one group. Entries that are not
     * objects are skipped, and a null reply or one without "pages" gives an empty list.
     */
    private List<SniffingResourceGroup> groupsOf(JSONObject response) {
        List<SniffingResourceGroup> groups = new ArrayList<SniffingResourceGroup>();
        JSONArray pages = response == null ? null : response.optJSONArray("pages");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            JSONObject page = pages.optJSONObject(i);
            if (page == null) {
                continue;
            }
            // The page's own address fills all three address places of the result.
            String refUrl = page.optString("refurl");
            SniffingResult result = extractSniffingResultFromJson(page, page.optString("nsrc"), refUrl,
                    refUrl, refUrl);
            // Overriding fromPageUrl ties the group to the search page being loaded, not to any
            // page the server recorded.
            result.fromPageUrl = mSearchPageUrl;
            JSONArray resources = page.optJSONArray("resources");
            for (int j = 0; resources != null && j < resources.length(); j++) {
                JSONObject res = resources.optJSONObject(j);
                if (res != null) {
                    result.addSniffingResource(extractSniffingResourceFromJson(result.mCacheType == 1, res));
                }
            }
            // A page whose result gives no group adds nothing.
            SniffingResourceGroup group = result.getResourceGroup();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }
}
