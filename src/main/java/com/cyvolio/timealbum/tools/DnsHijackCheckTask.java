package com.cyvolio.timealbum.tools;

import com.cyvolio.timealbum.event.value.ValueEvent;

import de.greenrobot.event.EventBus;

/**
 * Checks the primary domain, then the backup one, off the main thread. Nothing changes while the
 * primary answers; otherwise DnsHijackUtil gets 1 (use the backup domain) or 2 (use the fixed
 * addresses).
 */
class DnsHijackCheckTask implements Runnable {
	final DnsHijackUtil util;

	DnsHijackCheckTask(DnsHijackUtil util) {
		this.util = util;
	}

	@Override
	public void run() {
		if (util.detectMainDomainName()) {
			return;
		}
		EventBus.getDefault().post(new ValueEvent(util.detectBackDomainName() ? 1 : 2));
	}
}
