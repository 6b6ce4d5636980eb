package com.cyvolio.thundersniffer.sniff.sniffer;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Registered with the page's WebView as "share": the page's script hands the sniffer the page's
 * HTML (startSniffing), or the result links of a search page it read itself, with its page number
 * (startSniffingBaiduData, JSON {"pageNo":n,"urls":[...]}) or without (startSniffingURLs, a JSON
 * array of links).
 */
public class JsInterfaceThunderSniffer {

    private final ThunderSniffer mSniffer;

    JsInterfaceThunderSniffer(ThunderSniffer sniffer) {
        mSniffer = sniffer;
    }

    @JavascriptInterface
    public void startSniffing(String html) {
        mSniffer.startSniffingContent(html);
    }

    @JavascriptInterface
    public void startSniffingBaiduData(String data) {
        int pageNo = -1;
        ArrayList<String> urls = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(data);
            pageNo = json.optInt("pageNo", -1);
            addAll(urls, json.optJSONArray("urls"));
        } catch (JSONException e) {
            // nothing readable: a search page with no results
        }
        mSniffer.startSearchPage(mSniffer.getOriginalUrl(), pageNo, urls);
    }

    @JavascriptInterface
    public void startSniffingURLs(String data) {
        ArrayList<String> urls = new ArrayList<String>();
        try {
            addAll(urls, new JSONArray(data));
        } catch (JSONException e) {
            // nothing readable: a search page with no results
        }
        mSniffer.startSearchPage(mSniffer.getOriginalUrl(), -1, urls);
    }

    private static void addAll(ArrayList<String> urls, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            String url = array.optString(i, null);
            if (url != null && !urls.contains(url)) {
                urls.add(url);
            }
        }
    }
}
