/*
 * Holds one process-wide vodEnable switch, true by default, reached through a single instance
 * created when the class loads and read or set without any locking.
 */
package com.cyvolio.thundersniffer.sniff;

public class SniffingConfigure {
	private static SniffingConfigure instance = new SniffingConfigure();
	
	public static SniffingConfigure getInstance() {
		return instance;
	}
	
	private boolean vodEnable = true;
	
	private SniffingConfigure() {
	}


	public boolean isVodEnable() {
		return vodEnable;
	}

	public void setVodEnable(boolean vodEnable) {
		this.vodEnable = vodEnable;
	}

}
