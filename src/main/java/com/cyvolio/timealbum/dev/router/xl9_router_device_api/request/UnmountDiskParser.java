/*
 * Rx mapping step that reads the unmount-disk reply with DeviceUmountDiskResponse.fromXml. Any
 * exception is replaced by a RuntimeException with a fixed message and no cause, so the stream
 * ends with an error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceUmountDiskResponse;

import rx.functions.Func1;

final class UnmountDiskParser implements Func1<String, DeviceUmountDiskResponse> {

	/* package */UnmountDiskParser() {

	}

	@Override
	public DeviceUmountDiskResponse call(String content) {
		return parse(content);
	}

	public DeviceUmountDiskResponse parse(String content) {
		try {
			return DeviceUmountDiskResponse.fromXml(content);
		} catch (Exception e) {
			throw new RuntimeException("弹出硬盘返回结果解析失败");
		}
	}
}
