/*
 * Logs elapsed-time checkpoints for one sequence of work to the app log and, when a sniffing log
 * is given, to its file. The first trace, or start, records the base time. Each later trace prints
 * the total time since start and the time since the previous trace, both in whole milliseconds.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

class TimeLog
{
	SniffingLog mSniffingLog;

	long mStart = 0;
	long mLast = 0;
	long mCurrent = 0;

	private boolean isStarted = false;

	private static int sRef = 1000;
	/**
	 * Each instance takes the next number from a static counter that starts at 1001, which tells
	 * interleaved sequences apart in the log.
	 */
	private int mRef = ++sRef;

	private int mStep = 0;

	public TimeLog()
	{
	}

	public TimeLog(SniffingLog sniffingLog)
	{
		mSniffingLog = sniffingLog;
	}

	public void start(String tag, String msg)
	{
		mStart = System.nanoTime();
		mLast = mStart;
		mCurrent = mStart;

		XLLog.i(tag, "Start(" + mRef + "): " + msg);

		if (mSniffingLog != null)
		{
			mSniffingLog.log2File(tag, "Start(" + mRef + "): " + msg);
		}
		isStarted = true;
	}

	public void trace(String TAG, String msg)
	{
		if (!isStarted)
		{
			start(TAG, msg);
		}
		else
		{
			mStep++;

			mLast = mCurrent;
			mCurrent = System.nanoTime();
			long cost = mCurrent - mStart;
			long step = mCurrent - mLast;

			StringBuilder builder = new StringBuilder(64);
			builder.append("TimeCost(").append(mRef).append("/").append(mStep).append("):");
			// Dividing nanoseconds by 1,000,000 truncates: with a start at 0 and traces at 2.5 ms
			// and 7.9 ms, the lines show 2ms | 2ms and then 7ms | 5ms.
			builder.append(String.valueOf(cost / 1000000)).append("ms | ");
			builder.append(String.valueOf(step / 1000000)).append("ms :");
			if (!TextUtils.isEmpty(msg))
			{
				builder.append(msg);
			}

			XLLog.i(TAG, builder.toString());
			if (mSniffingLog != null)
			{
				mSniffingLog.log2File(TAG, builder.toString());
			}
		}
	}
}
