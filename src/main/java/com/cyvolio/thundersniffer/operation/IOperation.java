/*
 * Base class for operations that track three flags: cancelled, finished and executing. execute
 * keeps the executing flag set for the span of onExecute. Subclasses change the cancelled and
 * finished flags through the synchronized setters. canExecute is true only while neither of those
 * two flags is set.
 */
package com.cyvolio.thundersniffer.operation;

public abstract class IOperation {
    protected boolean mCancelled = false;

    protected boolean mFinished = false;

    protected boolean mExecuting = false;

    public abstract void cancel();

    public boolean canExecute() {
        return isFinished() == false && isCancelled() == false;

    }

    /**
     * If onExecute throws, setExecuting(false) is skipped and the executing flag stays true.
     */
    public final void execute() {
        setExecuting(true);
        onExecute();
        setExecuting(false);
    }

    public abstract void finish();

    public final boolean isCancelled() {
        return mCancelled;
    }

    public final boolean isExecuting() {
        return mExecuting;
    }

    public final boolean isFinished() {
        return mFinished;
    }

    public abstract void onExecute();

    protected final synchronized void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    protected final synchronized void setExecuting(boolean executing) {
        mExecuting = executing;
    }

    protected final synchronized void setFinished(boolean finished) {
        mFinished = finished;
    }

    public abstract void start();
}
