/*
 * Queues sniffing detail-page tasks and runs at most eight at once. Added tasks wait in a to-do
 * list; checkNextTasks moves them in FIFO order into a doing list and hands them to the shared
 * executor. Each finish reported through the batch listener frees a slot and calls checkNextTasks
 * again. mLockTasks guards both lists and the remaining count, while the running count is guarded
 * by the object's own monitor.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.Iterator;
import java.util.LinkedList;

class SniffingTaskBatch
{
	interface SniffingTaskBatchListener
	{
		// 任务批次执行结束
		void onTaskBatchAllTaskFinished(SniffingTaskBatch batch);

		// 其中一个任务完成
		void onTaskBatchTaskFinished(SniffingTaskBatch batch, SniffingTask task);
	}

	SniffingTaskBatchListener mSniffingTaskBatchListener;
	SnifferSession mSession;

	private Context mContext;
	private int mRunningCount = 0;
	/**
	 * Zero means no limit, as checkNextTasks tests it.
	 */
	private int mMaxRunningCount = 8;
	private boolean mIsStarted = false;
	private boolean mIsCancelled = false;

	private LinkedList<SniffingTask> mTodoTasks = new LinkedList<SniffingTask>();
	private LinkedList<SniffingTask> mDoingTasks = new LinkedList<SniffingTask>();

	@SuppressWarnings("unused")
	private SniffingTaskBatch()
	{

	}

	public SniffingTaskBatch(SniffingTaskBatchListener listener, Context context, SnifferSession session)
	{
		setSniffingTaskBatchListener(listener);
		this.mContext = context;
		this.mSession = session;
	}

	public SniffingTaskBatchListener getSniffingTaskBatchListener()
	{
		return mSniffingTaskBatchListener;
	}

	public void setSniffingTaskBatchListener(SniffingTaskBatchListener sniffingTaskBatchListener)
	{
		this.mSniffingTaskBatchListener = sniffingTaskBatchListener;
	}

	public void start()
	{
		// Only the first call schedules anything; after that, scheduling is driven by task
		// finishes.
		if (!isStarted())
		{
			checkNextTasks();
		}
	}

	/**
	 * Guards mTodoTasks, mDoingTasks and mTaskCount; the batch listener also takes it when it
	 * decrements the count.
	 */
	final Object mLockTasks = new Object();
	int mTaskCount = 0;

	/**
	 * With 10 tasks queued and the default limit of 8, the first 8 are removed and started and the
	 * loop breaks on the ninth; the other 2 start as later finishes call this again. It also marks
	 * the batch as started.
	 */
	final void checkNextTasks()
	{
		synchronized (mLockTasks)
		{
			mIsStarted = true;
			if (mTodoTasks != null)
			{
				for (Iterator<SniffingTask> iterator = mTodoTasks.iterator(); iterator.hasNext();)
				{
					SniffingTask task = iterator.next();

					if (mMaxRunningCount == 0 || mRunningCount < mMaxRunningCount)
					{
						iterator.remove();
						startTask(task);
						mDoingTasks.add(task);
					}
					else
					{
						break;
					}
				}
			}
		}
	}

	public boolean isStarted()
	{
		return mIsStarted;
	}

	public boolean isCancelled()
	{
		return mIsCancelled;
	}

	/**
	 * Cancels every unfinished, uncancelled task in both lists, but leaves the tasks in the lists.
	 */
	public void cancelAll()
	{
		synchronized (mLockTasks)
		{
			mIsCancelled = true;
			if (mTodoTasks != null)
			{
				for (SniffingTask task : mTodoTasks)
				{
					if (!task.isFinished() && !task.isCancelled())
					{
						task.cancel();
					}
				}
			}
			if (mDoingTasks != null)
			{
				for (SniffingTask task : mDoingTasks)
				{
					if (!task.isFinished() && !task.isCancelled())
					{
						task.cancel();
					}
				}
			}
		}
	}

	public void addSniffingDetailPageTaskWithPageUrl(SniffingPageInfo detailPage, RequestQueue requestQueue)
	{
		SniffingDetailPageTask task = new SniffingDetailPageTask(detailPage, mSniffingTaskStateChangeListener, requestQueue, mContext, mSession);
		synchronized (mLockTasks)
		{
			mTodoTasks.add(task);
			// The remaining count is set to the current to-do size rather than incremented.
			mTaskCount = mTodoTasks.size();
		}
	}

	public void addSniffingDetailPageTaskWithPageContent(SniffingPageInfo detailPage)
	{
		SniffingDetailPageTask task = new SniffingDetailPageTask(detailPage, mSniffingTaskStateChangeListener, mContext, mSession);
		synchronized (mLockTasks)
		{
			mTodoTasks.add(task);
			mTaskCount = mTodoTasks.size();
		}
	}

	private SniffingTask.TaskStateChangeListener mSniffingTaskStateChangeListener = new BatchTaskStateListener(this);

	/**
	 * The running count is changed under this object's monitor, not mLockTasks; checkNextTasks
	 * already holds mLockTasks when it calls this.
	 */
	private void startTask(SniffingTask task)
	{
		synchronized (this)
		{
			mRunningCount++;
		}
		SniffingTaskExecutor.getInstance().startTask(task);
	}

	final void finishTask(SniffingTask task)
	{
		synchronized (this)
		{
			mRunningCount--;
		}
		synchronized (mLockTasks)
		{
			if (mDoingTasks != null)
			{
				mDoingTasks.remove(task);
			}
		}

	}

	/**
	 * Resubmits the task without touching the running count or the lists, so the task keeps its
	 * slot and its place in the doing list.
	 */
	final void restartTask(SniffingTask task)
	{
		SniffingTaskExecutor.getInstance().startTask(task);
	}
}
