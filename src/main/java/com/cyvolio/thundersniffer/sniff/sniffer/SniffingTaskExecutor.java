/*
 * Process-wide singleton that marks a task as starting and runs it on a cached thread pool,
 * created lazily on the first start; it returns false, doing nothing, only when the task is null.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SniffingTaskExecutor
{
	ExecutorService mTaskExecutorService;

	private static SniffingTaskExecutor ourInstance = new SniffingTaskExecutor();

	public static SniffingTaskExecutor getInstance()
	{
		return ourInstance;
	}

	private SniffingTaskExecutor()
	{
	}

	boolean startTask(SniffingTask task)
	{
		boolean ret = false;
		if (task != null)
		{
			task.setTaskState(SniffingTask.TASK_STARTING);

			if (mTaskExecutorService == null)
			{
				mTaskExecutorService = Executors.newCachedThreadPool();
			}
			mTaskExecutorService.execute(task);

			ret = true;
		}

		return ret;
	}
}
