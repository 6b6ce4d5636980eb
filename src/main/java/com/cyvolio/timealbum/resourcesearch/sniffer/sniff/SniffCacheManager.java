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

/**
 * Process-wide cache of sniff results keyed by page url, held in two maps: grouped results and
 * flat resources. A url can have entries in both, and getCache prefers the group entry.
 */
public class SniffCacheManager
{

	private SniffCacheManager()
	{
		groupCaches = new HashMap<>();
		resourceCaches = new HashMap<>();
		currentUrl = "";
	}

	/**
	 * Double-checked lazy creation. The lock is taken only while no instance exists yet.
	 */
	public static SniffCacheManager getInstance()
	{
		if (instance == null)
		{
			synchronized (SniffCacheManager.class)
			{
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

	public SniffCache getCache(String s)
	{
		SniffCache<SniffingResourceGroup> sniffcache = getGroupCache(s);
		if (sniffcache == null)
		{
			return getResourceCache(s);
		}
		return sniffcache;
	}

	/**
	 * Reuses an existing cache of either kind. Only when none exists does the url form decide
	 * which map gets a new one.
	 */
	private SniffCache findOrCreate(String s)
	{
		SniffCache sniffcache = getCache(s);
		if (sniffcache == null)
		{
			if (UrlHelper.isGroupPageUrl(s))
			{
				sniffcache = ensureGroupCache(s);
			} else
			{
				sniffcache = ensureResourceCache(s);
			}
		}
		return sniffcache;
	}

	public SniffCache<SniffingResourceGroup> getGroupCache(String s)
	{
		return groupCaches.get(s);
	}

	/**
	 * New caches for group page urls start ready. All others start not ready.
	 */
	public SniffCache<SniffingResourceGroup> ensureGroupCache(String s)
	{
		SniffCache<SniffingResourceGroup> sniffcache = groupCaches.get(s);
		if (sniffcache == null)
		{
			sniffcache = new SniffCache<>(s);
			if (UrlHelper.isGroupPageUrl(s))
			{
				sniffcache.setReady(true);
			}
			groupCaches.put(s, sniffcache);
		}
		return sniffcache;
	}

	public SniffCache<SniffingResource> getResourceCache(String s)
	{
		return resourceCaches.get(s);
	}

	public SniffCache<SniffingResource> ensureResourceCache(String s)
	{
		SniffCache<SniffingResource> sniffcache = resourceCaches.get(s);
		if (sniffcache == null)
		{
			sniffcache = new SniffCache<>(s);
			resourceCaches.put(s, sniffcache);
		}
		return sniffcache;
	}

	public void addResource(String s, String s1)
	{
		if (!TextUtils.isEmpty(s))
		{
			findOrCreate(s).setTitle(s1);
		}
	}

	/**
	 * An empty value is ignored, so the previous url stays current.
	 */
	public void setCurrentUrl(String s)
	{
		if (!TextUtils.isEmpty(s))
		{
			currentUrl = s;
		}
	}

	public void addGroup(String s, SniffingResourceGroup sniffingresourcegroup)
	{
		if (!TextUtils.isEmpty(s))
		{
			// pageType 1 goes to the group map and any other value to the resource map. Existing
			// entries are appended to, not cleared.
			if (sniffingresourcegroup.pageType == 1)
			{
				addGroupToCache(false, ensureGroupCache(s), sniffingresourcegroup);
				return;
			} else
			{
				addResourcesToCache(false, ensureResourceCache(s), sniffingresourcegroup);
				return;
			}
		} else
		{
			return;
		}
	}

	/**
	 * Refills the cache for url s from one page and marks it fresh. The group or resource cache is
	 * cleared once before adding.
	 */
	public void addPageResource(String s, SniffingPageResource sniffingpageresource)
	{
		if (TextUtils.isEmpty(s) || sniffingpageresource == null)
		{
			return;
		}
		ArrayList<SniffingResourceGroup> arraylist = sniffingpageresource.groups;
		if (sniffingpageresource.isGrouped)
		{
			SniffCache<SniffingResourceGroup> sniffcache1 = ensureGroupCache(s);
			sniffcache1.clear();
			for (SniffingResourceGroup sniffingresourcegroup1 : arraylist)
			{
				addGroupToCache(true, sniffcache1, sniffingresourcegroup1);
			}

			sniffcache1.stale = false;
			return;
		} else
		{
			SniffCache<SniffingResource> sniffcache = ensureResourceCache(s);
			sniffcache.clear();
			for (SniffingResourceGroup sniffingresourcegroup : arraylist)
			{
				addResourcesToCache(false, sniffcache, sniffingresourcegroup);
			}
			sniffcache.stale = false;
			return;
		}
	}

	public void addPageResources(String s, List<SniffingPageResource> list)
	{
		if (TextUtils.isEmpty(s) || list == null || list.size() <= 0)
		{
			return;
		}
		// Only the first page decides whether the group or resource cache is cleared. Later pages
		// append to it instead of wiping it.
		if (list.get(0).isGrouped)
		{
			ensureGroupCache(s).clear();
		} else
		{
			ensureResourceCache(s).clear();
		}
		for (SniffingPageResource sniffingpageresource : list)
		{
			ArrayList<SniffingResourceGroup> arraylist = sniffingpageresource.groups;
			if (sniffingpageresource.isGrouped)
			{
				SniffCache<SniffingResourceGroup> sniffcache1 = ensureGroupCache(s);
				for (SniffingResourceGroup sniffingresourcegroup2 : arraylist)
				{
					addGroupToCache(true, sniffcache1, sniffingresourcegroup2);
				}
				sniffcache1.stale = false;
			} else
			{
				SniffCache<SniffingResource> sniffcache = ensureResourceCache(s);
				for (SniffingResourceGroup sniffingresourcegroup1 : arraylist)
				{
					addResourcesToCache(false, sniffcache, sniffingresourcegroup1);
				}
				sniffcache.stale = false;
			}
		}
	}

	/**
	 * Groups with no resources are skipped and never counted. flag clears the group's own resource
	 * cache before it is refilled.
	 */
	private void addGroupToCache(boolean flag, SniffCache<SniffingResourceGroup> sniffcache, SniffingResourceGroup sniffingresourcegroup)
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
			if (flag)
			{
				sniffcache1.clear();
			}
			sniffcache1.addAll(arraylist);
		}
		XLLog.d("SniffUiHelper", (new StringBuilder()).append("urlStatus group size").append(sniffcache.getItems().size()).toString());
	}

	/**
	 * A null or empty resource list leaves the cache untouched, even when flag asks for a clear.
	 */
	private void addResourcesToCache(boolean flag, SniffCache<SniffingResource> sniffcache, SniffingResourceGroup sniffingresourcegroup)
	{
		ArrayList<SniffingResource> arraylist = sniffingresourcegroup.resources;
		if (arraylist == null || arraylist.isEmpty())
		{
			return;
		}
		if (flag)
		{
			sniffcache.clear();
		}
		sniffcache.addAll(arraylist);
	}

	public String getCurrentUrl()
	{
		return currentUrl;
	}

	/**
	 * Drops both caches for this url. Resource caches stored under each group's realUrl are kept.
	 */
	public void remove(String s)
	{
		if (!TextUtils.isEmpty(s))
		{
			groupCaches.remove(s);
			resourceCaches.remove(s);
		}
	}

	private static SniffCacheManager instance;
	boolean enabled;
	private Map<String, SniffCache<SniffingResourceGroup>> groupCaches;
	private Map<String, SniffCache<SniffingResource>> resourceCaches;
	private String currentUrl;

}
