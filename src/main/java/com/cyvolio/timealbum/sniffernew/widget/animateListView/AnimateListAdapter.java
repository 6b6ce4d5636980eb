/*
 * Shows new list items one at a time while the list animates, then swaps in a final list.
 * setDataList keeps only items that the subclass's historyContainItem says are unseen, records
 * them in mDataHistory and queues them. Each resumeAddData call moves one queued item into
 * mDataList and refreshes. When the queue is empty and a final list is set, sortFinalList replaces
 * the shown data and posts a single delayed refresh. mQueue, mDataList and mDataHistory are
 * dereferenced without checks, so they must be non-null before setDataList or clear is used.
 */
package com.cyvolio.timealbum.sniffernew.widget.animateListView;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public abstract class AnimateListAdapter<T> extends BaseAdapter{
    //数据源
    protected List<T> mDataList;
    protected ArrayDeque<T> mQueue;
    protected ArrayList<T> mDataHistory;
    protected List<T> mFinalDataList;
    protected AnimateListState listState;

    /**
     * 是否已经发送了notifyDataSetChanged消息
     */
    protected boolean mFinalSendMsg;

    private final int WHAT_REFRESH = 1;

    /**
     * Runs on the looper of the thread that built the adapter. Clearing mFinalSendMsg lets a later
     * sortFinalList schedule another refresh.
     */
    protected Handler mRefreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == WHAT_REFRESH){
                notifyDataSetChanged();
                mFinalSendMsg = false;
            }
        };
    };

    /**
     * 设置最终的数据，但并不会立即刷新listView，会在当前动画执行完之后才刷新
     */
    public void setFinalDataList(List<T> list) {
        mFinalDataList = list;
        // While items are still queued, sorting waits until resumeAddData drains the queue.
        if(mQueue.isEmpty() && mFinalDataList != null){
            sortFinalList();
        }
    }

    public void setDataList(List<T> list) {
        addDiffToQueue(list);
    }

    /**
     * 恢复添加item
     */
    public void resumeAddData(){
        T item = mQueue.poll();
        if(item != null){
            mDataList.add(item);
            notifyDataSetChanged();
        }else if(mFinalDataList!=null){
            sortFinalList();
        }
    }

    public void clear() {
        mQueue.clear();
        mDataList.clear();
        mDataHistory.clear();
        mFinalSendMsg = false;
        // mFinalDataList is kept, and listState must be non-null here.
        listState.resetState();
    }

    /**
     * 尝试进行一次列表排序
     */
    public void trySortFinalList() {
        if(mDataList == null || mFinalDataList == null)
            return;
        sortFinalList();
    }

    /**
     * 用最终的数据列表替换当前数据，并延迟刷新一次
     */
    private void sortFinalList() {
        mDataList.clear();
        mDataList.addAll(mFinalDataList);
        if(!mFinalSendMsg){
            // Calls made within the 200 ms window still rewrite mDataList but post no second
            // message.
            mRefreshHandler.sendEmptyMessageDelayed(WHAT_REFRESH, 200);
            mFinalSendMsg = true;
        }
    }

    /**
     * 检查传递进来数据（刷新列表时），
     * 如果传递进来的数据属于mDataHistory中没有的，就放进去待加入显示的队列中
     */
    private void addDiffToQueue(List<T> dataList){
        for (T data : dataList) {
            if(!historyContainItem(data)){//没包含过这条数据，需要做处理
                mQueue.add(data);
                mDataHistory.add(data);

                // With no listState, items only queue. If the state reports no animation, the item
                // just queued is shown at once. Otherwise it waits for a later resumeAddData.
                if(listState!=null && !listState.isListAnimating()){
                    resumeAddData();
                }
            }
        }
    }

    protected abstract boolean historyContainItem(T item);

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws for a position outside mDataList.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
