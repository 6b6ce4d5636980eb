/*
 * Holds two result codes, both -1 until set, and a command name.
 */
package com.cyvolio.timealbum.net;

public class ResponseData {
	public int ret = -1;
	public int rtn = -1;
	public String command;
	public ResponseData() {
	}
}
