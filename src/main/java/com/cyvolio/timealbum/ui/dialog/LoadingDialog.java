/*
 * Loading dialog holding a LoadingView that stays invisible for its first 300 ms and appears
 * afterwards only if the dialog is then showing, so a dialog dismissed sooner never draws it.
 * startLoading and setLoadingMessage pass straight to that view.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.timeline.LoadingView;

public class LoadingDialog extends BaseDialog {
	LoadingView loadingView;

	/**
	 * This constructor skips initView, leaving no content view set and loadingView null.
	 */
	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context) {
		this(context, R.style.LoadingDialog);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_view, null);

		loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
		loadingView.setVisibility(View.INVISIBLE);
		// ShowLoadingViewTask checks isShowing when it runs 300 ms later on the view's message
		// queue.
		loadingView.postDelayed(new ShowLoadingViewTask(this), 300L);
		
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
	}

	public void startLoading() {
		loadingView.startRotation();
	}

	public void setLoadingMessage(String message) {
		loadingView.setMessage(message);
	}
}
