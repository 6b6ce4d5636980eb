/*
 * Collects the page details and the distinct file entries for one sniffed page and builds the JSON
 * object that the set request sends. addFile can be called many times before a send. getJsonData
 * snapshots the fields and empties the file list, both under the object's lock, so each file is
 * sent once.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SnifferSvrSendGroup {
    public String nsrc;
    public String keyword;
    public String page;
    public String refurl;
    public String last_modified;
    public String etag;
    public String head;

    private ArrayList<String> fileInfo;

    public SnifferSvrSendGroup() {
        nsrc = "";
        keyword = "";
        // Page defaults to "1", while the other fields default to empty strings.
        page = "1";
        refurl = "";
        last_modified = "";
        etag = "";
        head = "";
        fileInfo = new ArrayList<String>();
    }

    public int getFileNum() {
        return fileInfo != null ? fileInfo.size() : 0;
    }

    /**
     * Null and duplicate entries are skipped: adding "a", "a", "b" keeps two files.
     */
    synchronized public void addFile(String info) {
        if (info != null && fileInfo.contains(info) == false)
            fileInfo.add(info);
    }

    synchronized public JSONObject getJsonData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nsrc", nsrc == null ? "" : nsrc);
            jsonObject.put("keyword", keyword == null ? "" : keyword);
            jsonObject.put("page", page);
            jsonObject.put("refurl", refurl == null ? "" : refurl);
            jsonObject.put("last_modified", last_modified);
            jsonObject.put("etag", etag);
            jsonObject.put("head", head == null ? "" : head);
            // The copy and the clear happen under the same lock, so a file added by another thread
            // goes either into this JSON or into the next one.
            ArrayList<String> fileInfoClone = new ArrayList<String>();
            for (String item : fileInfo) {
                fileInfoClone.add(item);
            }
            fileInfo.clear();
            jsonObject.put("fileinfo", new JSONArray(fileInfoClone));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
