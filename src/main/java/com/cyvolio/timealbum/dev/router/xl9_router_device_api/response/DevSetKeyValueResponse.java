package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

/**
 * Reply of dlna setvalue; it has the fields of the getvalue reply.
 */
public class DevSetKeyValueResponse extends DevGetKeyValueResponse {
}
