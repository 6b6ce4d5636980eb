/*
 * Holds what was sniffed for one url: the items, a running total, a title, and ready and stale
 * flags. The page type fixed at construction decides how add counts: groups on type 1 add their
 * own count, and everything else adds one. Age runs from construction on the elapsed-realtime
 * clock, which keeps counting through device sleep, and isExpired compares it with a fixed limit.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.os.SystemClock;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;

import java.util.ArrayList;
import java.util.List;

public class SniffCache<T>
{

	public SniffCache(String s, int i)
	{
		items = new ArrayList<>();
		pageType = 1;
		createdTime = SystemClock.elapsedRealtime();
		url = s;
		pageType = i;
	}

	public SniffCache(String s)
	{
		items = new ArrayList<>();
		pageType = 1;
		createdTime = SystemClock.elapsedRealtime();
		url = s;
		// Baidu search page urls get the grouped type 1; every other url gets type 0.
		if (ThunderSnifferUtil.isBaiduSearchPageUrl(s))
		{
			pageType = 1;
			return;
		} else
		{
			pageType = 0;
			return;
		}
	}

	public boolean isReady()
	{
		return ready;
	}

	public void setReady(boolean flag)
	{
		ready = flag;
	}

	public void clear()
	{
		// Keeps url, title, flags and creation time, so clearing does not reset the cache's age.
		items.clear();
		totalCount = 0;
	}

	public int size()
	{
		return items.size();
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public void add(T obj)
	{
		if (obj != null)
		{
			items.add(obj);
			XLLog.log("Avery", (new StringBuilder()).append("result type-->").append(obj.getClass()).append("---mPageType==>").append(pageType).toString());
			// On grouped pages each group counts with all of its resources
			if (pageType == 1 && (obj instanceof SniffingResourceGroup))
			{
				SniffingResourceGroup group = (SniffingResourceGroup)obj;
				// For example, groups with counts 3 and 4 raise the total to 7 while size stays 2.
				totalCount = totalCount + group.count;
				return;
			} else
			{
				totalCount = totalCount + 1;
				return;
			}
		} else
		{
			return;
		}
	}

	public void addAll(List<T> list)
	{
		if (list != null)
		{
			for (T obj : list)
			{
				add(obj);
			}
		}
	}

	public int getPageType()
	{
		return pageType;
	}

	public String getUrl()
	{
		return url;
	}

	private boolean matchesType(Object obj)
	{
		if (pageType == 1)
		{
			return obj instanceof SniffingResourceGroup;
		}
		return pageType != 0 || obj instanceof SniffingResource;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public List<T> getItems()
	{
		return items;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String s)
	{
		title = s;
	}

	public boolean isExpired()
	{
		// 0x5265c00 is 86,400,000 ms, so the cache expires once more than 24 hours have passed
		// since construction.
		return SystemClock.elapsedRealtime() - createdTime > 0x5265c00L;
	}

	private static final int EXPIRE_MILLIS = 0x5265c00;
	private boolean ready;
	private List<T> items;
	private String url;
	private String title;
	private int totalCount;
	private int pageType;
	public boolean stale;
	private long createdTime;
}
