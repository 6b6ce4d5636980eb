/*
 * Event for a network change, holding a CHANGE_TYPE value and a NET_STATUS value.
 */
package com.cyvolio.timealbum.event;

/**
 * 网络状态发生变化
 * 
 *
 */
public class NetChangeEvent extends BaseEvent {
	/**
	 * 变化类型
	 */
	public interface CHANGE_TYPE{
		public static final int DUPLICATED = 0;
		public static final int NO_DUPLICATED = 1;
	}
	public interface NET_STATUS{
		public static final int WIFI = 1;
		public static final int MOBILE = 2;
		public static final int NONE = 3;
	}
	/**
	 * These fields are package-private, so code outside the package reads them only through the
	 * getters.
	 */
	int changeType;
	int currentState;

	public int getChangeType() {
		return changeType;
	}

	public int getCurrentState() {
		return currentState;
	}

	public NetChangeEvent(int changeType,int currentState) {
		super();
		this.changeType = changeType;
		this.currentState = currentState;
	}
	
	

}
