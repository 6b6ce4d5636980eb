package com.cyvolio.thundersniffer.sniff.sniffer;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

/**
 * What a ThunderSniffer reports, always on the main thread: a search starting (before its page
 * is sniffed), a page's sniffing starting, its progress (0 to 1), each group of resources found
 * (one group per page read), and the end with all groups found.
 */
public interface SnifferListener {

    void onSnifferStartPreSniffing(ThunderSniffer sniffer, Object userData);

    void onSnifferStartSniffing(ThunderSniffer sniffer, Object userData);

    void onSnifferProgress(ThunderSniffer sniffer, float progress, Object userData);

    void onSnifferResourceFound(ThunderSniffer sniffer, SniffingResourceGroup group);

    void onSnifferFinishSniffing(ThunderSniffer sniffer, SniffingPageResource result);
}
