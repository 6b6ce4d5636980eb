/*
 * Builds VodPlayerParams for the player from several inputs: a JSON episode list from a web page,
 * a protocol request, a cloud JSON record, a network URL, or a local file path. Each factory
 * creates one params object, fills EpisodeInfo entries and adds them with addEpisode, and sets the
 * source type and video format. Only the web-list parser can produce several episodes, slice lists
 * and resource data; every other factory adds exactly one episode. The JSON readers mostly use opt
 * getters, so absent keys give empty strings, zeros or false instead of failing.
 */
package com.cyvolio.library.vod;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.vod.protocol.EpisodeInfo;
import com.cyvolio.library.vod.protocol.VodProtocolBaseRequest;
import com.cyvolio.library.vod.protocol.VodProtocolManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多集播放Json提取Params
 */

public final class VodPlayerParamFactory {
    /**
     * Log tag used by getParamFromCloud when parsing fails.
     */
    private static final String TAG = VodPlayerParamFactory.class.getName();

    private static final String JSON_KEY_VOD_INFO_LIST = "vodinfolist";
    private static final String JSON_KEY_VOD_INFO_TYPE = "type";
    private static final String JSON_KEY_VOD_INFO_URL = "vod_url";
    private static final String JSON_KEY_VOD_INFO_QUALITY = "quality";
    private static final String JSON_KEY_VOD_INFO_TOTAL_PEERS = "total_peers";

    private static final String JSON_KEY_RESP = "resp";
    private static final String JSON_KEY_RET = "ret";
    private static final String JSON_KEY_MSG = "msg";

    private static final String JSON_KEY_HAVENEXT = "havenext";
    private static final String JSON_KEY_HAVEPREV = "haveprev";
    private static final String JSON_KEY_EPLIST = "epList";
    private static final String JSON_KEY_TAG = "tag";
    private static final String JSON_KEY_VOD_TYPE = "vodType";
    private static final String JSON_KEY_SLICED = "sliced";
    private static final String JSON_KEY_SRC_INFO = "src_info";
    private static final String JSON_KEY_REMAIN_TIME = "remain_time";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_REF_URL = "refUrl";
    private static final String JSON_KEY_DATA_LIST = "dataList";
    private static final String JSON_KEY_SOURCE_URL = "sourceUrl";
    private static final String JSON_KEY_SCID = "scid";
    private static final String JSON_KEY_CID = "cid";
    private static final String JSON_KEY_SPEC_ID = "spec_id";
    private static final String JSON_KEY_TRANS_STATE = "trans_state";
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_PLAY_URL = "play_url";
    private static final String JSON_KEY_HAS_SUBTITLE = "has_subtitle";
    private static final String JSON_KEY_STATE = "state";
    private static final String JSON_KEY_PLAY_TYPE = "play_type";
    private static final String JSON_KEY_FILE_SIZE = "file_size";
    private static final String JSON_KEY_GCID = "gcid";
    private static final String JSON_KEY_RESOURCEDATA = "resourceData";
    private static final String JSON_KEY_RESOURCEDATA_FINISHED = "finished";
    private static final String JSON_KEY_RESOURCEDATA_LIST = "list";
    private static final String JSON_KEY_RESOURCEDATA_NAME = "name";
    private static final String JSON_KEY_RESOURCEDATA_DOWN = "down";
    private static final String JSON_KEY_VOD_URL = "vod_url";

