package com.cyvolio.sniffer;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores the sniffer's server configuration in SnifferPreferences: whether the sniffer is
 * enabled, the search page template (%s takes the keyword), the site suffixes offered with a
 * keyword, the search page script (base64) and whether the sniffer server's cache is used. A key
 * that is missing leaves its setting as it was. The formats to include are the user's choice and
 * are not taken from here.
 */
class ConfigResponseListener implements Response.Listener<JSONObject> {
    final SnifferManager owner;
    final Context context;

    ConfigResponseListener(SnifferManager manager, Context context) {
        owner = manager;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            return;
        }
        SnifferPreferences prefs = SnifferPreferences.getInstance(context);
        if (response.has("enable")) {
            prefs.setEnabled(response.optBoolean("enable", true));
        }
        String siteUrl = response.optString("site_url", "");
        if (siteUrl.contains("%s")) {
            prefs.setSiteUrl(siteUrl);
        }
        JSONArray suffixes = response.optJSONArray("site_suffix");
        if (suffixes != null) {
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < suffixes.length(); i++) {
                String suffix = suffixes.optString(i, "").trim();
                if (!suffix.isEmpty()) {
                    set.add(suffix);
                }
            }
            prefs.setSiteSuffixes(set);
        }
        if (response.has("site_js")) {
            prefs.setSiteJs(response.optString("site_js", ""));
        }
        if (response.has("use_cache")) {
            prefs.setUsingCacheEnabled(response.optBoolean("use_cache", true));
        }
    }
}
