package com.cyvolio.thundersniffer.sniff.sniffer;

/**
 * One unit of sniffing work, run by SniffingTaskExecutor. Each change of state is reported to the
 * listener, on the thread that makes it: the batch frees the task's slot when it reports
 * TASK_FINISHED and runs it again when it reports TASK_WANNA_START.
 */
abstract class SniffingTask implements Runnable {

    static final int TASK_IDLE = 0;
    static final int TASK_STARTING = 1;
    static final int TASK_RUNNING = 2;
    static final int TASK_WANNA_START = 3;
    static final int TASK_FINISHED = 4;

    interface TaskStateChangeListener {
        void OnTaskStateChange(SniffingTask task, int oldState, int newState);
    }

    private final TaskStateChangeListener mTaskStateChangeListener;
    private int mTaskState = TASK_IDLE;
    private volatile boolean mCancelled = false;

    SniffingTask(TaskStateChangeListener listener) {
        mTaskStateChangeListener = listener;
    }

    int getTaskState() {
        synchronized (this) {
            return mTaskState;
        }
    }

    void setTaskState(int state) {
        int oldState;
        synchronized (this) {
            oldState = mTaskState;
            mTaskState = state;
        }
        if (mTaskStateChangeListener != null && oldState != state) {
            mTaskStateChangeListener.OnTaskStateChange(this, oldState, state);
        }
    }

    boolean isFinished() {
        return getTaskState() == TASK_FINISHED;
    }

    boolean isCancelled() {
        return mCancelled;
    }

    /**
     * A cancelled task that has not run yet still finishes when it is run, without doing its work.
     */
    void cancel() {
        mCancelled = true;
    }

    /**
     * Does the work. Returns true to be run once more (for example to follow a page's redirect),
     * false when done.
     */
    abstract boolean execute();

    @Override
    public final void run() {
        setTaskState(TASK_RUNNING);
        boolean again = false;
        if (!isCancelled()) {
            try {
                again = execute();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The last thing a run does, so a rerun started by the listener never races this one.
        setTaskState(again && !isCancelled() ? TASK_WANNA_START : TASK_FINISHED);
    }
}
