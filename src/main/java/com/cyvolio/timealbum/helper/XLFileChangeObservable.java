/*
 * Singleton that broadcasts file change actions to registered listeners and records the last
 * notifier, tag and action for later reads. notifyChange stores those values first, drops calls
 * with an empty notifier or an empty list, and otherwise passes the same list to each listener.
 * Adding, removing and notifying all lock the listener list.
 */
package com.cyvolio.timealbum.helper;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;
import java.util.List;

public class XLFileChangeObservable {
    private static final String TAG = "XLFileChangeObservable";

    public enum FileChangeAction {
        DELETE, PUBLIC, PRIVATE,
    }

    /**
     * T is the file class of the screen; notifiers send lists of that class.
     */
    public interface FileChangeListener<T> {
        void onFileChanged(String notifier, int tagId, FileChangeAction action, List<T> changedList);
    }
    
    private static class InstanceHolder {
        private static final XLFileChangeObservable INSTANCE = new XLFileChangeObservable();
    }

    private String notifier = "";
    private FileChangeAction action;
    private int tagId = -1;
    /**
     * Only set through setChangedIds; notifyChange does not touch it.
     */
    private long[] changedIds;
    
    public long[] getChangedIds() {
        return changedIds;
    }
    

    public void setChangedIds(long[] changedIds) {
        this.changedIds = changedIds;
    }

    public String getNotifier() {
        return notifier;
    }

    public void setNotifier(String notifier) {
        this.notifier = notifier;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public FileChangeAction getAction() {
        return action;
    }

    public void setAction(FileChangeAction action) {
        this.action = action;
    }

    //监听列表
    private final List<FileChangeListener<?>> listeners = new ArrayList<FileChangeListener<?>>(10);

    private XLFileChangeObservable() {
        
    }
    
    public static XLFileChangeObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //添加监听
    public void addListener(FileChangeListener<?> listener) {
        // contains uses equals, so a listener already present is not added twice.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(FileChangeListener<?> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    //调用全部监听的回调接口
    @SuppressWarnings("unchecked")
    public void notifyChange(String notifier, int tagId, FileChangeAction action, List<?> changedList) {
        XLLog.d(TAG, "notifier=" + notifier + " action=" + action + " tagId=" + tagId);
        // Stored before validation, so even a rejected call changes what the getters return.
        this.notifier = notifier;
        this.tagId = tagId;
        this.action = action;
        if (TextUtils.isEmpty(notifier)) {
            XLLog.i(TAG, "notifier can not be empty");
            return;
        }
        if (changedList == null || changedList.size() == 0) {
            XLLog.i(TAG, "changedList can not be empty");
            return;
        }
        synchronized (listeners) {
            // Iterates a snapshot under the lock, so a listener that removes itself in its
            // callback changes the real list without breaking this loop, as the lock is reentrant.
            // Element types are not checked by the casts; a mismatch fails only when a listener
            // reads an element.
            for (FileChangeListener<?> listener : new ArrayList<FileChangeListener<?>>(listeners)) {
                ((FileChangeListener<Object>) listener).onFileChanged(notifier, tagId, action, (List<Object>) changedList);
            }
        }
    }
}
