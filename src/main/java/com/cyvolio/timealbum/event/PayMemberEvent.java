/*
 * Result of a member payment call: error code, description, user data and task id.
 */
package com.cyvolio.timealbum.event;

public class PayMemberEvent{
	public int errorCode;
	public Object userData;
	public String errorDesc;
	public int taskId;

	public PayMemberEvent(int error, Object data, String desc, int t_Id) {
		errorCode = error;
		userData = data;
		errorDesc = desc;
		taskId = t_Id;
	}


}
