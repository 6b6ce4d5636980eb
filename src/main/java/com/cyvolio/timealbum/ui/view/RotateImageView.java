/*
 * An ImageView that spins without end around its center while it is shown. Each constructor builds
 * one AnimationSet with a 0 to 359 degree rotation that restarts endlessly, a linear interpolator
 * and a 2-second duration. show makes the view visible and starts the set; hide clears the
 * animation and sets the view to GONE. The rotating flag records which of the two was called last.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	AnimationSet animationSet;
	private boolean rotating = false;

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public RotateImageView(Context context) {
		super(context);
		initAnimation();
	}

	private void initAnimation() {
		// A pivot of 0.5 relative to the view on both axes puts the rotation at the view's center.
		RotateAnimation rotateAnim = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setRepeatMode(Animation.RESTART);

		// With shareInterpolator true, the set's linear interpolator drives the rotation, giving a
		// constant turning speed.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(rotateAnim);
		animationSet.setDuration(2000);
	}

	public void setAnimationDuration(long durationMs) {
		animationSet.setDuration(durationMs);
	}

	/**
	 * Calling this directly does not update the rotating flag; only show and hide change it.
	 */
	public void startRotation() {
		startAnimation(animationSet);
	}

	public void stopRotation() {
		clearAnimation();
	}

	public void hide() {
		stopRotation();
		setVisibility(View.GONE);
		rotating = false;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		startRotation();
		rotating = true;
	}

	public boolean isRotating() {
		return rotating;
	}
}
