/*
 * Contract for a sniffing backend: start and stop sniffing with a result callback, fetch the
 * remote download-task count, check and update favorites, and show or hide a clipboard dialog.
 */
package com.cyvolio.sniffer;

import android.support.annotation.MainThread;
import android.widget.ListView;

public interface SniffProxy
{
    public void start(Callback<Object> callback);

    public void stop();

    public void stopFetchRemoteDownloadTaskCount();

    public void startFetchRemoteDownloadTaskCount();

    public void isFavorite(String singleText);

    public void updateFavoriteList(String url, String resourceName, long currentTimeMillis);

    @MainThread
    void showClipboardDialog(String[] clipText, ListView listView);

    @MainThread
    void hideClipboardDialog();

    /**
     * Single-method callback that start uses to deliver its results.
     */
    interface Callback<T> {
        void call(T result);
    }
}
