/*
 * Stand-in for the maker's analytics SDK log switch (com.cyvolio.XLStat.XLStatLog.XLStatLog).
 */
package com.cyvolio.XLStat.XLStatLog;

public class XLStatLog {
	public static boolean logEnabled;
}
