/*
 * Insertion-ordered string set preloaded with six fixed sniffing keywords; iteration follows the
 * order they were added.
 */
package com.cyvolio.sniffer;

import java.util.LinkedHashSet;

/**
 * 嗅探关键字
 */
final class SnifferKeywordSet extends LinkedHashSet<String> {
	SnifferKeywordSet() {
		super();
		add("迅雷下载");
		add("thunder");
		add("magnet");
		add("mp4");
		add("ftp");
		add("ed2k");
	}
}