    /**
     * Parses a web page response into webpage-sourced params that start at episode 0. It returns
     * null for a null or empty response, or on any JSONException. That includes one thrown by
     * getJSONObject when a dataList or resource list entry is not an object. A body without epList
     * still returns params with no episodes.
     */
    public static VodPlayerParams getParamMultiPlayFromWeb(String response) {
        if (!TextUtils.isEmpty(response)) {
            VodPlayerParams params = new VodPlayerParams();
            params.mVodSourceType = VodProtocolManager.VodSourceType.webpage;
            params.mCurEP = 0;
            try {
                JSONObject body = new JSONObject(response);
                params.mSourceUrl = body.optString(JSON_KEY_SOURCE_URL);
                JSONArray epListArray = body.optJSONArray(JSON_KEY_EPLIST);
                // optJSONArray returns null when the key is missing or is not an array, and
                // instanceof is false for null, so this also works as a null check.
                if (epListArray instanceof JSONArray) {
                    for (int i = 0; i < epListArray.length(); i++) {
                        JSONObject epObject = epListArray.optJSONObject(i);
                        if (epObject instanceof JSONObject) {
                            EpisodeInfo epInfo = new EpisodeInfo();
                            epInfo.mTitle = epObject.optString(JSON_KEY_TITLE);
                            epInfo.mID = epObject.optString(JSON_KEY_ID);
                            epInfo.mTag = epObject.optString(JSON_KEY_TAG);
                            // Missing numeric and boolean keys default to 0 and false.
                            epInfo.mVodType = epObject.optInt(JSON_KEY_VOD_TYPE);
                            epInfo.mSliced = epObject.optBoolean(JSON_KEY_SLICED);
                            epInfo.mHaveNext = epObject.optBoolean(JSON_KEY_HAVENEXT);
                            epInfo.mHavePrev = epObject.optBoolean(JSON_KEY_HAVEPREV);
                            epInfo.mVodVideoFormat = VodProtocolManager.VodVideoFormat.flv;
                            JSONArray dataListArray = epObject.optJSONArray(JSON_KEY_DATA_LIST);
                            if (null != dataListArray) {
                                // Sliced episodes, and those with zero or several data entries,
                                // play from refUrl plus a list of slice URLs with durations.
                                // Exactly one unsliced entry uses that entry's url directly. For
                                // example, sliced false with 3 entries still takes the slice
                                // branch.
                                if (epInfo.mSliced || 1 != dataListArray.length()) {
                                    String refUrl = epObject.optString(JSON_KEY_REF_URL);
                                    epInfo.mUrl = refUrl;
                                    ArrayList<EpisodeInfo.SlicedUrlInfo> slicedUrlInfos =
                                            new ArrayList<EpisodeInfo.SlicedUrlInfo>();
                                    for (int j = 0; j < dataListArray.length(); j++) {
                                        JSONObject dataListObject = dataListArray
                                                .getJSONObject(j);
                                        if (dataListObject instanceof JSONObject) {
                                            EpisodeInfo.SlicedUrlInfo slicedUrlInfo =
                                                    new EpisodeInfo.SlicedUrlInfo();
                                            String slicedUrl =
                                                    dataListObject.optString(JSON_KEY_URL);
                                            slicedUrlInfo.mSlicedUrl = slicedUrl;
                                            int slicedDuration =
                                                    dataListObject.optInt(JSON_KEY_DURATION);
                                            slicedUrlInfo.mSlicedDuration = slicedDuration;
                                            slicedUrlInfos.add(slicedUrlInfo);
                                        }
                                    }
                                    epInfo.mSlicedUrlList = slicedUrlInfos;
                                } else {
                                    String slicedUrl = dataListArray.getJSONObject(0).optString(JSON_KEY_URL);
                                    epInfo.mUrl = slicedUrl;
                                }
                            }

                            JSONObject resourceDataObject = epObject.optJSONObject(JSON_KEY_RESOURCEDATA);
                            if (null != resourceDataObject) {
                                String finished = resourceDataObject.optString(JSON_KEY_RESOURCEDATA_FINISHED);
                                String commonTitle = resourceDataObject.optString(JSON_KEY_TITLE);
                                // Only the string "0" marks the series as unfinished; a missing
                                // key, which optString turns into an empty string, counts as
                                // finished.
                                if (null != finished && finished.equals("0")) {
                                    epInfo.mIsFinished = false;
                                } else {
                                    epInfo.mIsFinished = true;
                                }
                                JSONArray resourceDataArray = resourceDataObject.optJSONArray(JSON_KEY_RESOURCEDATA_LIST);

                                if (null != resourceDataArray) {
                                    for (int k = 0; k < resourceDataArray.length(); k++) {
                                        JSONObject resourceDataListObject = resourceDataArray
                                                .getJSONObject(k);
                                        if (null != resourceDataListObject) {
                                            EpisodeInfo.SingleResourceData singleResourceData =
                                                    new EpisodeInfo.SingleResourceData();
                                            String name = resourceDataListObject.optString(JSON_KEY_RESOURCEDATA_NAME);
                                            singleResourceData.mName = name;
                                            String down = resourceDataListObject.optString(JSON_KEY_RESOURCEDATA_DOWN);
                                            singleResourceData.mUrl = down;
                                            // Purely numeric names get the shared title as a
                                            // prefix: title "Drama" with name "12" gives
                                            // "Drama-12". Other names are kept as given.
                                            if (null != commonTitle && TextUtils.isDigitsOnly(name)) {
                                                name = commonTitle + "-" + name;
                                                singleResourceData.mName = name;
                                            }
                                            epInfo.addOneResourceData(singleResourceData);
                                        }
                                    }
                                }
                            }
                            // The episode is added even without dataList or resourceData, in which
                            // case this method does not set its URL.
                            params.addEpisode(epInfo);
                        }
                    }
                }
                return params;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for a null request. Otherwise it returns one episode copied from the request's
     * URL, title, type and format, with the request's source type.
     */
    public static VodPlayerParams getParamFromVodProtocolBaseRequest(VodProtocolBaseRequest request) {
        VodPlayerParams params = null;
        if (null != request) {
            params = new VodPlayerParams();
            EpisodeInfo epInfo = new EpisodeInfo();
            // CID, GCID and file size are copied together, and only when both IDs are non-empty
            // and the size is positive, so this path never sets a partial set of them.
            if (!TextUtils.isEmpty(request.getCID()) && !TextUtils.isEmpty(request.getGCID()) && request
                    .getFileSize() > 0) {
                epInfo.mCID = request.getCID();
                epInfo.mGCID = request.getGCID();
                epInfo.mFileSize = request.getFileSize();
            }
            epInfo.mDurationStr = null;
            epInfo.mUrl = request.getUrl();
            epInfo.mTitle = request.getTitle();
            epInfo.mVodType = request.getVodType();
            epInfo.mVodVideoFormat = request.getVodVideoFormat();
            params.mVodSourceType = request.getVodSourceType();
            params.addEpisode(epInfo);
        }
        return params;
    }

    /**
     * Builds a single normal-source flv episode of vod type 1 from a cloud JSON record. On a parse
     * failure it only logs and still returns params, with title, IDs and URL null and size 0. This
     * happens because only the JSONObject constructor can throw here, and it throws before any
     * field is read.
     */
    public static VodPlayerParams getParamFromCloud(String response) {
        String title = null;
        String cid = null;
        String gcid = null;
        String url = null;
        long fileSize = 0;
        try {
            JSONObject jsonInfo = new JSONObject(response);
            title = jsonInfo.optString(JSON_KEY_TITLE);
            cid = jsonInfo.optString(JSON_KEY_CID);
            gcid = jsonInfo.optString(JSON_KEY_GCID);
            url = jsonInfo.optString(JSON_KEY_URL);
            fileSize = jsonInfo.optLong(JSON_KEY_FILE_SIZE);
        } catch (JSONException e) {
            XLLog.e(TAG,
                    "func startVodPlayFromWeb : catched JSONException");
        }

        VodPlayerParams params = new VodPlayerParams();
        EpisodeInfo epInfo = new EpisodeInfo();
        epInfo.mCID = cid;
        epInfo.mDurationStr = null;
        epInfo.mFileSize = fileSize;
        epInfo.mGCID = gcid;
        epInfo.mUrl = url;
        epInfo.mTitle = title;
        epInfo.mVodType = 1;
        epInfo.mVodVideoFormat = VodProtocolManager.VodVideoFormat.flv;
        params.mVodSourceType = VodProtocolManager.VodSourceType.normal;
        params.addEpisode(epInfo);
        return params;
    }

    /**
     * Wraps a bare URL as one sliced, webpage-sourced flv episode, with a title taken from the URL
     * by UrlUtils.getTitleFromUrl.
     */
    public static VodPlayerParams getParamMultiPlayFromNetwork(String url) {
        VodPlayerParams params = new VodPlayerParams();
        EpisodeInfo epInfo = new EpisodeInfo();
        params.mVodSourceType = VodProtocolManager.VodSourceType.webpage;
        epInfo.mVodVideoFormat = VodProtocolManager.VodVideoFormat.flv;
        epInfo.mUrl = url;
        epInfo.mTitle = UrlUtils.getTitleFromUrl(url);
        epInfo.mSliced = true;
        params.addEpisode(epInfo);
        return params;
    }

    @SuppressLint("DefaultLocale")
    public static VodPlayerParams getParamFromLocalPath(String localPath, boolean isSystem) {
        VodPlayerParams params = new VodPlayerParams();
        EpisodeInfo epInfo = new EpisodeInfo();
        if (isSystem) {
            params.mVodSourceType = VodProtocolManager.VodSourceType.local_system;
        } else {
            params.mVodSourceType = VodProtocolManager.VodSourceType.local_appinner;

        }
        // The path is lowercased and trimmed before the check, so "/sdcard/Movie.MP4 " counts as
        // mp4. An empty or null path, or any other extension, falls back to flv.
        if (TextUtils.isEmpty(localPath) || !localPath.toLowerCase().trim().endsWith(".mp4")) {
            epInfo.mVodVideoFormat = VodProtocolManager.VodVideoFormat.flv;
        } else {
            epInfo.mVodVideoFormat = VodProtocolManager.VodVideoFormat.mp4;
        }
        epInfo.mUrl = localPath;
        epInfo.mTitle = localPath;
        params.addEpisode(epInfo);
        return params;
    }
}
