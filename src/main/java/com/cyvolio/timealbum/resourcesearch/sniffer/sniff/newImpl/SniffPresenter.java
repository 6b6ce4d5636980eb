/*
 * Drives a sniff session between SniffModel and SniffView, and runs a download-count poll for the
 * current device. startSniff either serves a non-stale SniffCacheManager entry directly or asks
 * the model to sniff. Model callbacks come back through dispatchGroup, onSniffProgress and
 * onPageSniffed, and the SniffTaskInfo passed along carries the position, the collected pages and,
 * for batches, the suffixes handed out by pollUrl. The poll is a Handler loop:
 * refreshDownloadStatus either reposts PollTask after 1 or 3 seconds or issues a remote query
 * whose reply event reposts it after 5 seconds. onPause stops the loop, onResume restarts it, and
 * onDestroy removes it and unregisters from the event bus.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.event.IndexedTextEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffCache;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffCacheManager;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffKeyWordCombineAdapter;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.ArrayList;
import java.util.List;

public class SniffPresenter {
    private static final String TAG = SniffPresenter.class.getSimpleName();

    /**
     * Created by SniffModelImp.create with this presenter, so model callbacks reach the methods
     * below.
     */
    private SniffModel model;
    private SniffView view;
    private SniffActivity activity;

    /**
     * Built with the no-arg constructor, so it runs refreshTask on the creating thread's looper.
     */
    private Handler handler;
    private Runnable refreshTask;

    /**
     * Cookie of the last remote task-list query; RemoteDownloadTaskListEvent replies with any
     * other cookie are ignored.
     */
    private int taskId;

    /**
     * Set by onPause and read by PollTask and refreshDownloadStatus, which skip remote queries
     * while it is set.
     */
    boolean paused;

    public SniffPresenter(SniffActivity activity, SniffView view) {
        this.view = view;
        this.model = SniffModelImp.create(activity, this);
        this.activity = activity;

        initHandler();

        EventBusUtil.register(this);
    }

    /**
     * Returns quietly on an empty URL, and with a toast when no network is available, before any
     * view update.
     */
    public void startSniff(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())) {
            Toast.makeText(TimeAlbumApplication.getAppContext(), "网络有问题", Toast.LENGTH_SHORT).show();
            return;
        }
        XLLog.d(TAG, "startSniff url--->" + url);

        // When UrlHelper.o(url) holds, the task is a batch: the keyword is read from the URL and
        // the first pollUrl suffix is appended with a space, e.g. keyword k and suffix s search
        // for "k s", while an empty suffix searches k alone.
        if (UrlHelper.o(url)) {
            String keyword = ThunderSnifferUtil.getBaiduSearchWordFromUrl(url);
            SniffTaskInfo sniffInfo = SniffTaskInfo.create(url, 0, keyword, true);
            String subfix = sniffInfo.pollUrl();
            String searchKey = TextUtils.isEmpty(subfix) ? keyword : keyword + " " + subfix;
            showSniffInfo(sniffInfo);
            String searchUrl = SearchUrl.getInternetSearchResultUrlForKeyword(searchKey);
            // The cache is keyed by the original URL, but a miss sniffs the built search URL.
            SniffCache sniffCache = SniffCacheManager.getInstance().getCache(url);
            // A hit needs a non-stale cache with non-null items; an empty but non-null list still
            // counts as a hit and ends as empty.
            if (sniffCache != null && !sniffCache.stale) {
                List<SniffingResourceGroup> groups = sniffCache.getItems();
                if (groups != null) {
                    for (SniffingResourceGroup group : groups) {
                        dispatchGroup(group, sniffInfo);
                    }
                    // Cached results skip onSniffFinish, so nothing is re-cached and the count
                    // shown is the number of cached groups.
                    onSniffFinishWithCache(true, sniffCache.getItems());
                } else {
                    model.sniff(searchUrl, sniffInfo);
                }

            } else {
                model.sniff(searchUrl, sniffInfo);
            }
        } else {
            // The non-batch path sniffs the given URL itself, with no keyword.
            SniffTaskInfo sniffInfo = SniffTaskInfo.create(url, 0, null, false);
            showSniffInfo(sniffInfo);
            SniffCache sniffCache = SniffCacheManager.getInstance().getCache(url);
            if (sniffCache != null && !sniffCache.stale) {
                List groups = sniffCache.getItems();
                if (groups != null) {
                    // getCache falls back to the resource cache, whose items are resources.
                    if (sniffCache != SniffCacheManager.getInstance().getGroupCache(url)) {
                        showResources(groups);
                    } else {
                        // Only the group cache's items are cast to SniffingResourceGroup; the
                        // identity check above decides which cache was returned.
                        for (Object group : groups) {
                            dispatchGroup((SniffingResourceGroup) group, sniffInfo);
                        }
                    }
                    onSniffFinishWithCache(false, sniffCache.getItems());
                } else {
                    model.sniff(url, sniffInfo);
                }
            } else {
                model.sniff(url, sniffInfo);
            }
        }

    }

    public void showSniffInfo(SniffTaskInfo sniffInfo) {
        view.showUrl(sniffInfo.getUrl());
    }

    /**
     * Batch tasks add the whole group to the view; single-URL tasks add only its resources,
     * flattening groups into one list.
     */
    public void dispatchGroup(SniffingResourceGroup group, SniffTaskInfo sniffInfo) {
        if (sniffInfo.isBatch()) {
            showGroup(group);
        } else {
            showResources(group.resources);
        }
    }

    private void showGroup(SniffingResourceGroup group) {
        view.addGroup(group);
    }

    private void showResources(List<SniffingResource> resources) {
        view.addResources(resources);
    }

    /**
     * Called per finished page: pages with at least one group are kept in the task, then a batch
     * either sniffs the next suffix or finishes.
     */
    public void onPageSniffed(SniffingPageResource pageResource, SniffTaskInfo sniffInfo) {
        if (pageResource.getGroups().size() > 0) {
            sniffInfo.addResource(pageResource);
        }
        if (sniffInfo.isBatch()) {
            // A batch goes on while fewer resources are kept than getCount() and pollUrl still
            // yields a suffix; e.g. with count 3 and two kept it searches "title suffix", and an
            // empty suffix ends the task early.
            if (sniffInfo.getResourceCount() < sniffInfo.getCount()) {
                String subfix = sniffInfo.pollUrl();
                if (!TextUtils.isEmpty(subfix)) {
                    String title = sniffInfo.getTitle();
                    String searchkey = title + " " + subfix;
                    String url = SearchUrl.getInternetSearchResultUrlForKeyword(searchkey);
                    model.sniff(url, sniffInfo);
                } else {
                    onSniffFinish(sniffInfo.getResources(), sniffInfo);
                }
            } else {
                onSniffFinish(sniffInfo.getResources(), sniffInfo);
            }
        } else {
            onSniffFinish(sniffInfo.getResources(), sniffInfo);
        }

    }

    /**
     * Adds progress × 20 to the stored position on every call, so readings accumulate: position 40
     * and progress 0.1 give 42, and a following 0.2 gives 46.
     */
    public void onSniffProgress(float progress, SniffTaskInfo sniffInfo) {
        int newProgress = sniffInfo.getPosition() + ((int) (progress * 20));
        XLLog.d(TAG, "progress-->" + newProgress);

        // Values above 98 are capped, so only onSniffFinish sets 100; e.g. 90 plus 0.6 gives 102,
        // stored as 98.
        if (newProgress > 98) {
            newProgress = 98;
        }
        // Keeps the position from decreasing if a computed value is lower.
        if (sniffInfo.getPosition() < newProgress) {
            sniffInfo.setPosition(newProgress);
        }

        XLLog.d(TAG, "sniffInfo progress-->" + sniffInfo.getPosition());

        // Batch and single-URL tasks report to different progress displays.
        if (sniffInfo.isBatch()) {
            view.showProgress(sniffInfo.getPosition());
        } else {
            view.showCacheProgress(sniffInfo.getPosition());
        }

    }

    /**
     * Caches all collected pages under the task's URL, then totals the groups across non-null
     * pages; e.g. pages with 3 and 4 groups report 7.
     */
    public void onSniffFinish(List<SniffingPageResource> pageResources, SniffTaskInfo sniffInfo) {
        XLLog.d(TAG, "onSniffFinish");
        SniffCacheManager.getInstance().addPageResources(sniffInfo.getUrl(), pageResources);
        int count = 0;
        for (SniffingPageResource pageResource : pageResources) {
            if (pageResource != null) {
                count += pageResource.groups.size();
            }
        }
        sniffInfo.setPosition(100);
        if (sniffInfo.isBatch()) {
            // One keyword item per URL in getUrls, each pairing the task title with that URL as
            // its suffix; the items are shown only when there are results.
            List<SniffKeyWordCombineAdapter.KeywordItem> keywordItems = new ArrayList<>();
            if (sniffInfo.getUrls().size() > 0) {
                keywordItems = new ArrayList<>();
                for (String url : sniffInfo.getUrls()) {
                    SniffKeyWordCombineAdapter.KeywordItem item = new SniffKeyWordCombineAdapter.KeywordItem();
                    item.keyword = sniffInfo.getTitle();
                    item.suffix = url;
                    keywordItems.add(item);
                }
            }
            if (pageResources != null && pageResources.size() > 0) {
                view.showResultCount(count, true);
                if (keywordItems.size() > 0) {
                    view.showKeywords(keywordItems);
                }
            } else {
                view.showEmpty(true);
            }
            // Progress is pushed last, so the display reaches 100 after the results or the empty
            // state are shown.
            view.showProgress(sniffInfo.getPosition());
        } else {
            if (pageResources != null && pageResources.size() > 0) {
                view.showResultCount(count, false);
            } else {
                view.showEmpty(false);
            }
            view.showCacheProgress(sniffInfo.getPosition());
        }
    }

    public void onSniffUrl(String url) {
    }

    /**
     * Cache-hit counterpart of onSniffFinish: the count is the number of cached items, groups or
     * resources depending on the cache, and no progress is pushed.
     */
    private void onSniffFinishWithCache(boolean isbatch, List groups) {
        XLLog.d(TAG, "onSniffFinishWithCache");
        if (isbatch) {
            if (groups != null && groups.size() > 0) {
                view.showResultCount(groups.size(), true);
            } else {
                view.showEmpty(true);
            }
        } else {
            if (groups != null && groups.size() > 0) {
                view.showResultCount(groups.size(), false);
            } else {
                view.showEmpty(false);
            }
        }
    }

    /**
     * 监听远程下载列表查询的结果，成功的时候更新dev的下载状态缓存
     */
    public void onEventMainThread(RemoteDownloadTaskListEvent ev) {
        // Handles only the reply to this presenter's own query while a device is current; a
        // successful reply (error code 0 and rtn 0) refreshes the device's cached download info.
        XLLog.d(TAG, "onEventMainThread(RemoteDownloadTaskListEvent ev)");

        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && taskId == ev.getCookie()) {
            if (ev.getErrorCode() == 0 && ev.taskList != null && ev.taskList.getRtn() == 0) {
                currentDevice.getAttributeCache().updateRemoteDownloadInfo(ev.taskList);
            }

            // The next poll is scheduled even after a failed reply and replaces any pending one,
            // so polling continues at 5-second intervals.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 5000);
        }
    }

    /**
     * 设备属性更新
     *
     * @param ev 索引事件
     */
    public void onEventMainThread(IndexedTextEvent ev) {
        // Reacts only to events whose text equals the current device's hardware version; index 5
        // recomputes the count from cached info without a remote query.
        XLLog.d(TAG, "onEventMainThread(DeviceAtrributeChangeEvent ev)");
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device != null && device.getHardwareVersion().equals(ev.getText())) {
            switch (ev.getIndex()) {
                case 5:
                    refreshDownloadStatus(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the task count shown by SniffActivity and keeps the poll going. If any device check
     * fails (no device, FLAG_BIT30 set, not local-only mode, remote flag unset, logged out), the
     * count comes from the local cached task list; otherwise it comes from the device's cached
     * remote info.
     */
    public void refreshDownloadStatus(boolean needRemoteQuery) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // remote download is unavailable: fall back to the locally cached tasks
        boolean useCachedTasks = true;

        if (null == currentDevice) {
            activity.setTaskCount(0);
        } else if ((currentDevice.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            activity.setTaskCount(0);
        } else if (!currentDevice.isLocalOnlyMode()) {
            activity.setTaskCount(0);
        } else if (!currentDevice.isRemoteAndFlagSet()) {
            activity.setTaskCount(0);
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            activity.setTaskCount(0);
        } else {
            useCachedTasks = false;
        }

        // The setTaskCount(0) above is overwritten below by the cached task count; the poll is
        // reposted after 3000 ms when tasks are cached and after 1000 ms when none are.
        if (useCachedTasks) {
            handler.removeCallbacks(refreshTask);

            int taskCount = CachedDownloadTaskManager.getInstance().getCachedTasks().size();
            if (taskCount != 0) {
                handler.postDelayed(refreshTask, 3000);
            } else {
                handler.postDelayed(refreshTask, 1000);
            }

            activity.setTaskCount(taskCount);
        } else {
            XLDeviceAttributeCache.RemoteDownloadInfo info = currentDevice.getAttributeCache().getRemoteDownloadInfo();
            if (null == info) {
                activity.setTaskCount(0);
            } else {
                // Sums all four state counts; e.g. 2 completed, 1 waiting, 1 running and 0 other
                // give 4.
                activity.setTaskCount(info.completedCount + info.waitingCount + info.runningCount + info.otherCount);
            }

            // No timer is posted on this path; the event handler posts the next poll when the
            // reply carrying this taskId arrives.
            if (needRemoteQuery && !paused) {
                taskId = RemoteDownloadManger.getInstance().queryTaskList("MainPresenterImpl");
            }
        }
    }

    /**
     * Unregisters first so no event can repost refreshTask, then removes the pending poll before
     * dropping the activity reference.
     */
    public void onDestroy() {
        EventBusUtil.unregister(this);
        handler.removeCallbacks(refreshTask);
        activity = null;
    }

    public void onResume() {
        // Cleared before refreshing so the remote query is allowed and the poll restarts.
        paused = false;
        refreshDownloadStatus(true);
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Runs before EventBusUtil.register in the constructor, because the event handlers use handler
     * and refreshTask.
     */
    private void initHandler() {
        handler = new Handler();
        refreshTask = new PollTask(this);
    }
}
