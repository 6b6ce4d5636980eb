/*
 * Result of a member price query. It does not extend BaseEvent, and the price is untyped.
 */
package com.cyvolio.timealbum.event;

public class PayMemberGetPriceEvent{
	public int errorCode;
	public Object price;
	public Object userData;
	public String errorDesc;
	public int taskId;

	public PayMemberGetPriceEvent(int error, Object p, Object data, String desc, int t_Id) {
		errorCode = error;
		price = p;
		userData = data;
		errorDesc = desc;
		taskId = t_Id;
	}

}
