/*
 * A string set that its constructor fills with six entries, kept in insertion order.
 */
package com.cyvolio.sniffer;

import java.util.LinkedHashSet;

final class DefaultSiteSuffixSet extends LinkedHashSet<String> {

    DefaultSiteSuffixSet() {
        // Iteration returns entries in the order of these add calls.
        add("迅雷下载");
        add("thunder");
        add("magnet");
        add("mp4");
        add("ftp");
        add("ed2k");
    }

}
