/*
 * Click handler for the disk-detected list dialog: whichever button is pressed, it sets the
 * device's scene mode to 0 and dismisses the dialog.
 */
package com.cyvolio.timealbum.ui;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;

class DiskAttachClickListener implements DialogInterface.OnClickListener{
	final TABaseActivity activity;
	final XLDevice device;
	
	DiskAttachClickListener(TABaseActivity activity,XLDevice device){
		this.activity = activity;
		this.device =device;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		device.setSceneMode(0);
		dialog.dismiss();
	}
}
