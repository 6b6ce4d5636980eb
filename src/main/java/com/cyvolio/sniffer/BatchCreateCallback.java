/*
 * Batch callback used by createSelected: with debug mode on it records every handled URL as
 * created, then leaves select mode and redraws.
 */
package com.cyvolio.sniffer;

import java.util.Arrays;

class BatchCreateCallback implements SnifferManager.ClipboardCallback {

	final VideoResultAdapter owner;

	BatchCreateCallback(VideoResultAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onResourcesSelected(String...urls) {
		 if (DebugFlags.debugEnabled) {
			 owner.createdUrls.addAll(Arrays.asList(urls));
		 }
		 owner.exitSelectMode();
	}
}
