/*
 * Displays a dialog with a title, body text, a background image, a constantly rotating image, a
 * bottom button and a sub-line that cycles through a list of strings. setSwitchTexts copies the
 * strings and starts a java.util.Timer whose TextSwitchTask bumps textIndex every 3000 ms on the
 * timer thread and posts message 0 to TextSwitchHandler, which sets subContentView on the main
 * looper. textIndex, texts, subContentView and handler are package-visible so those helpers share
 * them. onStop cancels the timer and onStart restarts it when texts are set. The bottom button
 * dismisses the dialog until a caller supplies another listener.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;

import java.util.Timer;
import java.util.TimerTask;

public class ImageTextOneButtonDialog extends BaseDialog {

	private ImageView backgroundImageView;
	private ImageView animationImageView;
	private Context context;
	private TextView titleView;
	private TextView contentView;
	private TextView bottomTextView;
	private View bottomButton;
	private DialogInterface.OnClickListener clickListener = null;

	/**
	 * Strings cycled into subContentView; null until setSwitchTexts is called.
	 */
	String[] texts;

	TextView subContentView;

	public ImageTextOneButtonDialog(Context context) {
		super(context, R.style.SimpleDialog);
		this.context = context;
		initView();
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setContentText(String content) {
		contentView.setText(content);
	}

	public void setBackgroundImage(int resId) {
		backgroundImageView.setImageResource(resId);
	}

	public void setAnimationImage(int resId) {
		animationImageView.setImageResource(resId);
	}

	public void setBottomText(String text) {
		bottomTextView.setText(text);
	}

	/**
	 * A null listener keeps the current action. The listener is stored as the button's tag, where
	 * ButtonTagClickListener reads it on each click.
	 */
	public void setButtonClickListener(DialogInterface.OnClickListener listener) {
		if (listener != null) {
			this.clickListener = listener;
			bottomButton.setTag(this.clickListener);
			bottomButton.setOnClickListener(new ButtonTagClickListener(this));
		}
	}

	/**
	 * Index into texts, taken modulo its length when shown; it is incremented before the first
	 * display, so the first text shown is texts[1 % length], e.g. the second of three strings, or
	 * the only one when there is one.
	 */
	int textIndex = 0;

	private Timer timer;

	/**
	 * Replacing an earlier list resets the index to 0 before the new copy is made and the timer
	 * restarted.
	 */
	public void setSwitchTexts(String[] texts) {
		if (this.texts != null) {
			textIndex = 0;
			this.texts = null;
		}
		// The array is copied, so later changes to the caller's array do not affect the cycling; a
		// null argument throws NullPointerException at texts.length.
		this.texts = new String[texts.length];
		System.arraycopy(texts, 0, this.texts, 0, texts.length);
		startSwitchTimer();
	}

	private void startSwitchTimer() {
		// Any running timer is cancelled first, so only one TextSwitchTask fires for this dialog.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TextSwitchTask(this);
		// Delay 0 runs the first switch at once, then every 3000 ms after that.
		timer.schedule(task, 0, 3000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer == null check avoids a second timer when setSwitchTexts already started one
		// before the dialog was shown.
		if (texts != null && timer == null) {
			startSwitchTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling and nulling on stop lets onStart create a fresh Timer, since a cancelled
		// Timer cannot schedule new tasks.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Messages sent from the timer thread are handled on the main looper, so the text change
	 * happens on the UI thread.
	 */
	Handler handler = new TextSwitchHandler(this, Looper.getMainLooper());

	public void initView() {
		LayoutInflater layout = LayoutInflater.from(context);
		View dialogView = layout.inflate(R.layout.imagetext_onebutton_dialog,
				null);
		titleView = (TextView) dialogView.findViewById(R.id.dlg_title);
		contentView = (TextView) dialogView.findViewById(R.id.dlg_content1);
		subContentView = (TextView) dialogView.findViewById(R.id.dlg_content2);
		backgroundImageView = (ImageView) dialogView
				.findViewById(R.id.dlg_image_background);
		animationImageView = (ImageView) dialogView
				.findViewById(R.id.dlg_image_ani);
		bottomButton = dialogView.findViewById(R.id.dlg_bottom_btn);
		bottomTextView = (TextView) dialogView.findViewById(R.id.dlg_bottom_text);
		// clickListener is still null during construction, so the button always starts with
		// DismissClickListener2 as its action.
		if (clickListener == null) {
			setButtonClickListener(new DismissClickListener2(this));
		}
		// The rotation starts during construction, before the dialog is shown.
		startRotation();
		this.setContentView(dialogView);
	}
	/**
	 * Spins animationImageView from 0 to 359 degrees once per second, restarting without end.
	 */
	public void startRotation() {
		// The pivot is given in pixels: the point DimenUtil.dpToPx(15.0F) from the left and from
		// the top of the image.
		RotateAnimation mAnimation = new RotateAnimation(0.0F, +359.0F, 
                DimenUtil.dpToPx(15.0F),DimenUtil.dpToPx(15.0F));  
        mAnimation.setDuration(1000L);  
        mAnimation.setRepeatCount(-1);  
        mAnimation.setRepeatMode(Animation.RESTART);  
        // The AnimationSet shares its LinearInterpolator with the rotation, keeping the speed even
        // through each turn.
        final AnimationSet animation = new AnimationSet(true);  
        animation.setInterpolator(new LinearInterpolator());  
        animation.addAnimation(mAnimation); 
        animationImageView.startAnimation(animation); 
	}

	

}
