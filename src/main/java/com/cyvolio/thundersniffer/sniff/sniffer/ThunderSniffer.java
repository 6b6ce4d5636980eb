/*
 * Drives a sniff from its start to the final report. Each start call builds SniffingPageInfo
 * entries and hands them to startBatch, which cancels the running batch, raises the session id and
 * starts a new SniffingTaskBatch. As each page task ends on its worker thread, BatchListener
 * reports the page to the server, filters it and posts its group and progress. When all tasks end,
 * finish posts the sorted and counted SniffingPageResource. Every listener call goes through post,
 * which checks on the main thread that its session id is still the newest, so a replaced sniff
 * stays silent.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.context.ThunderSnifferContext;
import com.cyvolio.thundersniffer.context.volley.RequestManager;
import com.cyvolio.thundersniffer.sniff.SniffingFilter;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds download resources (http files, thunder, magnet and ed2k links) on web pages. A detail
 * page is read from the HTML its browser hands in; on a search page the sniffer reads each result
 * page itself, several at once, and reports one group of resources per page. The original URL
 * names the page being sniffed; startPreSniffingForTitle marks it as the search page of a
 * keyword. Listener calls come on the main thread; those of a sniff that a newer one replaced are
 * dropped.
 */
public class ThunderSniffer {

    private static final String TAG = "Sniffer.ThunderSniffer";

    /**
     * The sniffer server, which keeps what sniffers found by page and keyword; the start and the
     * tests point it at this machine.
     */
    private static String sSnifferServerUrl = "http://interface.sniffer.example";

    /**
     * The application context, so the sniffer holds no Activity.
     */
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SnifferSettingsInner mSettings = new SnifferSettingsInner();
    private final JsInterfaceThunderSniffer mJsInterface = new JsInterfaceThunderSniffer(this);
    /**
     * These fields are set from any thread and read from worker and main threads.
     */
    private volatile SnifferListener mSnifferListener;
    private volatile SniffingFilter mSniffingFilter;
    private volatile String mOriginalUrl;
    private volatile String mKeyword;
    private volatile boolean mSniffing;
    /**
     * Counts sniffs and is raised under this object's lock by startBatch. A callback reaches the
     * listener only if the id it was made under still equals this.
     */
    private int mSessionId = 0;
    /**
     * The running batch, cancelled when a newer one starts; guarded by this object's lock.
     */
    private SniffingTaskBatch mBatch;

    public static void setSnifferServerUrl(String url) {
        sSnifferServerUrl = url;
    }

    static String getSnifferServerUrl() {
        return sSnifferServerUrl;
    }

    public ThunderSniffer(Context context) {
        mContext = context.getApplicationContext();
        ThunderSnifferContext.init(mContext);
    }

    public void setSnifferListener(SnifferListener listener) {
        mSnifferListener = listener;
    }

    public void setSniffingFilter(SniffingFilter filter) {
        mSniffingFilter = filter;
    }

    public SnifferSettings getSettings() {
        return mSettings;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String url) {
        mOriginalUrl = url;
    }

    public boolean isSniffing() {
        return mSniffing;
    }

    /**
     * The object to register with the page's WebView under the name "share".
     */
    public JsInterfaceThunderSniffer getJsInterfaceThunderSniffer() {
        return mJsInterface;
    }

    /**
     * Forgets the pages read so far, so the next sniff reads them again.
     */
    public void clearSnifferCache() {
        SnifferCacheDB.getInstance(mContext).clear();
    }

