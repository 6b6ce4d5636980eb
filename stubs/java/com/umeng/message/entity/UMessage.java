/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): the app reads the
 * custom field, the text the sender put in.
 */
package com.umeng.message.entity;

public class UMessage {
	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
