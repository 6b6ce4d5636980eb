/*
 * Callback that decides, for each sniffed resource, from its page, URL, name and category.
 */
package com.cyvolio.thundersniffer.sniff;

/**
 * 嗅探过滤器
 */
public interface SniffingFilter {
    boolean accept(String pageUrl, String resourceUrl, String resourceName, SniffingResource.Category category);
}
