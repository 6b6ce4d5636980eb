/*
 * Loading operations a presenter delegates to, each taking a load type and a callback.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

public interface RemoteDownloadRepository {

    void load(int loadType,LoadCallback callback);

    void loadMore(int loadType,LoadCallback callback);

    void refresh(int loadType,LoadCallback callback);

    void cancel();
}
