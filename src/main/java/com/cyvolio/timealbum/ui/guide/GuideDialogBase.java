/*
 * Base for guide dialogs: it blocks closing by an outside touch and makes the dialog its own show,
 * cancel and dismiss listener, reporting each event to GuideDialogManager so the manager can track
 * which guide dialog is open.
 */
package com.cyvolio.timealbum.ui.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 向导对话框基类
 * 
 */
public class GuideDialogBase extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{

	public GuideDialogBase(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setCanceledOnTouchOutside(false);

		// Subclass overrides of these callbacks take effect because the registered listener is
		// this object.
		setOnShowListener(this);
		setOnDismissListener(this);
		setOnCancelListener(this);
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		GuideDialogManager.getInstance().onGuideDialogShow(this);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		GuideDialogManager.getInstance().onGuideDialogClose(this);

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		GuideDialogManager.getInstance().onGuideDialogClose(this);
	}
}
