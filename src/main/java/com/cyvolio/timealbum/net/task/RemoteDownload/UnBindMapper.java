/*
 * Converts the unbind reply text to its integer rtn code. It is the map step
 * RemoteDownloadUnBindReqTask.getObservable applies after UnBindOnSubscribe.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import org.json.JSONObject;

import rx.functions.Func1;

class UnBindMapper implements Func1<String, Integer> {
    final RemoteDownloadUnBindReqTask task;

    UnBindMapper(RemoteDownloadUnBindReqTask task) {
        this.task = task;
    }

    @Override
    public Integer call(String s) {
        return parse(s);
    }

    public Integer parse(String s) {
        int rtn;
        try {
            JSONObject json = new JSONObject(s);
            rtn = json.getInt("rtn");
        } catch (Exception e) {
            // Any failure, such as invalid JSON or a missing rtn, yields -7 rather than an error,
            // so the stream still emits a value.
            rtn = -7;
        }
        return rtn;
    }
}
