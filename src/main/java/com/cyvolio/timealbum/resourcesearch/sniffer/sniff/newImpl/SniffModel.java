/*
 * Backend the presenter drives: sniff a URL for a task, cancel, map keywords and URLs.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

public interface SniffModel {
    void sniff(String url, SniffTaskInfo sniffInfo);
    String getSearchUrl(String keyword);
    void cancel();
    String getKeyword(String url);
}
