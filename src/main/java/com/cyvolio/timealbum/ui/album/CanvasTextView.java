/*
 * Draws a file name over at most two lines with one shared paint, shortening the middle of the
 * second line with dots while keeping the end of the name. setText splits off the suffix and
 * measures it once. onDraw then fits the first line to the view width and fits the rest around
 * that suffix. setText must run before the first draw, since onDraw reads the text's length.
 */
package com.cyvolio.timealbum.ui.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;

public class CanvasTextView extends View {
	private Paint paint;
	private int spaceBwt = DimenUtil.dpToPx(3);
	private Rect mBound = new Rect();
	private String text;
	private String suffix = "";
	private int suffixWidth = 0;
	private int dotsWidth = 0;
	private static final String DOTS = "...";

	public CanvasTextView(Context context) {
		this(context, null);
	}

	public CanvasTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CanvasTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
    
	private void init(){
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.video_name_text));  //定义画笔颜色
		paint.setTextSize(DimenUtil.dpToPx(getContext(), 13));   //定义字体大小
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); //Paint 抗锯齿
		dotsWidth = getStringWidth(DOTS);
	}
	
	public void setText(String str) {
		text = str;
		suffix = "";
		suffixWidth = 0;
		if (text != null) {
			// The suffix starts one character before the last dot, e.g. "holiday_clip.mp4" keeps
			// "p.mp4"; a dot at index 0 or 1 gives no suffix.
			int p = text.lastIndexOf(".");
			if (p != -1 && p > 1) {
				suffix = text.substring(p - 1);
				suffixWidth = getStringWidth(suffix);
			}
		} else {
			text = "";
		}
		invalidate();
	}
  
	protected void onDraw(Canvas canvas){
		int mWidth = getWidth();
		// 第一行长度先设为25个字符,宽度不足时继续添加,超出时逐个减少
		int p = 25;
		int q = text.length();
		String first = "";
		String second = "";
		if (text.length() > p) {
			first = text.substring(0, p);
		} else {
			first = text;
			p = text.length();
		}
		while (getStringWidth(first) < mWidth && p < text.length()) {
			p ++;
			first = text.substring(0, p);
		}
		while (getStringWidth(first) > mWidth) {
			p --;
			first = text.substring(0, p);
		}
		canvas.drawText(first, 0, getStringHeight(first), paint);
		// 小于文字长度则可以绘制第二行，否则不需要
		if (p < text.length()) {
			// If the remainder is longer than the suffix, the middle part is trimmed one character
			// at a time until it, the dots and the suffix fit, and dots are added only when
			// something was cut. Otherwise the remainder lies inside the suffix and is drawn
			// whole.
			if (p < text.length() - suffix.length()) {
				q = text.length() - suffix.length();
				second = text.substring(p, q);

				while (getStringWidth(second) + dotsWidth + suffixWidth > mWidth) {
					q --;
					second = text.substring(p, q);
				}
				if (q < text.length() - suffix.length()) {
					second += DOTS + suffix;
				} else {
					second += suffix;
				}
			} else {
				second = text.substring(p, q);
			}
			// Baselines sit at one and two text heights, with 3 dp between the lines.
			canvas.drawText(second, 0, getStringHeight(second) * 2 + spaceBwt, paint);
		}
	}

	private int getStringWidth(String str) {
		return (int) paint.measureText(str);
	}

	private int getStringHeight(String str) {
		return (int)paint.getTextSize() + 1;
	}

}
