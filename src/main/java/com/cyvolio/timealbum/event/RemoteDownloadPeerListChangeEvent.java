/*
 * Empty BaseEvent subclass; only its type carries meaning to whoever receives it.
 */
package com.cyvolio.timealbum.event;

public class RemoteDownloadPeerListChangeEvent extends BaseEvent {

}
