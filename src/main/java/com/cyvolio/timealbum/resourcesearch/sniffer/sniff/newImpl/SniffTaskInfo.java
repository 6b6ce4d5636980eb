/*
 * Mutable record of one sniff task: its url, position, title and batch flag, the page resources
 * collected so far, and a queue of string entries. The full constructor takes a snapshot of the
 * keyword cache's total and keywords at creation time. pollUrl then hands entries out front-first,
 * one per call. addResource collects results, and getResourceCount totals them by group.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.timealbum.resourcesearch.sniffer.SniffKeywordCache;

import java.util.ArrayList;
import java.util.List;

public class SniffTaskInfo {
    private String url;
    private int position;
    private List<SniffingPageResource> resources = new ArrayList<>();
    private int count;
    private boolean batch;
    private String title;
    private List<String> urls = new ArrayList<>();

    /**
     * Used by the no-argument create(). url and title stay null, position and count are zero, and
     * both lists start empty.
     */
    private SniffTaskInfo(){

    }

    private SniffTaskInfo(String url,int position,String title,boolean batch){
        this.url = url;
        this.position = position;
        // count is read from the cache once here and does not follow later changes to the cache.
        this.count = SniffKeywordCache.getInstance().getTotal();
        this.batch = batch;
        this.title = title;

        // A single-space entry is always queued first, ahead of the cached keywords, so the first
        // pollUrl on such an instance returns " ".
        urls.add(" ");
        if (SniffKeywordCache.getInstance().getKeywords().size()>0){
            urls.addAll(SniffKeywordCache.getInstance().getKeywords());
        }
    }

    public static SniffTaskInfo create(){
        return new SniffTaskInfo();
    }

    public static SniffTaskInfo create(String url,int position,String title,boolean batch){
        return new SniffTaskInfo(url,position,title,batch);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Sums the group counts across all collected page resources. For example, two pages with 3 and
     * 4 groups give 7.
     */
    public int getResourceCount() {
        int total = 0;
        if (resources != null) {
            for (SniffingPageResource res :
                    resources) {
                total += res.groups.size();
            }
        }
        return total;
    }

    public int getCount() {
        return count;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addResource(SniffingPageResource resource) {
        resources.add(resource);
    }

    public List<SniffingPageResource> getResources(){
        return resources;
    }

    /**
     * Removes and returns the head entry, or returns null once the list is empty. With cached
     * keywords "a" and "b", successive calls return " ", "a", "b", then null.
     */
    public String pollUrl() {
        String temp = null;

        if (urls != null && urls.size() > 0) {
            temp = urls.get(0);
            urls.remove(0);
        }
        return temp;
    }

    /**
     * Returns the list itself, so any change a caller makes alters what pollUrl hands out.
     */
    public List<String> getUrls(){
        return urls;
    }
}
