/*
 * Event for a switch of the current device or a change in its status or space.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * <pre>
 * Description: 当前设备切换, 或当前设备状态/空间发生变化
 *
 * </pre>
 */
public class CurrentDeviceChangeEvent extends BaseEvent {

	public interface ChangeType {
		int DEV_CHANGE = 1;
		int STATUS_CHANGE = 2;

	}

	/**
	 * Holds a ChangeType value.
	 */
	public final int mChangeType;
	public final long mStatus;
	public long mTotalSpace;
	public long mUsedSpace;

	public CurrentDeviceChangeEvent(int type, long status, long totalSpace,
			long usedSpace) {
		mChangeType = type;
		mStatus = status;
		mTotalSpace = totalSpace;
		mUsedSpace = usedSpace;
	}

	@Override
	public String toString() {
		// Serializes the public fields to JSON with Gson.
		return GsonProvider.getInstance().getGson().toJson(this);
	}
	
}
