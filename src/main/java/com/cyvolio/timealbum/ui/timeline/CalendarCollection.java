/*
 * Caches an album's per-day dates and one file per day, keyed by TimeUtil.getDateString, along
 * with the list of years and one CalendarView per year at the same index. loadFiles starts a
 * date-list query on the current device through DateQueryCallback and sets loading, which makes
 * loadYear, scheduleYears and refreshYear return early. loadYear fetches one year's files by date
 * range through YearDataCallback, reusing the type and time of the last loadFiles call.
 * scheduleYears refreshes each calendar on a background HandlerThread and staggers reload-year
 * posts on the main handler one second apart. refreshYear fills empty cells from the maps, and
 * removeFile drops a day and, once its year is empty, the year and its view.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarCell;
import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarView;
import com.cyvolio.timealbum.tools.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds per-day dates and files keyed by TimeUtil.getDateString. It also holds one CalendarView
 * per entry of years, at the same index.
 */
public class CalendarCollection {
    private static final String TAG = "CalendarCollection";

    /**
     * 日期加载回调接口
     * 如果执行失败时，onDatesLoaded的参数XLDate[]为null
     */
    public interface DateListCallback {
        void onDatesLoaded(int result, XLDate[] datetime);
    }

    public interface FileMapCallback {
        void onFilesLoaded(HashMap<String, XLFileBase> files);
    }

    /**
     * Kept without duplicates by addCallback; loadFiles notifies all of them with -1 and null when
     * no device is present.
     */
    List<DateListCallback> callbacks = new LinkedList<>();

    public void addCallback(DateListCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DateListCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Both maps share the same date-string keys, so a day's XLDate and file are looked up with one
     * key.
     */
    HashMap<String, XLDate> dates = new HashMap<>(730);
    HashMap<String, XLFileBase> files = new HashMap<>(730);
    /**
     * Parallel to calendarViews: index i of one matches index i of the other, and removeFile
     * removes from both together.
     */
    List<Integer> years = new ArrayList<>();
    /**
     * loadYear proceeds only for a year mapped to false and sets it to true first; a year with no
     * entry is never requested.
     */
    HashMap<Integer, Boolean> yearLoaded = new HashMap<>();

    /**
     * Type and time of the last loadFiles call, reused by loadYear's range query; both stay 0
     * until loadFiles runs.
     */
    private long queryTime = 0;
    private int queryType = 0;

    List<CalendarView> calendarViews = new ArrayList<>();
    /**
     * Volatile so a change made on one thread is seen by the others; while true, the loading and
     * refresh entry points return early.
     */
    volatile boolean loading = false;

    /**
     * Replaced on each scheduleYears call; releaseThread quits the old thread first.
     */
    private HandlerThread thread = null;
    Handler handler = null;

    public List<CalendarView> getCalendarViews() {
        return calendarViews;
    }

    FileMapCallback listener;

    public void setListener(FileMapCallback l) {
        listener = l;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 加载相册数据
     * @param callback 加载完成后回调
     * @param time 当前相册时间
     * @param type 当前相册类型
     */
    public void loadFiles(DateListCallback callback, long time, int type) {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no device, both the direct callback and every registered one get -1 and null, and
        // loading is left unchanged.
        if (device == null) {
            if (callback != null) {
                callback.onDatesLoaded(-1, null);
            }
            for (DateListCallback registeredCallback : callbacks) {
                registeredCallback.onDatesLoaded(-1, null);
            }
            return;
        }
        // A second call while a query is running is dropped, and its callback is never invoked.
        if (loading) {
            return;
        }
        loading = true;
        final long start = System.currentTimeMillis();
        // Saved before the request so a later loadYear queries with the same type and time.
        queryType = type;
        queryTime = time;
        device.requestDateList(type, 0, time, new DateQueryCallback(this, start, callback));
    }

    public List<Integer> getYears() {
        return years;
    }

    /**
     * time is in seconds, the same unit getDateAt produces by dividing milliseconds by 1000.
     */
    public XLFileBase getFileByTime(long time) {
        return files.get(TimeUtil.getDateString(time));
    }

    public XLFileBase getFile(String key) {
        return files.get(key);
    }

    public XLDate getDate(String key) {
        return dates.get(key);
    }

    public XLDate getDateAt(Date time) {
        // Date milliseconds are divided by 1000 because the keys are built from seconds.
        return dates.get(TimeUtil.getDateString(time.getTime() / 1000));
    }

    public void loadYear(int year) {
        if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
            return;
        }
        if (loading) {
            return;
        }
        // For example, with yearLoaded {2020=false}, loadYear(2020) runs once and flips the flag
        // to true, so later calls return here.
        if (yearLoaded.get(year) == null || yearLoaded.get(year)) {
            return;
        }
        final long start = System.currentTimeMillis();
        // Marked before the request, so a repeat call for the same year is ignored even if this
        // request fails.
        yearLoaded.put(year, true);

        long t1 = TimeUtil.getTimeStamp(year, 0, 1);
        // 86399 is one day minus one second, which extends t2 through Dec 31 from that day's
        // timestamp; the month arguments 0 and 11 mark January and December.
        long t2 = TimeUtil.getTimeStamp(year, 11, 31) + 86399;

        XZBDeviceManager.getInstance().getCurrentDevice().requestFileListByDateSegment(t1, t2, 0, 1, 0, 0, queryType, queryTime, new YearDataCallback(this, year, start));
    }

    /**
     * Runs on the background HandlerThread: each message carries the year in what, a start time in
     * seconds in arg1, and that year's CalendarView in obj.
     */
    class CalendarHandler extends Handler {
        final CalendarCollection calendar = CalendarCollection.this;

        CalendarHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CalendarView cv = (CalendarView) msg.obj;
            // The view is refreshed on the background thread, and the main-thread notification is
            // posted only after that.
            cv.refresh();
            long end = System.currentTimeMillis() / 1000;
            // arg1 holds seconds truncated to int, so the logged duration is in whole seconds.
            XLLog.d(TAG, "year=" + msg.what + ", spend time=" + (end - msg.arg1) + "s");
            TimeAlbumApplication.getInstance().getMainHandler().post(new NotifyDatesRunnable(this));
        }
    }

