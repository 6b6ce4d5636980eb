/*
 * Dialog cancel handler that answers a cancel, such as the back key on a cancelable dialog, by
 * showing the activity's cancel-create confirmation dialog.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

class SniffCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	@Override
	public void onCancel(DialogInterface dialoginterface)
	{
		activity.showCancelCreateDialog();
	}

	SniffCancelListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
