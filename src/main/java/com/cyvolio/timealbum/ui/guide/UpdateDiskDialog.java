/*
 * Disk update notice: newInstance stores whether the update is forced, a bus type, a title and
 * body text, and onCreate shows either the forced or the prompt panel and fills in the text.
 */
package com.cyvolio.timealbum.ui.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class UpdateDiskDialog extends GuideDialogBase
{

	public UpdateDiskDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public static UpdateDiskDialog newInstance(Context context, boolean isForceUpdate, int busType, String title,
			String content)
	{
		UpdateDiskDialog dlg = new UpdateDiskDialog(context, R.style.custom_shape_dialog);
		// Fields are set before show, so onCreate, which runs on first show, sees them.
		dlg.mIsForceUpdate = isForceUpdate;
		dlg.mBusType = busType;
		dlg.mTitle = title;
		dlg.mContent = content;
		return dlg;
	}


	/**
	 * False by default, so a dialog built directly with the constructor shows the prompt panel.
	 */
	private boolean mIsForceUpdate = false;
	private int mBusType = 0;
	private String mTitle = "";
	private String mContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_updatedisk_dialog);
		
		View promptView = findViewById(R.id.prompt_update); // 提示升级
		View forceView = findViewById(R.id.force_update); // 强制升级
		// Exactly one of the two panels ends up visible.
		if (mIsForceUpdate)
		{
			promptView.setVisibility(View.GONE);
			forceView.setVisibility(View.VISIBLE);
		} else
		{
			promptView.setVisibility(View.VISIBLE);
			forceView.setVisibility(View.GONE);
		}
		

		TextView titleView = (TextView) findViewById(R.id.guide_update_title);
		titleView.setText(mTitle);

		TextView contentView = (TextView) findViewById(R.id.guide_update_text);
		contentView.setText(mContent);


	}

	/**
	 * These three overrides repeat the base-class reporting to GuideDialogManager without calling
	 * super.
	 */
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
