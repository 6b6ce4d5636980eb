/*
 * Abstract description of a found device: its name, ID, IP and three ports (xctl, HTTP, mps); the
 * ID can only be read here, while the other values can also be set.
 */
package com.cyvolio.timealbum.dev.router.searcher;

public abstract class XLSearchResult {
	public abstract String getName();
	public abstract void setName(String devName);
	public abstract String getID();
	public abstract String getIP();
	public abstract void setIP(String ip);
	public abstract int getXctlPort();
	public abstract int getHttpPort();
	public abstract int getMpsPort();
	public abstract void setXctlPort(int port);
	public abstract void setHttpPort(int port);
	public abstract void setMpsPort(int port);
}
