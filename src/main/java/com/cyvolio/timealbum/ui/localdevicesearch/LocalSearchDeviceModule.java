/*
 * Bridges the event bus and the XZBLanSearcher singleton to a single SearchCallback. register and
 * unregister add and remove this object through EventBusUtil. The onEventMainThread handlers
 * translate incoming events into callback calls, and startSearch resets the callback before
 * starting a timed search. Listener add and remove calls pass straight through to the singleton.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.event.router.RouterListHolder;
import com.cyvolio.timealbum.event.router.RouterSearchEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;

import java.util.List;

public class LocalSearchDeviceModule implements LocalSearchController {

    private static final String TAG = LocalSearchDeviceModule.class.getSimpleName();

    private SearchCallback callback;
    /**
     * Passed as is to startSearchWithTimeout.
     */
    private static final int SEARCH_TIMEOUT = 3000;
    private LocalDeviceSearchPresenter presenter;

    public LocalSearchDeviceModule(LocalDeviceSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void register() {
        EventBusUtil.register(this);
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
    }

    @Override
    public void startSearch() {
        if (callback != null) {
            // Resetting first lets the receiver clear earlier results before the new search
            // reports any.
            callback.onSearchReset();
        }
        XZBLanSearcher.getInstance().startSearchWithTimeout(SEARCH_TIMEOUT);
    }

    /**
     * A single found device is forwarded. Events that arrive before setCallback is called are
     * dropped.
     */
    public void onEventMainThread(RouterSearchEvent event) {
        if (callback != null) {
            callback.onDeviceFound(event.getSearcher());
        }
    }

    /**
     * Forwards the searcher's whole current list, not a single addition.
     */
    public void onEventMainThread(RouterListHolder holder) {
        if (callback != null) {
            callback.onDevicesUpdated(holder.getSearchers());
        }
    }

    @Override
    public void addSearchListener(XZBLanSearcher.SearchCallback listener) {
        XZBLanSearcher.getInstance().addCallback(listener);
    }

    @Override
    public void removeSearchListener(XZBLanSearcher.SearchCallback listener) {
        XZBLanSearcher.getInstance().removeCallback(listener);
    }


    /**
     * Receiver for search results. onSearchReset precedes each new search, onDeviceFound carries
     * one device, and onDevicesUpdated carries the full list.
     */
    public interface SearchCallback {

        void onSearchReset();

        void onDeviceFound(DeviceInfoBase deviceInfo);

        void onDevicesUpdated(final List<DeviceInfoBase> deviceInfos);
    }

}
