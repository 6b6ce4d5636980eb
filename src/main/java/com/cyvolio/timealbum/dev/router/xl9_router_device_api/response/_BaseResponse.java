package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

/**
 * Common base of the device's replies.
 */
public class _BaseResponse {
}
