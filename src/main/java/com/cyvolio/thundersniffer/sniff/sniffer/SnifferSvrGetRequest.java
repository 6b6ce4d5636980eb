/*
 * Base for operations that query the sniffer server's get endpoint and map its JSON reply onto
 * sniffing objects. A subclass supplies the body through getRequestBody and sends it with
 * postRequest on the shared Volley queue. The two extract methods turn reply JSON into a
 * SniffingResult for the page and a SniffingResource per file. start, cancel and finish only
 * forward to execute and the IOperation state setters.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.cyvolio.thundersniffer.operation.IOperation;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.context.volley.Request.JsonObjectProtocolRequest;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import org.json.JSONObject;

abstract class SnifferSvrGetRequest extends IOperation {
    /**
     * Queue that every postRequest call adds to; set once by the constructor.
     */
    RequestQueue mRequestQueue;

    public SnifferSvrGetRequest(final RequestQueue queue) {
        mRequestQueue = queue;
    }

    @Override
    public void cancel() {
        setCancelled(true);
    }

    @Override
    public void finish() {
        setFinished(true);
    }

    @Override
    public void start() {
        execute();
    }

    /**
     * The rd parameter carries the current time in milliseconds, so requests made in different
     * milliseconds use different URLs.
     */
    public static String getSnifferGetProtocolUrl() {
        return new StringBuilder(ThunderSniffer.getSnifferServerUrl())
                .append("/sniffer/get")
                .append(String.format("?rd=%d", System.currentTimeMillis()))
                .toString();
    }

    /**
     * Missing string fields come back from optString as empty strings, and missing numbers take
     * the defaults given here: type 0, size 0 and vodplay -1.
     */
    public SniffingResource extractSniffingResourceFromJson(boolean isManual, JSONObject json) {
        SniffingResource res = new SniffingResource();
        res.isManual = isManual;
        res.downloadUrl = json.optString("url");
        if (res.downloadUrl != null) {
            res.downloadUrl = res.downloadUrl.trim();
            if (res.downloadUrl.startsWith("thunder://")) {
                res.downloadUrl = ThunderUrlUtil.validateThunderUrl(res.downloadUrl);
            }
        }
        res.resourceName = json.optString("filename");
        res.format = json.optString("format");
        res.resourceType = json.optInt("type", 0);
        res.fileSize = json.optLong("filesize", 0L);
        res.fileGcid = json.optString("gcid");
        res.fileCid = json.optString("cid");
        res.hash = json.optString("hash");
        res.decodeUrl = json.optString("decode_url");
        res.vodplay = json.optInt("vodplay", -1);

        // get file name from external capability if needed
        if (TextUtils.isEmpty(res.resourceName) || "unknown".equals(res.resourceName)) {
            // A blank name or the literal "unknown" is replaced only when SiteParser derives a
            // non-empty name from the download URL.
            String resName = SiteParser.getInstance().getNameFormUrl(res.downloadUrl);
            if (!TextUtils.isEmpty(resName)) {
                res.resourceName = resName;
            }
        }

        // A name containing '%' is treated as URL-encoded and decoded before the ad trimming
        // below, so the trimming sees decoded text.
        if (res.resourceName != null && res.resourceName.contains("%")) {
            res.resourceName = ThunderUrlUtil.decodeUrl(res.resourceName);
        }

        res.resourceName = SiteParser.getInstance().trimResourceNameAD(res.resourceName);

        return res;
    }

    protected SniffingResult extractSniffingResultFromJson(JSONObject json, String nsrc,
            String refUrl,
            String pageUrl, String realUrl) {
        SniffingResult result = new SniffingResult();
        // This method always marks the result as a successful server result with page type 1.
        result.resultCode = SniffingResult.RESULT_SUCCESS;
        result.resultType = SniffingResult.RESULTTYPE_SERVER;
        result.pageType = 1;
        result.mCacheType = json.optInt("type", 0);
        result.mNsrc = nsrc;
        result.pageTitle = json.optString("head");
        result.mRefUrl = refUrl;
        // Cache type 1 from the reply's "type" field selects the hot match score and sniffing type
        // 2; any other value gives the normal score and sniffing type 1.
        result.matchScore = result.mCacheType == 1
                ? SniffingResourceGroup.MATCHSCORE_HOT
                : SniffingResourceGroup.MATCHSCORE_NORMAL;
        // Only the exact string "1" in "inblacklist" marks the page as anti-sniff; a missing field
        // gives false.
        result.antiSniff = "1".equals(json.optString("inblacklist"));
        result.pageUrl = pageUrl;
        result.realUrl = realUrl;
        result.sniffingType = result.mCacheType == 1 ? 2 : 1;

        return result;
    }

    /**
     * Each subclass supplies the JSON to send to the get endpoint.
     */
    protected abstract JSONObject getRequestBody();

    public void postRequest(JSONObject json, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {

        JsonObjectProtocolRequest req = new JsonObjectProtocolRequest(
                Request.Method.POST, getSnifferGetProtocolUrl(), json, listener, errorListener);
        // Each attempt times out after 2000 ms and Volley retries once, so a silent server can
        // take two full timeouts before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(req);
    }

}
