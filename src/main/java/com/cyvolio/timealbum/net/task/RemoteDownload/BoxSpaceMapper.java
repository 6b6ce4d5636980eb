/*
 * Parses the body text of a box-space request into a RemoteDownloadBoxSpaceResponse. Its Func1
 * form lets it act as the Rx map step for the strings BoxSpaceOnSubscribe emits.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class BoxSpaceMapper implements Func1<String, RemoteDownloadBoxSpaceResponse> {
    final RemoteDownloadBoxSpaceReqTask task;

    BoxSpaceMapper(RemoteDownloadBoxSpaceReqTask task) {
        this.task = task;
    }

    @Override
    public RemoteDownloadBoxSpaceResponse call(String s) {
        return parse(s);
    }

    public RemoteDownloadBoxSpaceResponse parse(String s) {
        // Uses the shared Gson from GsonProvider. Malformed JSON makes fromJson throw, and inside
        // an Rx map that exception reaches the subscriber's onError.
        RemoteDownloadBoxSpaceResponse response = GsonProvider.getInstance().getGson().fromJson(s, RemoteDownloadBoxSpaceResponse.class);
        return response;
    }
}