    /**
     * years comes from the collection argument, while the views come from this instance's
     * calendarViews, so each year index j needs a calendarViews entry at j.
     */
    final void scheduleYears(CalendarCollection collection, Context context) {
        if (loading) {
            return;
        }
        // Quits any earlier thread so that at most one calendar thread is alive after this call.
        releaseThread();
        List<Integer> years = collection.getYears();
        thread = new HandlerThread("CalendarThread");
        thread.start();
        handler = new CalendarHandler(thread.getLooper());
        for (int j = 0; j < years.size(); j++) {
            final int year = years.get(j);
            // Casting epoch seconds to int fits until the signed 32-bit limit in 2038.
            Message message = handler.obtainMessage(year, (int) (System.currentTimeMillis() / 1000), 0, calendarViews.get(j));
            message.sendToTarget();
            // Reloads are staggered: year index 0 is posted at once, index 1 after 1000 ms, index
            // 2 after 2000 ms, and so on.
            TimeAlbumApplication.getInstance().getMainHandler().postDelayed(new ReloadYearRunnable(this, year), j * 1000);
        }
    }

    /**
     * quit drops messages still queued; the handler reference is cleared even when no thread was
     * running.
     */
    private void releaseThread() {
        if (thread != null && thread.isAlive()) {
            thread.quit();
            thread = null;
        }
        handler = null;
    }

    void refreshYear(int year) {
        if (loading) {
            return;
        }
        int index = -1;
        // years.get(i) == year compares an Integer with an int, so the Integer is unboxed and
        // compared by value.
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i) == year) {
                index = i;
                break;
            }
        }
        // 如果能够从年份列表找到该年份，只填充该年的日历
        if (index != -1 && index < calendarViews.size()) {
            CalendarView c = calendarViews.get(index);
            // A missing or empty view is left as is.
            if (c == null || c.isEmpty()) {
                return;
            }
            for (List<List<CalendarCell>> list : c.getCellGrid()) {
                for (List<CalendarCell> calendarCells : list) {
                    for (CalendarCell cell : calendarCells) {
                        // Only cells without a file are filled; a day with no entry gets null from
                        // both maps.
                        if (cell.getFile() == null) {
                            String key = TimeUtil.getDateString(cell.getDateTime().getTime() / 1000);
                            cell.setDate(c.getCollection().getDate(key));
                            cell.setFile(c.getCollection().getFile(key));
                        }
                    }
                }
            }
        }
        else {
            // 否则填充所有日历
            for (CalendarView c : calendarViews) {
                if (c == null || c.isEmpty()) {
                    continue;
                }
                for (List<List<CalendarCell>> list : c.getCellGrid()) {
                    for (List<CalendarCell> calendarCells : list) {
                        for (CalendarCell cell : calendarCells) {
                            if (cell.getFile() == null) {
                                String key = TimeUtil.getDateString(cell.getDateTime().getTime() / 1000);
                                cell.setDate(c.getCollection().getDate(key));
                                cell.setFile(c.getCollection().getFile(key));
                            }
                        }
                    }
                }
            }
        }
    }

    public void removeFile(XLFileBase file) {
        // Removing by this key drops both the day's file and its date in one step.
        String key = TimeUtil.getDateString(file.getAttributes());
        files.remove(key);
        XLDate date = dates.remove(key);
        // Without a date entry the calendars are not touched, even if a file was removed.
        if (date == null) {
            return;
        }
        // 删除单元格的数据
        int year = TimeUtil.getYear(date.time);
        // Subtracting 1 gives the month's index into getCellGrid below; for example, a getMonth of
        // 3 reads grid entry 2.
        int month = TimeUtil.getMonth(date.time) - 1;
        int index = -1;
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i) == year) {
                index = i;
                break;
            }
        }
        if (index < 0 || index >= calendarViews.size()) {
            return;
        }
        boolean found = false;
        CalendarView cv = calendarViews.get(index);
        // Only that month's rows are searched, and the search stops at the first match.
        for (List<CalendarCell> cells : cv.getCellGrid().get(month)) {
            for (CalendarCell cell : cells) {
                // Cells are matched by reference to the removed XLDate object, not by value.
                if (cell.getDate() == date) {
                    cell.setDate(null);
                    cell.setFile(null);
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        // 查看这一年的记录是不是都删除完了
        boolean exist = false;
        // Scans every remaining date for one in the same year.
        for (Map.Entry<String, XLDate> entry : dates.entrySet()) {
            if (TimeUtil.getYear(entry.getValue().time) == year) {
                exist = true;
                break;
            }
        }
        // If none remain, the year and its CalendarView are removed at the same index so the two
        // lists stay aligned, while yearLoaded keeps its entry.
        if (!exist) {
            for (int i = 0; i < years.size(); i++) {
                if (years.get(i) == year) {
                    years.remove(i);
                    calendarViews.remove(i);
                    return;
                }
            }
        }
    }
}