    /**
     * A search for keyword begins on the original URL, whose page is still loading: the page
     * counts as a search page from now on. With the sniffer server in use, the pages it already
     * holds for the keyword are reported meanwhile.
     */
    public void startPreSniffingForTitle(final String keyword) {
        // The keyword is kept for every later sniff and is stamped on its pages, results and
        // server reports until the next call replaces it.
        mKeyword = keyword;
        // url is read once, so the registered search page and the server request match even if the
        // original URL changes meanwhile.
        String url = mOriginalUrl;
        ThunderSnifferUtil.addSearchPageUrl(url);
        final int session;
        // The current session is captured without being raised, so the server's groups are
        // reported only if no sniff starts before they arrive.
        synchronized (this) {
            session = mSessionId;
        }
        // The pre-sniffing call goes through mHandler directly rather than post, so it is not tied
        // to any session.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SnifferListener listener = mSnifferListener;
                if (listener != null) {
                    listener.onSnifferStartPreSniffing(ThunderSniffer.this, keyword);
                }
            }
        });
        // The server is asked only when it is enabled and the keyword is not empty.
        if (mSettings.getSniffingServerEnabled() && !TextUtils.isEmpty(keyword)) {
            new SnifferSvrKeywordRequest(RequestManager.getInstance().getRequestQueue(mContext), keyword, url,
                    new SnifferSvrKeywordRequest.Callback() {
                        @Override
                        public void onGroups(final List<SniffingResourceGroup> groups) {
                            post(session, new Runnable() {
                                @Override
                                public void run() {
                                    for (SniffingResourceGroup group : groups) {
                                        mSnifferListener.onSnifferResourceFound(ThunderSniffer.this, group);
                                    }
                                }
                            });
                        }
                    }).start();
        }
    }

    /**
     * Sniffs the original URL's page from its HTML: a search page through the pages it links, any
     * other page from its own links.
     */
    public void startSniffingContent(String html) {
        String url = mOriginalUrl;
        // A supported search page is parsed for its result links, which are then read one by one.
        // Any other page is sniffed from the handed-in HTML alone.
        if (ThunderSnifferUtil.isSupportedSearchPageUrl(url)) {
            startSearchPage(url, -1, SiteParser.getInstance().parseBaiduContent(html));
        } else {
            SniffingPageInfo page = new SniffingPageInfo(url);
            // Null HTML becomes empty content, so the page still counts as handed in and is never
            // fetched.
            page.content = html == null ? "" : html;
            page.fromPageUrl = url;
            page.keyword = mKeyword;
            List<SniffingPageInfo> pages = new ArrayList<SniffingPageInfo>();
            pages.add(page);
            startBatch(url, pages);
        }
    }

    /**
     * Sniffs the result pages of the search page at url.
     */
    void startSearchPage(String url, int pageNo, List<String> resultUrls) {
        // A URL judged to be a detail page is still sniffed here as a search page, of type
        // PAGETYPE_BAIDU.
        int pageType = ThunderSnifferUtil.judgeSniffingPageTypeForUrl(url);
        if (pageType == SniffingResourceGroup.PAGETYPE_DETAIL) {
            pageType = SniffingResourceGroup.PAGETYPE_BAIDU;
        }
        List<SniffingPageInfo> pages = new ArrayList<SniffingPageInfo>();
        Set<String> seen = new HashSet<String>();
        if (resultUrls != null) {
            for (String resultUrl : resultUrls) {
                // Empty links, links to the search page itself and repeats are skipped. For
                // example [a, a, url, "", b] gives pages for a and b.
                if (TextUtils.isEmpty(resultUrl) || resultUrl.equals(url) || !seen.add(resultUrl)) {
                    continue;
                }
                SniffingPageInfo page = new SniffingPageInfo(resultUrl);
                page.pageType = pageType;
                page.fromPageUrl = url;
                page.fromPageNo = pageNo;
                page.keyword = mKeyword;
                pages.add(page);
            }
        }
        // An empty list still starts a batch, which then finishes at once with no groups.
        startBatch(url, pages);
    }

    private void startBatch(final String pageUrl, List<SniffingPageInfo> pages) {
        final int session;
        final SniffingPageResource pageResource = new SniffingPageResource();
        pageResource.mPageUrl = pageUrl;
        pageResource.mSearchKeyword = mKeyword;
        SniffingTaskBatch batch;
        // The old batch is cancelled and the id raised under one lock, so any callback of the old
        // batch fails post's id check.
        synchronized (this) {
            if (mBatch != null) {
                mBatch.cancelAll();
            }
            session = ++mSessionId;
            mSniffing = true;
            SnifferSession snifferSession = new SnifferSession();
            // Each batch gets its own copy of the settings, so changes made during a sniff apply
            // from the next one. If cloning is not supported, the batch shares the live settings.
            try {
                snifferSession.setSettings((SnifferSettings) mSettings.clone());
            } catch (CloneNotSupportedException e) {
                snifferSession.setSettings(mSettings);
            }
            if (mSettings.isSniffingLogEnabled()) {
                SniffingLog log = new SniffingLog(pageUrl);
                log.keyword = mKeyword;
                log.start();
                snifferSession.setSniffingLog(log);
            }
            // The total is the number of pages; each finished task moves progress forward by one.
            SnifferProgress progress = new SnifferProgress();
            progress.setTotal(pages.size());
            batch = new SniffingTaskBatch(new BatchListener(session, pageResource, progress), mContext, snifferSession);
            for (SniffingPageInfo page : pages) {
                // Pages with content are sniffed from it; the rest get the shared Volley queue to
                // fetch with.
                if (page.content != null) {
                    batch.addSniffingDetailPageTaskWithPageContent(page);
                } else {
                    batch.addSniffingDetailPageTaskWithPageUrl(page, RequestManager.getInstance().getRequestQueue(mContext));
                }
            }
            mBatch = batch;
        }
        XLLog.d(TAG, "sniffing " + pageUrl + ", " + pages.size() + " page(s)");
        // Posted before the batch starts, so on the main thread it comes before anything the batch
        // posts later.
        post(session, new Runnable() {
            @Override
            public void run() {
                mSnifferListener.onSnifferStartSniffing(ThunderSniffer.this, pageUrl);
            }
        });
        // With nothing to read, the batch is never started, so finish is called here instead of by
        // its listener.
        if (pages.isEmpty()) {
            finish(session, pageResource, batch.mSession);
        } else {
            batch.start();
        }
    }

    /**
     * Runs on the calling thread, which is a worker thread when the batch ends. The log is closed
     * there, and the rest happens on the main thread.
     */
    private void finish(final int session, final SniffingPageResource pageResource, SnifferSession snifferSession) {
        if (snifferSession != null && snifferSession.getSniffingLog() != null) {
            snifferSession.getSniffingLog().stop();
            snifferSession.getSniffingLog().report();
        }
        post(session, new Runnable() {
            @Override
            public void run() {
                // Cleared only when the session is still current, so a replaced sniff does not
                // clear the flag of the newer one.
                mSniffing = false;
                // groups is filled only on the main thread by the found callbacks, so sorting here
                // does not race with them.
                if (mSettings.getResourceSortEnabled()) {
                    SnifferUtil.sortSniffingResourceGroup(pageResource.groups);
                }
                pageResource.counts();
                mSnifferListener.onSnifferFinishSniffing(ThunderSniffer.this, pageResource);
            }
        });
    }

    /**
     * Runs r on the main thread unless a newer sniff began or no one listens.
     */
    private void post(final int session, final Runnable r) {
        // The id is compared when r is due on the main thread, not when it is posted, so a sniff
        // started in between drops r.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean current;
                synchronized (ThunderSniffer.this) {
                    current = session == mSessionId;
                }
                // r is dropped when no listener is set.
                if (current && mSnifferListener != null) {
                    r.run();
                }
            }
        });
    }

    /**
     * Keeps the resources the filter accepts, once each (and once each name when that is set),
     * sorted when that is set.
     */
    private void filter(SniffingResult result, SnifferSettings settings) {
        if (result.results == null) {
            return;
        }
        // The order of checks matters. Every URL enters the set before the filter runs, so a
        // repeat is dropped even if its first copy was rejected. A name is recorded only for
        // resources that passed the filter, so with name dedupe on, only the first accepted
        // resource named "x.mkv" is kept.
        Set<String> urls = new HashSet<String>();
        Set<String> names = new HashSet<String>();
        SniffingFilter filter = mSniffingFilter;
        for (Iterator<SniffingResource> it = result.results.iterator(); it.hasNext(); ) {
            SniffingResource res = it.next();
            boolean keep = urls.add(res.downloadUrl)
                    && (filter == null || filter.accept(res.downloadUrl, res.resourceName, res.format, res.category))
                    && (!settings.getResourceNameDedupeEnabled() || names.add(res.resourceName));
            if (!keep) {
                it.remove();
            }
        }
        if (settings.getResourceSortEnabled()) {
            SnifferUtil.sortSniffingResource(result.results);
        }
    }

    /**
     * Tells the sniffer server what a page holds, before the filter drops anything.
     */
    private void report(SniffingResult result) {
        // A page with no resources is not reported.
        if (result.results == null || result.results.isEmpty()) {
            return;
        }
        SnifferSvrSendGroup group = new SnifferSvrSendGroup();
        group.keyword = mKeyword;
        group.refurl = result.realUrl;
        group.head = result.pageTitle;
        // fromPageNo is -1 when unknown, so the page sent is at least 1: -1 gives "1" and 3 gives
        // "3".
        group.page = String.valueOf(Math.max(1, result.fromPageNo));
        for (SniffingResource res : result.results) {
            group.addFile(res.downloadUrl);
        }
        // The title sent is the keyword, else the page title, else "".
        String title = TextUtils.isEmpty(mKeyword) ? result.pageTitle : mKeyword;
        new SnifferSvrListSender(RequestManager.getInstance().getRequestQueue(mContext), mContext)
                .addGroup(group, title == null ? "" : title);
    }

    private final class BatchListener implements SniffingTaskBatch.SniffingTaskBatchListener {
        private final int mSession;
        private final SniffingPageResource mPageResource;
        private final SnifferProgress mProgress;

        BatchListener(int session, SniffingPageResource pageResource, SnifferProgress progress) {
            mSession = session;
            mPageResource = pageResource;
            mProgress = progress;
        }

        @Override
        public void onTaskBatchAllTaskFinished(SniffingTaskBatch batch) {
            // A cancelled batch never finishes its sniff; the newer one does that.
            if (!batch.isCancelled()) {
                finish(mSession, mPageResource, batch.mSession);
            }
        }

        @Override
        public void onTaskBatchTaskFinished(SniffingTaskBatch batch, SniffingTask task) {
            // Only detail page tasks carry results; other tasks are ignored.
            if (batch.isCancelled() || !(task instanceof SniffingDetailPageTask)) {
                return;
            }
            SniffingResult result = ((SniffingDetailPageTask) task).getResult();
            SniffingResourceGroup group = null;
            // The report comes before the filter, so the server hears of everything the page held,
            // including what the filter drops.
            if (result != null && batch.mSession.getSettings().getSniffingServerEnabled()) {
                report(result);
            }
            if (result != null) {
                filter(result, batch.mSession.getSettings());
                group = result.getResourceGroup();
            }
            SniffingLog log = batch.mSession.getSniffingLog();
            if (group != null && log != null) {
                log.firstResult();
                log.count += group.count;
            }
            // Progress moves for each finished page, whether or not it was read or gave a group.
            mProgress.forward(1);
            final float progress = mProgress.getProgress();
            // The values are copied to finals because the post runs later on the main thread.
            final SniffingResourceGroup found = group;
            post(mSession, new Runnable() {
                @Override
                public void run() {
                    if (found != null) {
                        // The group is added only when the session is current and only on the main
                        // thread, so finish's sort sees just this sniff's groups.
                        mPageResource.groups.add(found);
                        mSnifferListener.onSnifferResourceFound(ThunderSniffer.this, found);
                    }
                    mSnifferListener.onSnifferProgress(ThunderSniffer.this, progress, null);
                }
            });
        }
    }
}
