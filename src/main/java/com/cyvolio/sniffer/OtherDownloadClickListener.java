/*
 * Dialog button handler that passes the selected URLs to the callback given for this dialog, then
 * to the static SnifferManager callback if one is set, and reports a SNIFFER_DOWNLOAD_VIA_OTHERS
 * event through the SnifferManager singleton.
 */
package com.cyvolio.sniffer;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class OtherDownloadClickListener implements DialogInterface.OnClickListener {
	final SnifferManager owner;
	final SnifferManager.ClipboardCallback callback;
	final String[] urls;
	final Context context;

	OtherDownloadClickListener(SnifferManager instance, SnifferManager.ClipboardCallback callback, String[] urls,
			Context context) {
		owner = instance;
		this.callback = callback;
		this.urls = urls;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Either callback may be null and is then skipped; if both fields hold the same object, it
		// receives the URLs twice.
		if (null != callback) {
			callback.onResourcesSelected(urls);
		}
		// 如果也设置了全局回调的话，也一并回调吧
		if (null != SnifferManager.callback) {
			SnifferManager.callback.onResourcesSelected(urls);
		}
		Map<String, String> map = new HashMap<String, String>();
		// The logged label is SnifferManager.positiveText when non-empty, otherwise the packaged
		// sniff_optimize_download_via_other string.
		map.put("OTHER", TextUtils.isEmpty(SnifferManager.positiveText) ? context
				.getString(SniffOptimizeResources.String.sniff_optimize_download_via_other) : SnifferManager.positiveText);
		// Arrays.toString gives the form "[a, b]", or "null" for a null array.
		map.put("DOWNLOAD_URLS", Arrays.toString(urls));
		SnifferManager.getInstance().reportEvent("SNIFFER_DOWNLOAD_VIA_OTHERS", map);
	}
}
