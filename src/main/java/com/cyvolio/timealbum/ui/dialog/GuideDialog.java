/*
 * Shows a guide made of one image that changes on each tap, with no way to cancel it by touch
 * outside or the back key. initView inflates the layout, keeps the image view in stepImage and
 * sends taps on the whole content to GuideStepClickListener, which reads and bumps the shared step
 * counter. Only the two-argument and one-argument constructors build the view.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

public class GuideDialog extends BaseDialog {

	public GuideDialog(Context context, int theme) {
		super(context, theme);

		initView();
	}

	public GuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public GuideDialog(Context context) {
		this(context, R.style.SimpleDialog);
	}
	
	/**
	 * Current guide page, starting at 1; GuideStepClickListener increments it before choosing the
	 * next image.
	 */
	int step = 1;
	ImageView stepImage;

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_guide_mainactivity, null);
		
		setContentView(contentView);
		
		stepImage = (ImageView) contentView.findViewById(R.id.iv_step);
		
		contentView.setOnClickListener(new GuideStepClickListener(this));
		
		// Outside touches and the back key do not close the guide, so taps are what advance and
		// finish it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
}
