/*
 * Runs queued items in arrival order, with a cap on how many are in flight at once. enQueue
 * appends an item and starts it when a slot is free. Each start takes a slot and hands the item to
 * the subclass's startItem, and deQueue gives the slot back and starts the next waiting item. All
 * list and counter changes happen under the instance lock, and startItem itself runs while that
 * lock is held.
 */
package com.cyvolio.timealbum.dev.router.queue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQueue<T> {

    private static final String TAG = "BaseQueue";

    static final int MAX_CONCURRENT = 10;

    private List<T> items;
    /**
     * Counts items that have started but whose slot deQueue has not yet released; deQueue never
     * lowers it below zero.
     */
    private int runningCount;

    public BaseQueue() {
        items = new ArrayList<>();
        runningCount = 0;
    }

    public void enQueue(T item) {
        Log.d(TAG, "QueueManager enQueue item = " + item);

        synchronized (BaseQueue.this) {
            // The item is added under the lock that startNext and deQueue hold, so the check below
            // can start it at once.
            items.add(item);
            if (runningCount < getMaxConcurrent()) {
                startNext();
            }
        }
    }

    public abstract void startItem(T item);

    public synchronized void startNext() {
        if (!items.isEmpty()) {
            T item = items.get(0);
            Log.d(TAG, "QueueManager startNext item = " + item);

            items.remove(0);
            runningCount++;
            startItem(item);
        }
    }

    public synchronized void deQueue() {
        Log.d(TAG, "QueueManager deQueue");

        if (runningCount > 0) {
            runningCount--;
            startNext();
        }
    }

    protected int getMaxConcurrent() {
        return MAX_CONCURRENT;
    }

}
