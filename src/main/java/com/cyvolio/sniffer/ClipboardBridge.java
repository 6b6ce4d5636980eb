/*
 * Contract between the sniffer screens and an implementation that checks and updates favorites by
 * URL, shows or hides a dialog listing clipboard URLs in a given ListView, and starts or stops
 * fetching a remote download task count.
 */
package com.cyvolio.sniffer;

import android.widget.ListView;

public abstract interface ClipboardBridge
{

    /**
     * Callback passed to {@link #start}.
     */

    public interface ResultCallback<T>
    {
        void accept(T result);
    }


    public abstract void isFavorite(String url);

    /**
     * Results reach the callback typed as Object, so a receiver has to cast them to what it
     * expects.
     */
    public abstract void start(ResultCallback<Object> callback);

    public abstract void stop();

    public abstract void updateFavoriteList(String url, String title, long contentLength);

    public abstract void showClipboardDialog(String[] clipboardTaskUrls, ListView listview);

    public abstract void hideClipboardDialog();

    public abstract void startFetchRemoteDownloadTaskCount();

    public abstract void stopFetchRemoteDownloadTaskCount();
}
