/*
 * Logs the elapsed time of successive steps under an id numbered from 1001 upward. start records
 * the base time, and each trace logs the time since start and since the previous trace, in whole
 * milliseconds.
 */
package com.cyvolio.thundersniffer.sniff.test;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

public class TimeLog {
	private static int instanceCount = 1000;
	
	long startNanos = 0;
	long previousNanos = 0;
	long currentNanos = 0;
	private boolean started = false;
	private int id = ++instanceCount;
	private int stepCount = 0;
	
	public TimeLog() {
		
	}
	
	public void start(String tag, String comment) {
		startNanos = System.nanoTime();
		previousNanos = startNanos;
		currentNanos = startNanos;
		XLLog.i(tag, "Start(" + id + "): " + comment);
		started = true;
	}
	
	public void trace(String tag, String comment) {
		// A trace before any start acts as start, so that first step is logged as a Start line
		// rather than a TimeCost line.
		if(!started) {
			start(tag, comment);
			return;
		}
		
		stepCount++;
		
		previousNanos = currentNanos;
		currentNanos = System.nanoTime();
		long totalDiff = currentNanos - startNanos;
		long stepDiff = currentNanos - previousNanos;
		StringBuilder builder = new StringBuilder(64);
		builder.append("TimeCost(").append(id).append("/").append(stepCount).append("):");
		// With start at 0 ns and traces at 30,000,000 and 75,000,000 ns, the lines read 30ms |
		// 30ms, then 75ms | 45ms; integer division drops fractions.
		builder.append(String.valueOf(totalDiff/1000000)).append("ms").append(" | ");
		builder.append(String.valueOf(stepDiff/1000000)).append("ms").append(" :");
		if(!TextUtils.isEmpty(comment)) {
			builder.append(comment);
		}
		XLLog.i(tag, builder.toString());
	}
}
