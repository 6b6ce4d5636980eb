/*
 * Parses the reply text of a remote-download settings request into a
 * RemoteDownloadSettingResponse. Its Func1 form lets it act as the Rx map step for the strings
 * SettingOnSubscribe emits.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class SettingMapper implements Func1<String, RemoteDownloadSettingResponse> {
    final RemoteDownloadSettingReqTask task;

    SettingMapper(RemoteDownloadSettingReqTask task) {
        this.task = task;
    }

    @Override
    public RemoteDownloadSettingResponse call(String s) {
        return parse(s);
    }

    public RemoteDownloadSettingResponse parse(String s) {
        // Uses the shared Gson. A malformed reply makes fromJson throw, and the Rx map forwards
        // that exception to onError.
        RemoteDownloadSettingResponse response = GsonProvider.getInstance().getGson().fromJson(s, RemoteDownloadSettingResponse.class);
        return response;
    }
}
