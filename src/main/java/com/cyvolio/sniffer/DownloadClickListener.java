/*
 * Handles a download-button click by reading the URL that getView stored as the button's tag and,
 * only when that URL is non-blank, asking the adapter to create a task for the bound resource.
 */
package com.cyvolio.sniffer;

import android.view.View;

import com.cyvolio.thundersniffer.sniff.SniffingResource;

class DownloadClickListener implements View.OnClickListener {

	final VideoResultAdapter owner;

	final SniffingResource resource;

	DownloadClickListener(VideoResultAdapter owner, SniffingResource resource) {
		this.owner = owner;
		this.resource = resource;
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		String downloadUrl = tag == null ? null : tag.toString();
		if (downloadUrl != null && !downloadUrl.trim().equals("")) {
			owner.createTask(resource);
		}
	}
}
