/*
 * Callback that receives one or more URLs to enqueue for download.
 */
package com.cyvolio.sniffer;

public interface SnifferListener {
    void enqueueDownload(String... url);
}
