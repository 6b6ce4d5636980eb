/*
 * Dialog button listener that keeps a context for launching a view intent on
 * UrlConfig.yingbaApkUrl, then writes the guide time preference and dismisses.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvolio.timealbum.helper.AppPreferences;

/**
 * 打开下载链接，并将引导时间置为 -1
 */
final class DownloadDialogListener implements DialogInterface.OnClickListener {
	final Context context;

	DownloadDialogListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(UrlConfig.yingbaApkUrl);
		intent.setData(content_url);
		// No new-task flag is set, so the context should be an Activity; if startActivity throws,
		// the preference write and dismiss below are skipped.
		context.startActivity(intent);
		AppPreferences.getInstance().setYingbaGuideTime(-1);
		dialog.dismiss();
	}
}
