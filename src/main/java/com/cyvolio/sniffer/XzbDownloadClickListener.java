/*
 * Dialog button handler with two paths. When AndroidConfig reports the XZB app installed, it
 * launches that app's intent with the selected URLs, notifies the callback and reports a download
 * event. Otherwise it opens a fixed site in a browser and reports that event instead.
 */
package com.cyvolio.sniffer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvolio.sniffer.util.AndroidConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class XzbDownloadClickListener implements DialogInterface.OnClickListener {
	final SnifferManager owner;
	final String[] urls;
	final Context context;
	final SnifferManager.ClipboardCallback callback;

	XzbDownloadClickListener(SnifferManager instance, String[] urls, Context context,
			SnifferManager.ClipboardCallback callback) {
		owner = instance;
		this.urls = urls;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (AndroidConfig.isInstalledXZB()) {
			Intent intent = AndroidConfig.getXZBIntent();
			// The URLs go as a String array extra under the key "urls", which is where a receiver
			// reads them from.
			intent.putExtra("urls", urls);
			context.startActivity(intent);
			// Only the callback passed to this handler is notified, not SnifferManager.callback,
			// and it is skipped entirely when the app is absent.
			if (null != callback) {
				callback.onResourcesSelected(urls);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("DOWNLOAD_URLS", Arrays.toString(urls));
			SnifferManager.getInstance().reportEvent("SNIFFER_DOWNLOAD_VIA_XZB", map);
		} else {
			// Not available locally: open the official website in the browser instead
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://official-site.example");
			intent.setData(content_url);
			// Names the stock browser activity when it is present, otherwise lets the system choose a
			// handler.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				// Clearing the component leaves an implicit VIEW intent, which the system resolves
				// to any app that handles the URL.
				intent.setComponent(null);
			}
			context.startActivity(intent);
			Map<String, String> map = new HashMap<String, String>();
			map.put("XZB_SITE", "http://official-site.example");
			SnifferManager.getInstance().reportEvent("EVENT_SNIFFER_OPEN_OFFICIAL_WEBSITE", map);
		}
	}
}
