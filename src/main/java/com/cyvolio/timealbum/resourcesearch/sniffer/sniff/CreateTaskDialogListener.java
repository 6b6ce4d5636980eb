/*
 * Positive-button handler for the download confirmation: it dismisses the dialog, shows a
 * creating-task loading message and asks the remote download manager to create a URL task for the
 * stored url on the current device.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class CreateTaskDialogListener implements android.content.DialogInterface.OnClickListener
{

	CreateTaskDialogListener(DownloadConfirmDialogTask dialogtask)
	{
		this.dialogTask = dialogtask;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int which)
	{
		dialoginterface.dismiss();
		dialogTask.activity.flyAnimating = false;
		dialogTask.activity.showLoading(dialogTask.activity.getString(R.string.str_creatingtask), true);
		// The one url goes into a one-element task array, and the returned cookie replaces
		// whatever the activity held before.
		RemoteDownloadManger.UrlTaskInfo urltaskinfo = new RemoteDownloadManger.UrlTaskInfo();
		urltaskinfo.url = dialogTask.url;
		dialogTask.activity.batchTaskCookie = RemoteDownloadManger.getInstance().createUrlTasks(dialogTask.activity, XZBDeviceManager.getInstance().getCurrentDevice(), new RemoteDownloadManger.UrlTaskInfo[] {
			urltaskinfo
		}, true, "\u55C5\u63A2");
	}

	final DownloadConfirmDialogTask dialogTask;
}
