/*
 * Tracks one guide dialog at a time. The show methods build a dialog on the context given to init
 * and show it, and the dialogs report their own show and close back, keeping the current reference
 * in step.
 */
package com.cyvolio.timealbum.ui.guide;

import android.app.Activity;
import android.content.Context;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;

/**
 * 向导对话框管理器
 * 
 */
public class GuideDialogManager implements XLDeviceManager.XLDeviceMgrListener
{
	private static GuideDialogManager mInstance = null;

	public static GuideDialogManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new GuideDialogManager();
		}
		return mInstance;
	}

	private Context mContext = null;
	private GuideDialogBase mCurrentDialogFragment = null; // 当前的Dialog

	public void init(Activity context)
	{
		// Must be called before any show method, since every guide dialog is created on this
		// context.
		mContext = context;
	}

	public void showDeviceConnGuide()
	{
		if (mCurrentDialogFragment != null){
			// If a guide of the same kind is already current, nothing happens; a different guide
			// is dismissed first and then replaced.
			if (mCurrentDialogFragment instanceof GuideDeviceConnDialog) return;
			mCurrentDialogFragment.dismiss();
		}

		mCurrentDialogFragment = GuideDeviceConnDialog.newInstance(mContext);
		mCurrentDialogFragment.show();
	}

	public void showNotInsertDiskGuide(int type)
	{
		if (mCurrentDialogFragment != null)	{
			if (mCurrentDialogFragment instanceof NotInsertDiskDialog) return;
			mCurrentDialogFragment.dismiss();
		}

		mCurrentDialogFragment = NotInsertDiskDialog.newInstance(mContext,type);
		mCurrentDialogFragment.show();
	}

	public void showDiskUpdateGuideDialog(boolean bForce, String title, String content)
	{
		// Creates the dialog with bus type 1 and replaces the current reference without checking
		// or dismissing any dialog already open.
		mCurrentDialogFragment = UpdateDiskDialog.newInstance(mContext, bForce,1, title, content);
		mCurrentDialogFragment.show();
	}

	public void onGuideDialogShow(GuideDialogBase dialog)
	{
		mCurrentDialogFragment = dialog;
	}

	public void onGuideDialogClose(GuideDialogBase dialog)
	{
		// Clears only when the closing dialog is the current one, so a late close from a replaced
		// dialog does not wipe out its successor.
		if (mCurrentDialogFragment == dialog)
		{
			mCurrentDialogFragment = null;
		}
	}

	@Override
	public boolean onDeviceStatusChanged(XLDevice dev, long oldStatus, long newStatus) {
		return false;
	}

	@Override
	public boolean onDeviceChanged(XLDevice oldDev, XLDevice newDev) {
		return false;
	}
}
