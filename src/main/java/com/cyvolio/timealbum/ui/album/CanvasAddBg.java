/*
 * Custom view that draws a filled, anti-aliased white circle whose center coordinates and radius
 * all come from half the view's width, so it fills a square view and sits at the top of a taller
 * one.
 */
package com.cyvolio.timealbum.ui.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.timealbum.R;

/**
 * 绘制白色实心圆形背景
 */
public class CanvasAddBg extends View{
	Paint paint=new Paint();
	public CanvasAddBg(Context context) {
		this(context, null);
	}

	public CanvasAddBg(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CanvasAddBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas cavas){
		int centerXY=getWidth()/2;
		paint.setColor(getResources().getColor(R.color.white));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); //Paint 抗锯齿
		paint.setStyle(Paint.Style.FILL);
		cavas.drawCircle(centerXY, centerXY,centerXY,paint);
	}

}
