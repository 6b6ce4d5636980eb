/*
 * Holds a de-duplicated, paged list of a device's files. Pages are fetched either by offset
 * (refresh, loadMore) or around a date pivot (loadByDate, loadFront, loadBehindByTimePivot). Each
 * request stores the id returned by the device in requestId, which blocks further loads until a
 * callback calls handleLoadResult. That method merges items by file id, clears requestId, sets a
 * 1000 ms cooldown after a short page and notifies every ListChangeListener. Devices for which
 * isRemoteAndFlagSet is false are served through runnables posted on the main-thread handler
 * instead. A reference count from acquire and release decides when the list and device are
 * dropped.
 */
package com.cyvolio.timealbum.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.FileListController;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.TimeUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class XLFileCollection implements FileListController {

    public static interface ListChangeListener {
        public void onListChanged(int loadMode, int totalIndex, List<XLFileBase> items);
    }

    public static interface PivotCallback {
        public void onPivotChanged(int oldPos, int curPos);
    }

    private static final String TAG = "XLFileCollection";

    /**
     * Position from the last pivot query; PivotQueryCallback passes the old value to PivotCallback
     * before replacing it.
     */
    int pivotPosition;

    /**
     * Page size for requestFileList and requestFileListByTime. A reply shorter than this counts as the end
     * and starts the 1000 ms cooldown.
     */
    public static final int PAGE_SIZE = 90;
    public static final int LOAD_BEHIND = 1;
    public static final int LOAD_FRONT = 2;
    public static final int LOAD_BY_DATE = 3;
    /**
     * fileIds mirrors this list by id, so handleLoadResult skips any file whose id is already
     * held.
     */
    protected List<XLFileBase> fileList = new LinkedList<XLFileBase>();
    protected List<ListChangeListener> listeners = new LinkedList<ListChangeListener>();
    int pageOffset = 0;
    protected Set<Long> fileIds = new HashSet<Long>();

    protected XLDevice device = null;
    private int refCount = 0;

    /**
     * Nonzero while a request is in flight; loadMore, refresh, loadFront and loadByDate refuse to
     * start until handleLoadResult or clearAll sets it back to 0. DateLoadCallback compares
     * replies against it to drop stale ones.
     */
    protected int requestId = 0;
    private long filterTime = 0; // 按时间过滤
    private int sourceType = 0; // 资源类型
    private int fileType = 0; // 文件类型
    private boolean ascending = false;
    private int sortBy = 0; // 排序方式
    /**
     * Time of the last short, empty or failed page; a nonzero value blocks loads for 1000 ms, and
     * a full page resets it to 0.
     */
    protected long lastLoadTime = 0;

    /**
     * Day timestamp chosen by loadByDate; a nonzero value switches loadMore to loading by time
     * around it.
     */
    public long pivotDate = 0;
    /**
     * DateLoadCallback sets these to 0 and the first page's length; they go as the third argument
     * of the time-ranged requests.
     */
    public int countBeforePivot;
    int countAfterPivot;

    boolean hasMore = true;
    boolean endReached = false;
    FileCache fileCache = null;

    private boolean busy = false;// 是否忙
    private Handler handler = null;

    private int currentIndex = 0; // 用于记录当前显示图片的索引

    boolean pivotRequesting = false;

    public XLFileCollection() {
        refCount = 0;
    }

    public void acquire() {
        refCount++;
    }

    /**
     * Once the count drops to 0 or below, reset clears the list, ids and device, so the load
     * methods refuse until init runs again.
     */
    public void release() {
        refCount--;
        if (refCount <= 0) {
            reset();
        }
    }

    /**
     * Appends the files of last after the current ones and adds its ids; only fileIds stays unique
     * here.
     */
    public void mergeFrom(XLFileCollection last) {
        if (last != null) {
            fileList.addAll(last.fileList);
            fileIds.addAll(last.fileIds);
        }
    }

    /**
     * Must run before any load: it sets the device, creates the main-thread handler the cache
     * runnables are posted to, and takes one reference via acquire.
     */
    public void init(Context context, XLDevice dev, int assetType, long filterFileTime, int fileTypeImageOrVideo,
            boolean isDescending, int sortBy) {
        this.device = dev;
        this.filterTime = filterFileTime;
        this.fileType = fileTypeImageOrVideo;
        this.ascending = isDescending;
        this.sortBy = sortBy;
        this.sourceType = assetType;
        this.handler = new Handler(Looper.getMainLooper());
        this.acquire();
    }

    /**
     * Call after init, because FileCache captures the device when built. Before init it gets a
     * null device, so loadFiles returns null and saveAsync does nothing.
     */
    public void setCacheKey(String cacheKey) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            fileCache = null;
        } else {
            fileCache = new FileCache(device, cacheKey);
        }
    }

    public void dispose() {
        release();
    }

    protected void reset() {
        fileIds.clear();
        fileList.clear();
        device = null;
        refCount = 0;
    }

    // 列表为空时不保存.
    void saveToCache() {
        // Saves only for a device with isRemoteAndFlagSet, and saveAsync drops the call while an
        // earlier save is still writing.
        if (fileCache != null && fileList.size() > 0) {
            if (device != null && device.isRemoteAndFlagSet())
                fileCache.saveAsync(fileList);
        }
    }

    public XLDevice getDevice() {
        return device;
    }

    @Override
    public final void addListener(ListChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ListChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Refuses while a request is in flight, with no device, or during the cooldown. Otherwise a
     * device without the remote flag gets CacheRefreshRunnable posted, and a set pivot continues
     * by time. The default path passes pageOffset with PAGE_SIZE. Returns true only when something
     * was started or posted.
     */
    @Override
    public boolean loadMore() {
        XLLog.d(TAG, "loadBehind");

        boolean ret = false;
        do {
            if (requestId != 0 || device == null) {
                break;
            }
            // Example: a 40-item page at time T blocks until T+1000 ms; a full 90-item page leaves
            // lastLoadTime 0 and allows the next call at once.
            if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime < 1000) {
                break;
            }
            if (device != null && !device.isRemoteAndFlagSet()) {
                // 首先加载缓存
                handler.post(new CacheRefreshRunnable(this));
                ret = true;
                break;
            } else if (pivotDate != 0) {
                ret = loadBehindByTimePivot();
            } else {
                long startTime = System.currentTimeMillis();
                requestId = device.requestFileList(sourceType, 0, pageOffset, true, filterTime, PAGE_SIZE,
                        fileType, ascending, sortBy, new LoadBehindCallback(this, startTime));
                ret = true;
            }
        } while (false);
        return ret;
    }

    /**
     * Loads the first page from offset 0, or from the cache for a device without the remote flag.
     * Same guards as loadMore.
     */
    @Override
    public boolean refresh() {
        XLLog.d(TAG, "refresh");
        boolean ret = false;
        do {
            if (requestId != 0 || device == null) {
                break;
            }
            if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime < 1000) {
                break;
            }
            if (device != null && !device.isRemoteAndFlagSet()) {
                // 首先加载缓存
                handler.post(new RefreshRunnable(this));
                ret = true;
                XLLog.d(TAG, "refresh from cache");
                break;
            } else {
                long startTime = System.currentTimeMillis();
                requestId = device.requestFileList(sourceType, 0, 0, true, filterTime, PAGE_SIZE,
                        fileType, ascending, sortBy, new RefreshCallback(this, startTime));
                ret = true;
            }
        } while (false);
        return ret;

    }

    /**
     * Loads the page ahead of the pivot. It needs a remote-flag device and a pivot from
     * loadByDate, and passes countBeforePivot with the sort flag inverted via !ascending.
     */
    public boolean loadFront() {
        XLLog.d(TAG, "loadFront");
        boolean ret = false;
        do {
            if (requestId != 0 || device == null) {
                break;
            }
            if (device != null && !device.isRemoteAndFlagSet()) {
                break;
            }
            if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime < 1000) {
                break;
            }
            if (pivotDate == 0) {
                break;
            }

            XLLog.d(TAG, "countBeforePivot=" + countBeforePivot);

            // Adds 86400 - 1 to pivotDate, as loadByDate and loadBehindByTimePivot do.
            long toTime = pivotDate + 3600 * 24 - 1;
            requestId = device.requestFileListByTime(toTime, 2147483647L, countBeforePivot,
                    PAGE_SIZE, fileType, !ascending, sortBy, filterTime, new LoadAheadCallback(this));
            ret = true;
        } while (false);
        return ret;
    }

    /**
     * Same guards as loadFront. It passes countAfterPivot with the smallest int value and the
     * pivot day's end value, and answers through LoadBehindCallback2.
     */
    private boolean loadBehindByTimePivot() {
        boolean ret = false;
        do {
            if (requestId != 0 || device == null) {
                break;
            }
            if (device != null && !device.isRemoteAndFlagSet()) {
                break;
            }
            if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime < 1000) {
                break;
            }

            XLLog.d(TAG, "loadBehindByTimePivot, countAfterPivot=" + countAfterPivot);

            long toTime = pivotDate + 3600 * 24 - 1;
            long startTime = System.currentTimeMillis();
            requestId = device.requestFileListByTime(-2147483648L, toTime, countAfterPivot,
                    PAGE_SIZE, fileType, ascending, sortBy, filterTime, new LoadBehindCallback2(this, startTime));
            ret = true;
        } while (false);
        return ret;
    }

    /**
     * Starts a fresh time-ranged load ending at the given day. hasMore goes false, and pivotDate
     * is set right after the request, before DateLoadCallback runs. Only the in-flight and device
     * checks apply, so the 1000 ms cooldown does not block it.
     */
    public void loadByDate(long dateTimestamp) {
        XLLog.d(TAG, "loadByDate");
        do {
            if (requestId != 0 || device == null) {
                break;
            }
            long toTime = dateTimestamp + 3600 * 24 - 1;
            XLLog.d(TAG, "time=" + TimeUtil.getDateAndTime(toTime));
            hasMore = false;
            requestId = device.requestFileListByTime(-2147483648L, toTime, 0, PAGE_SIZE,
                    fileType, ascending, sortBy, filterTime, new DateLoadCallback(this));
            pivotDate = dateTimestamp;
        } while (false);
    }

    /**
     * 处理加载数据结果
     * 
     * @param resultCode
     *            错误号
     * @param items
     *            加载到的项目
     * @param totalIndex
     *            原样传给监听者的计数值
     * @param isLoadMore
     *            为true时追加到尾部, 否则插入到头部
     * @param loadModel
     *            加载模式.
     */
    final void handleLoadResult(int resultCode, XLFileBase[] items, int totalIndex, boolean isLoadMore, int loadModel) {
        List<XLFileBase> addedItems = null;

        // On error addedItems stays null, and listeners receive null rather than an empty list.
        if (resultCode == 0) {
            addedItems = new LinkedList<XLFileBase>();

            if ((items != null) && (items.length > 0)) {
                for (XLFileBase file : items) {
                    // A false result from fileIds.add marks a duplicate, which is left out of both
                    // the list and addedItems. Front loads insert each new item at index 0, so a
                    // batch a, b, c ends up as c, b, a ahead of the old items.
                    if (fileIds.add(file.getFileId())) {
                        if (isLoadMore) {
                            fileList.add(file);
                        } else {
                            fileList.add(0, file);
                        }
                        addedItems.add(file);
                    }
                }// end for

                if (items.length < PAGE_SIZE) {
                    lastLoadTime = System.currentTimeMillis();
                } else {
                    lastLoadTime = 0;
                }
            } else {
                lastLoadTime = System.currentTimeMillis();
            }
        } else {
            lastLoadTime = System.currentTimeMillis();
        }

        // Clearing requestId before notifying lets a listener start the next load from inside
        // onListChanged.
        requestId = 0;

        for (ListChangeListener listener : listeners) {
            listener.onListChanged(loadModel, totalIndex, addedItems);
        }// end for
    }

    // 查找fileList中与ts日期相同的第一项, 返回其索引, 找不到返回-1
    public int indexOfDate(long ts) {
        // 算出ts对应的日期
        Calendar calendar = Calendar.getInstance();
        // ts is in seconds. The match compares year, 1-based month and day against getWidth,
        // getHeight and getDuration of each file.
        calendar.setTimeInMillis(ts * 1000);

        int targetYearPivot = calendar.get(Calendar.YEAR);
        int targetMonthPivot = calendar.get(Calendar.MONTH) + 1;// java定义的月份值是从0开始的.
        int targetDayPivot = calendar.get(Calendar.DAY_OF_MONTH);

        // 在列表项中查找
        int index = 0;
        for (; index < fileList.size(); index++) {
            XLFileBase file = fileList.get(index);

            if (targetYearPivot == file.getWidth() && targetMonthPivot == file.getHeight()
                    && targetDayPivot == file.getDuration()) {
                return index;
            }
        }// end for

        return -1;
    }

    // 获取当前选择的时间
    public long getFilterTime() {
        return filterTime;
    }

    // 获取排序方式
    public int getSortBy() {
        return sortBy;
    }

    @Override
    public boolean isLoading() {
        return (requestId != 0);
    }

    // 是否有更多图片需要加载。
    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public boolean hasMore() {
        return endReached;
    }

    /**
     * Also zeroes requestId, so the load guards stop treating a request as in flight.
     */
    public void clearAll() {
        fileList.clear();
        fileIds.clear();
        pageOffset = 0;
        requestId = 0;
        endReached = false;
    }

    @Override
    public XLFileBase getFileItem(int position) {
        if (0 <= position && position < fileList.size()) {
            return fileList.get(position);
        }

        return null;
    }

    public XLFileBase getRelativeItem(XLFileBase src, int delta) {
        int position = moveIndex(fileList.indexOf(src), delta);
        if (0 <= position && position < fileList.size()) {
            return fileList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getTotalCount() {
        return fileList == null ? 0 : fileList.size();
    }

    public int indexOf(XLFileBase fileItem) {
        return fileList.indexOf(fileItem);
    }

    public List<XLFileBase> getFiles() {
        return fileList;
    }

    /**
     * Steps one place at a time toward position + delta and returns -1 as soon as a step leaves
     * the list. Example: with 10 items, moveIndex(8, 1) is 9 and moveIndex(8, 3) is -1; delta 0
     * returns position unchanged.
     */
    public int moveIndex(int position, int delta) {
        int resultIndex;
        int movedIndex = 0;

        while (movedIndex != delta) {
            movedIndex += (delta / Math.abs(delta));
            resultIndex = position + (delta / Math.abs(delta));
            if (resultIndex < 0 || resultIndex >= fileList.size()) {
                position = -1;
                break;
            }
            position = resultIndex;
        }
        return position;
    }

    public void removeFile(XLFileBase file) {
        fileList.remove(file);
        fileIds.remove(file.getFileId());
    }

    @Override
    public void setSelectedId(long selectedId) {

        // The id leaves fileIds before the list scan, so it is released even if no list item
        // matches; only the first matching item is removed.
        fileIds.remove(selectedId);

        for (int i = 0; i < fileList.size(); i++) {
            if (selectedId == fileList.get(i).getFileId()) {
                fileList.remove(i);
                break;
            }
        }

    }

    public boolean setFileSelected(long selectFileId, boolean isSelected) {
        boolean hasFind = false;
        for (int i = 0; i < fileList.size(); i++) {
            XLFileBase fileInfo = fileList.get(i);
            if (selectFileId == fileInfo.getFileId()) {
                fileInfo.setHidden(isSelected);
                hasFind = true;
                break;
            }
        }

        return hasFind;
    }

    /**
     * For a remote-flag device, sends requestFileList with offset 0 and 0 where loads pass
     * PAGE_SIZE. pivotRequesting keeps a second query from starting until PivotQueryCallback
     * clears it. requestId is not checked, so a query can run alongside a load.
     */
    public boolean requestPivotIndex(PivotCallback callback) {

        boolean ret = false;

        if (!pivotRequesting && device != null && device.isRemoteAndFlagSet()) {

            pivotRequesting = true;

            device.requestFileList(sourceType, 0, 0, true, filterTime, 0, fileType, ascending, sortBy,
                    new PivotQueryCallback(this, callback));

            ret = true;

        }

        return ret;

    }

    public boolean isPivotRequesting() {
        return pivotRequesting;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex2(int currentIndex) {
        this.currentIndex = currentIndex;
    }

}
