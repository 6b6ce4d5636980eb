package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class CreateTaskDialogListener implements android.content.DialogInterface.OnClickListener
{

	CreateTaskDialogListener(DownloadConfirmDialogTask dialogtask)
	{
		this.activity = dialogtask;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		activity.activity.flyAnimating = false;
		activity.activity.showLoading(activity.activity.getString(R.string.str_creatingtask), true);
		RemoteDownloadManger.UrlTaskInfo urltaskinfo = new RemoteDownloadManger.UrlTaskInfo();
		urltaskinfo.url = activity.url;
		// Exactly one task is submitted, and the returned cookie replaces any earlier batch cookie
		// held by the activity.
		activity.activity.batchTaskCookie = RemoteDownloadManger.getInstance().createUrlTasks(activity.activity, XZBDeviceManager.getInstance().getCurrentDevice(), new RemoteDownloadManger.UrlTaskInfo[] {
			urltaskinfo
		}, true, "\u55C5\u63A2");
	}

	final DownloadConfirmDialogTask activity;
}
