/*
 * Stand-in for the maker's analytics SDK start parameters (com.cyvolio.XLStat.config.InitParams).
 */
package com.cyvolio.XLStat.config;

public class InitParams {
	public String appId;
	public String appKey;
	public String appVersion;
	public String peerId;
	public String channelId;
	public String configPath;
}
