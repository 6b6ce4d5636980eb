/*
 * A FrameLayout with fields for three icons and a text label, plus an inflater. Only the inflater
 * is ever set, by the single constructor. initViews, show and hide have empty bodies, and onDraw
 * only calls FrameLayout's drawing.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class KuainiaoSpeedupView extends FrameLayout {

	private static final String TAG = KuainiaoSpeedupView.class.getSimpleName();

	private ImageView speedIcon1;
	private ImageView speedIcon2;
	private ImageView speedIcon3;
	private TextView speedText;

	private LayoutInflater inflater;

	public KuainiaoSpeedupView(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
	}

	private void initViews() {
	}

	public void show() {

	}

	public void hide() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
