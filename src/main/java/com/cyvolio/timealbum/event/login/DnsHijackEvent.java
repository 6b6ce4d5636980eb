/*
 * Event carrying one integer type code in a public field.
 */
package com.cyvolio.timealbum.event.login;

import com.cyvolio.timealbum.event.BaseEvent;

public class DnsHijackEvent extends BaseEvent {

    public int mType;

    public DnsHijackEvent(int pType) {
        mType = pType;
    }
}
