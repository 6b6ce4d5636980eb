/*
 * Process-wide registry of sniff caches, held in two maps keyed by url: one of group caches and
 * one of resource caches. Results arrive through addPageResources, addPageResource or addGroup.
 * Grouped results go into the page url's group cache, and each group's resources are also filed in
 * a resource cache under the group's realUrl, so loading that url later finds them. getCache tries
 * the group map first, so a url present in both maps yields its group cache. Entries live until
 * remove or clearAll; nothing here checks expiry.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SniffCacheManager
{

	private SniffCacheManager()
	{
		groupCaches = new HashMap<>();
		resourceCaches = new HashMap<>();
		// setCurrentUrl ignores empty input, so after the first real url this never becomes empty
		// again.
		currentUrl = "";
	}

	public static SniffCacheManager getInstance()
	{
		if (instance == null)
		{
			synchronized (SniffCacheManager.class)
			{
				// The second check stops two threads that both passed the outer check from each
				// building an instance.
				if (instance == null)
				{
					instance = new SniffCacheManager();
				}
			}
		}
		return instance;
	}

	public void clearAll()
	{
		groupCaches.clear();
		resourceCaches.clear();
	}

	public SniffCache getCache(String url)
	{
		// The result is null when neither map holds the url.
		SniffCache<SniffingResourceGroup> sniffcache = getGroupCache(url);
		if (sniffcache == null)
		{
			return getResourceCache(url);
		}
		return sniffcache;
	}

	private SniffCache findOrCreate(String url)
	{
		SniffCache sniffcache = getCache(url);
		if (sniffcache == null)
		{
			// A url with no cache yet gets a group cache if it is a group page url, and a resource
			// cache otherwise.
			if (UrlHelper.isGroupPageUrl(url))
			{
				sniffcache = ensureGroupCache(url);
			} else
			{
				sniffcache = ensureResourceCache(url);
			}
		}
		return sniffcache;
	}

	public SniffCache<SniffingResourceGroup> getGroupCache(String url)
	{
		return groupCaches.get(url);
	}

	public SniffCache<SniffingResourceGroup> ensureGroupCache(String url)
	{
		SniffCache<SniffingResourceGroup> sniffcache = groupCaches.get(url);
		if (sniffcache == null)
		{
			sniffcache = new SniffCache<>(url);
			// Only group page urls start ready. The cache's page type comes separately from the
			// Baidu search page check in its constructor, so a group cache on any other url has
			// type 0 and counts each group as 1.
			if (UrlHelper.isGroupPageUrl(url))
			{
				sniffcache.setReady(true);
			}
			groupCaches.put(url, sniffcache);
		}
		return sniffcache;
	}

	public SniffCache<SniffingResource> getResourceCache(String url)
	{
		return resourceCaches.get(url);
	}

	public SniffCache<SniffingResource> ensureResourceCache(String url)
	{
		SniffCache<SniffingResource> sniffcache = resourceCaches.get(url);
		if (sniffcache == null)
		{
			sniffcache = new SniffCache<>(url);
			resourceCaches.put(url, sniffcache);
		}
		return sniffcache;
	}

	public void addResource(String url, String title)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Only the title is recorded; an unseen url gets an empty cache created to hold it.
			findOrCreate(url).setTitle(title);
		}
	}

	public void setCurrentUrl(String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			currentUrl = url;
		}
	}

	public void addGroup(String url, SniffingResourceGroup sniffingresourcegroup)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Routing follows the group's page type, not the url. Neither path clears anything, so
			// repeated calls append to the cache.
			if (sniffingresourcegroup.pageType == 1)
			{
				addGroupToCache(false, ensureGroupCache(url), sniffingresourcegroup);
				return;
			} else
			{
				addResourcesToCache(false, ensureResourceCache(url), sniffingresourcegroup);
				return;
			}
		} else
		{
			return;
		}
	}

	/**
	 * Refills the cache for this url from one page and marks it fresh. The group or resource cache is
	 * cleared once before adding.
	 */
	public void addPageResource(String url, SniffingPageResource sniffingpageresource)
	{
		if (TextUtils.isEmpty(url) || sniffingpageresource == null)
		{
			return;
		}
		ArrayList<SniffingResourceGroup> arraylist = sniffingpageresource.groups;
		if (sniffingpageresource.isGrouped)
		{
			SniffCache<SniffingResourceGroup> sniffcache1 = ensureGroupCache(url);
			sniffcache1.clear();
			for (SniffingResourceGroup sniffingresourcegroup1 : arraylist)
			{
				// With clearFirst true, each group's realUrl cache is emptied before it is
				// refilled, so when two groups share a realUrl only the last group's resources
				// remain there.
				addGroupToCache(true, sniffcache1, sniffingresourcegroup1);
			}

			sniffcache1.stale = false;
			return;
		} else
		{
			SniffCache<SniffingResource> sniffcache = ensureResourceCache(url);
			sniffcache.clear();
			for (SniffingResourceGroup sniffingresourcegroup : arraylist)
			{
				// Groups are flattened here: all resources land in the page url's one resource
				// cache, so groups of 2 and 3 resources leave 5 items.
				addResourcesToCache(false, sniffcache, sniffingresourcegroup);
			}
			sniffcache.stale = false;
			return;
		}
	}

	public void addPageResources(String url, List<SniffingPageResource> list)
	{
		if (TextUtils.isEmpty(url) || list == null || list.size() <= 0)
		{
			return;
		}
		// Only the first page decides whether the group or resource cache is cleared. Later pages
		// append to it instead of wiping it.
		if (list.get(0).isGrouped)
		{
			ensureGroupCache(url).clear();
		} else
		{
			ensureResourceCache(url).clear();
		}
		for (SniffingPageResource sniffingpageresource : list)
		{
			ArrayList<SniffingResourceGroup> arraylist = sniffingpageresource.groups;
			// Each page is routed by its own flag, so a mixed list fills both caches, while only
			// the kind named by the first page was cleared.
			if (sniffingpageresource.isGrouped)
			{
				SniffCache<SniffingResourceGroup> sniffcache1 = ensureGroupCache(url);
				for (SniffingResourceGroup sniffingresourcegroup2 : arraylist)
				{
					addGroupToCache(true, sniffcache1, sniffingresourcegroup2);
				}
				sniffcache1.stale = false;
			} else
			{
				SniffCache<SniffingResource> sniffcache = ensureResourceCache(url);
				for (SniffingResourceGroup sniffingresourcegroup1 : arraylist)
				{
					addResourcesToCache(false, sniffcache, sniffingresourcegroup1);
				}
				sniffcache.stale = false;
			}
		}
	}

	/**
	 * Groups with no resources are skipped and never counted. clearFirst clears the group's own resource
	 * cache before it is refilled.
	 */
	private void addGroupToCache(boolean clearFirst, SniffCache<SniffingResourceGroup> sniffcache, SniffingResourceGroup sniffingresourcegroup)
	{
		ArrayList<SniffingResource> arraylist = sniffingresourcegroup.resources;
		if (arraylist == null || arraylist.isEmpty())
		{
			return;
		}
		sniffcache.add(sniffingresourcegroup);
		if (arraylist != null && !arraylist.isEmpty())
		{
			// The group's resources are also cached under the group's own url
			SniffCache<SniffingResource> sniffcache1 = ensureResourceCache(sniffingresourcegroup.realUrl);
			if (clearFirst)
			{
				sniffcache1.clear();
			}
			sniffcache1.addAll(arraylist);
		}
		XLLog.d("SniffUiHelper", (new StringBuilder()).append("urlStatus group size").append(sniffcache.getItems().size()).toString());
	}

	/**
	 * A null or empty resource list leaves the cache untouched, even when clearFirst asks for a clear.
	 */
	private void addResourcesToCache(boolean clearFirst, SniffCache<SniffingResource> sniffcache, SniffingResourceGroup sniffingresourcegroup)
	{
		ArrayList<SniffingResource> arraylist = sniffingresourcegroup.resources;
		if (arraylist == null || arraylist.isEmpty())
		{
			return;
		}
		// Every call shown passes false, so resources are always appended.
		if (clearFirst)
		{
			sniffcache.clear();
		}
		sniffcache.addAll(arraylist);
	}

	public String getCurrentUrl()
	{
		return currentUrl;
	}

	public void remove(String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Resource caches filed under group realUrls are kept.
			groupCaches.remove(url);
			resourceCaches.remove(url);
		}
	}

	private static SniffCacheManager instance;
	boolean enabled;
	private Map<String, SniffCache<SniffingResourceGroup>> groupCaches;
	private Map<String, SniffCache<SniffingResource>> resourceCaches;
	private String currentUrl;

}
