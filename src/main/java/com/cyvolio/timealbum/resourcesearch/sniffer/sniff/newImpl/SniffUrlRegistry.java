/*
 * Static list of URL strings that every class referencing it shares.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import java.util.ArrayList;
import java.util.List;

public class SniffUrlRegistry {
    public static final List<String> urls = new ArrayList<>();
}
