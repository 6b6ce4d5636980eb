/*
 * Turns task state callbacks into batch progress. For a finished task it frees the task's slot and
 * decrements the remaining count under the batch lock. It then starts queued tasks into the freed
 * slot and tells the batch listener about that task, and about the whole batch once none remain. A
 * task asking to start is resubmitted.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

class BatchTaskStateListener implements SniffingTask.TaskStateChangeListener
{
	final SniffingTaskBatch batch;

	BatchTaskStateListener(SniffingTaskBatch batch)
	{
		this.batch = batch;
	}

	@Override
	public void OnTaskStateChange(SniffingTask task, int oldState, int newState)
	{
		if (task.getTaskState() == SniffingTask.TASK_FINISHED)
		{
			batch.finishTask(task);
			boolean allfinished = false;
			synchronized (batch.mLockTasks)
			{
				batch.mTaskCount--;
				if (batch.mTaskCount <= 0)
				{
					allfinished = true;
				}
			}
			batch.checkNextTasks();
			if (batch.mSniffingTaskBatchListener != null)
			{
				batch.mSniffingTaskBatchListener.onTaskBatchTaskFinished(batch, task);
			}

			if (allfinished && batch.mSniffingTaskBatchListener != null)
			{
				batch.mSniffingTaskBatchListener.onTaskBatchAllTaskFinished(batch);
			}

		}
		else if (task.getTaskState() == SniffingTask.TASK_WANNA_START)
		{
			batch.restartTask(task);
		}
	}
}
