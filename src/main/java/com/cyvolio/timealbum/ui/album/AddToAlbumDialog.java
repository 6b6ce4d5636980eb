/*
 * Shows a cancelable loading dialog with a frame animation, laid out either as a 120 dp strip at a
 * given vertical offset or as a full-window overlay. setMeasure, setBackgroundColor and setType
 * must be called before the dialog is first shown, because onCreate and findView read them only
 * once. show records a start time. callDismiss closes the dialog at once only after it has been
 * visible for more than two seconds; otherwise it polls every 500 ms through a Handler until that
 * holds. dismiss stops the animation and cancels any pending poll.
 */
package com.cyvolio.timealbum.ui.album;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;

public class AddToAlbumDialog extends BaseDialog {

	private ViewGroup container;
	private ImageView image;
	private AnimationDrawable drawable;
	/**
	 * Set in show and compared against the current time in callDismiss and in r.
	 */
	private long startTime;
	/**
	 * Created lazily by callDismiss; non-null means a poll is pending, and dismiss resets it to
	 * null.
	 */
	private Handler handler = null;
	private int backgroundColor = 0x1A000000;
	private int type = 0; //0:  从xx到xx距离  1：占据整个屏幕
	/**
	 * Vertical window offset in pixels, used only when type is 0.
	 */
	private int y;
	
	public AddToAlbumDialog(Context context, int theme) {
		super(context, theme);
	}

	public AddToAlbumDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AddToAlbumDialog(Context context) {
		this(context, R.style.SimpleDialog);
	}

	public void setMeasure(int y) {
		this.y = y;
	}
	
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_to_album_view);
		findView();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		WindowManager.LayoutParams params = w.getAttributes();
		// Type 0 pins the window to the top-left, so params.y is the strip's distance from the
		// top; any value other than 0 or 1 leaves the window attributes as they were.
		if(type == 0) {
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width =WindowManager.LayoutParams.MATCH_PARENT;
			params.height = DimenUtil.dpToPx(getContext(), 120);
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			params.y = y;
			params.x = 0;
		} else if(type == 1) {
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			// The container is also stretched to -1 (MATCH_PARENT) so that its tinted background
			// covers the whole window.
			ViewGroup.LayoutParams containerParams = container.getLayoutParams();
			containerParams.height = -1;
			containerParams.width = -1;
			container.setLayoutParams(containerParams);
		}
		w.setAttributes(params);
	}
	
	@Override
	public void show() {
		// The clock starts before super.show, so the two-second minimum counts from the show
		// request.
		startTime = System.currentTimeMillis();
		super.show();
		drawable.start();
	}
	
	/**
	 * Returns true only when it dismissed immediately. For example, called 800 ms after show, it
	 * returns false and polls at about 1300, 1800 and 2300 ms, dismissing at the last. The null
	 * check keeps repeated calls from queuing more than one poll.
	 */
	public boolean callDismiss() {
		boolean flag = false;
		if(System.currentTimeMillis() - startTime > 2000) {
			dismiss();
			flag = true;
		} else {
			if(handler == null) {
				handler = new Handler();
				handler.postDelayed(r, 500);
			}
		}
		return flag;
	}

	@Override
	public void dismiss() {
		// Stops the animation, removes any queued r and clears handler, so a later callDismiss can
		// start a fresh poll.
		drawable.stop();
		if(handler != null) {
			handler.removeCallbacks(r);
			handler = null;
		}
		super.dismiss();
	}

	private void findView() {
		container = (ViewGroup) findViewById(R.id.container);
		container.setBackgroundColor(backgroundColor);
		image = (ImageView) findViewById(R.id.loading_image);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		drawable = (AnimationDrawable) image.getBackground();
		drawable.start();
	}
	
	/**
	 * Re-posts itself every 500 ms until more than 2000 ms have passed since show.
	 */
	private Runnable r = new Runnable() {
		
		@Override
		public void run() {
			if(System.currentTimeMillis() - startTime > 2000) {
				dismiss();
			} else {
				handler.postDelayed(r, 500);
			}
		}
	};
	
}
