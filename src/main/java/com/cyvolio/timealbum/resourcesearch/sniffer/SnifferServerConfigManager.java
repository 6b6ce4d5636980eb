/*
 * Holds one shared copy of the keyword suffixes and the resource count that
 * KeyWordkSuffixConfigTask fetches. initSnifferKeyWordConfigFromServer starts that task, and its
 * success callback overwrites both values. On failure the earlier values stay as they were. The
 * getter returns the live list, so callers see later refreshes through the same reference.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import java.util.ArrayList;
import java.util.List;

public class SnifferServerConfigManager
{
	private static SnifferServerConfigManager instance = new SnifferServerConfigManager();
	public static SnifferServerConfigManager getInstance(){
		return instance;
	}
	
	List<String> mSniffKeyWordSuffix = new ArrayList<String>();
	int          mResourceCount = 0;
	public void initSnifferKeyWordConfigFromServer(){
		KeyWordkSuffixConfigTask.KeyWordSuffixConfigListener listener = 
				new KeyWordkSuffixConfigTask.KeyWordSuffixConfigListener() {
					@Override
					public void getKeyWordSuffixSuccess(
							List<String> response, int ResourceCount) {
						// Clearing first makes each success replace the suffix list rather than
						// add to it, so a repeated refresh does not pile up duplicates.
						mSniffKeyWordSuffix.clear();
						mSniffKeyWordSuffix.addAll(response);
						mResourceCount = ResourceCount;
					}
					@Override
					public void getKeyWordSuffixFail(String errorMsg) {}
		        };
	    new KeyWordkSuffixConfigTask(listener).execute();
	}
	public List<String> getSniffKeyWordSuffix(){
		return mSniffKeyWordSuffix;
	}
	public int getResourceCount(){
		return mResourceCount;
	}
}
