/*
 * Times one sniffing session for a page and writes its start line and a summary report both to
 * XLLog and, through log, to a lazily created CacheDatabase. report uses the nanosecond marks
 * taken by start and stop, so its times mean something only after both have run. start resets the
 * public count, which report prints as resources. Each instance takes a session number from a
 * static counter shared by all instances.
 */
package com.cyvolio.thundersniffer.sniff.test;

import com.cyvolio.library.utils.XLLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SniffingLog {
	
	private static int instanceCount = 0;
	
	private static int stateStarted = 1;
	private static int stateStopped = 2;
	
	/**
	 * Numbers sessions from 1 in creation order; for example, the third SniffingLog built reports
	 * No.3.
	 */
	private int sessionId = ++instanceCount;
	
	private int state = 0;
	
	private long startTimeMillis;
	public int count;
	public String keyword;
	public String pageUrl;
	
	private long startNanos;
	private long stopNanos;
	
	private SimpleDateFormat dateFormat;
	private CacheDatabase logCache;
	
	public SniffingLog(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	
	public void start() {
		state = stateStarted;
		startTimeMillis = System.currentTimeMillis();
		startNanos = System.nanoTime();
		count = 0;
		XLLog.w("SniffingLog", "Sniffing Start No." + this.sessionId);
		log("I", "SniffingLog", "Sniffing Start No." + this.sessionId);
	}
	
	public void stop() {
		state = stateStopped;
		stopNanos = System.nanoTime();
		XLLog.w("SniffingLog", "Sniffing Stop No." + this.sessionId);
	}
	
	public void report() {
		// Without this, a null URL would be printed as the word null in the report.
		if(pageUrl == null) {
			pageUrl = "";
		}
		// Elapsed time in milliseconds, so start at 2,000,000,000 ns and stop at 2,350,000,000 ns
		// gives 350. start_time and stop_time below are nanoTime values cut to milliseconds, so
		// they only make sense relative to each other, not as clock times.
		long useTime = (stopNanos - startNanos) / 1000000;
		StringBuilder builder = new StringBuilder(512);
		builder.append("Sniffing Report No." + this.sessionId + ": " + new Date().toString() + " ==>");
		builder.append("\nSniffingLog: [URL:" + pageUrl + "]\n");
		builder.append("SniffingLog: {");
		builder.append("\"use_time\":"+useTime);
		builder.append(",\"start_time\":"+startNanos/1000000);
		builder.append(",\"stop_time\":" + stopNanos/1000000);
		builder.append(",\"resources\":" + count);
		builder.append("}");
		XLLog.e("SniffingLog", builder.toString());
		log("I", "SniffingLog", builder.toString());
	}
	
	private void log(String level, String tag, String text) {
		// The formatter is built on first use and then kept for this instance's later lines.
		if(dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append(dateFormat.format(Calendar.getInstance().getTime()))
		.append(" ");
		builder.append(Thread.currentThread().getId()).append("-").append(Thread.currentThread().getId())
		.append("/").append("?")
		.append(" ")
		.append(level.toUpperCase())
		.append("/")
		.append(tag)
		.append(": ")
		.append(text);
		// The CacheDatabase is created on the first logged line and reused for every later line of
		// this instance.
		if(logCache == null) {
			logCache = new CacheDatabase();
		}
		logCache.write(builder.toString());
	}
}
