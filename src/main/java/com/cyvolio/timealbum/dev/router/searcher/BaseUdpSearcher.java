/*
 * Base for UDP searchers: startSearch opens a new DatagramSocket and hands a SearchLoopTask to a
 * single-thread executor. That task calls prepareSearch once, then calls searchOnce again and
 * again while the XZBLanSearcher singleton reports it is searching. Subclasses supply the three
 * abstract steps. The static builder and the 4-byte buffer are shared by every instance.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.content.Context;

import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public abstract class BaseUdpSearcher implements UdpSearchController {
    protected static final String idPrefix = "730CBAEA-6954-";
    protected static final Pattern urlPattern = Pattern.compile("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    protected DatagramSocket socket;
    protected Context context = TimeAlbumApplication.getAppContext();
    protected static StringBuilder sharedBuilder = new StringBuilder();
    protected static byte[] buffer = new byte[4];
    protected ExecutorService executor = Executors.newSingleThreadExecutor();

    protected BaseUdpSearcher() {
    }

    @Override
    public boolean isSearchable() {
        return !XZBLanSearcher.getInstance().isSearching();
    }

    @Override
    public void startSearch(int timeout) {
        try {
            this.socket = new DatagramSocket();
        } catch (IOException e) {
        }

        this.executor.execute(this.createTask());
    }

    protected Runnable createTask() {
        return new SearchLoopTask(this);
    }

    protected abstract void prepareSearch();

    protected abstract void searchOnce();

    protected abstract DatagramSocket createSocket();
}
