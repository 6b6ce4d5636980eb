/*
 * Result event that carries only cookie, error code and user data, with an empty message.
 */
package com.cyvolio.timealbum.event;

// 保存带有用户数据的事件
public class UserDataEvent extends ResultEvent{

	public UserDataEvent(int cookie, int errorCode, Object userData) {
		super(cookie, errorCode, "", userData);
	}
}
