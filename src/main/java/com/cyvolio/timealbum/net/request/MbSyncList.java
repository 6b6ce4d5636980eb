/*
 * Request body fields: a peer id, a user id and an integer report type.
 */
package com.cyvolio.timealbum.net.request;

public class MbSyncList {
	public String peerid;
	public String userid;
	public int reporttype;
}
