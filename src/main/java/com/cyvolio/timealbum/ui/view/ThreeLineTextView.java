/*
 * Splits a string across up to three stacked TextViews, measuring it with the first line's paint
 * against a width the caller supplies. onFinishInflate inflates the three lines and keeps that
 * paint. setMeasuredWidth has to be called before setText, because setText compares the text's
 * total width against measuredWidth minus 30 to choose one, two or three lines. It then fills the
 * lines one character at a time.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

public class ThreeLineTextView extends LinearLayout {

	private static final String TAG = ThreeLineTextView.class.getSimpleName();

	private TextView firstLine;
	private TextView secondLine;
	private TextView thirdLine;
	private int measuredWidth;
	private TextPaint textPaint;

	public ThreeLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ThreeLineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThreeLineTextView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_threeline_textview, this, true);
		firstLine= ButterKnife.findById(view,R.id.first_line);
		secondLine= ButterKnife.findById(view,R.id.second_line);
		thirdLine= ButterKnife.findById(view,R.id.third_line);

		// Every measurement in setText uses the first line's paint, so it assumes the three lines
		// share its text size and typeface; setText fails if it is called before this runs.
		textPaint = firstLine.getPaint();
		super.onFinishInflate();
	}

	public void setMeasuredWidth(int measuredWidth) {
		this.measuredWidth = measuredWidth;
		XLLog.d(TAG, "onFinishInflate mMeasuredWidth = " + this.measuredWidth);
	}

	public void setText(String text) {
		int curLen = 0;
		// 30px of slack: measuredWidth 330 gives dstWidth 300. If the width was never set,
		// dstWidth is -30 and any text goes to the three-line branch.
		int dstWidth = measuredWidth - 30;

		float textWidth = textPaint.measureText(text);

		XLLog.d(TAG, "setText textWidth = " + textWidth);

		if (textWidth <= dstWidth) {
			// 文字一行显示完全
			firstLine.setVisibility(VISIBLE);
			secondLine.setVisibility(GONE);
			thirdLine.setVisibility(GONE);
			firstLine.setText(text);
		} else if (textWidth <= 2 * dstWidth) {
			// 文字二行显示完全
			firstLine.setVisibility(VISIBLE);
			secondLine.setVisibility(VISIBLE);
			thirdLine.setVisibility(GONE);

			String firstLineText = "";
			StringBuilder sb = new StringBuilder();
			// Characters are added while the line is still narrower than dstWidth, so the line
			// stops only after it reaches or passes that width. Example: dstWidth 300 and
			// characters 40px wide; 7 characters measure 280 and another is added, and 8 measure
			// 320, which stops the loop, so the line holds 8 characters.
			while (textPaint.measureText(firstLineText) < dstWidth
					&& text.length() > curLen) {
				sb.append(text.charAt(curLen));
				firstLineText = sb.toString();
				curLen++;
			}
			firstLine.setText(firstLineText);
			// If nothing is left, the second line is cleared.
			if (text.length() > curLen) {
				// Everything after the first line goes to the second line without being measured.
				String secondLineText = text.substring(curLen);
				secondLine.setText(secondLineText);
			} else {
				secondLine.setText("");
			}
		} else {
			// 文字三行显示完全
			firstLine.setVisibility(VISIBLE);
			secondLine.setVisibility(VISIBLE);
			thirdLine.setVisibility(VISIBLE);

			String firstLineText = "";
			StringBuilder sb = new StringBuilder();
			while (textPaint.measureText(firstLineText) < dstWidth
					&& text.length() > curLen) {
				sb.append(text.charAt(curLen));
				firstLineText = sb.toString();
				curLen++;
			}
			firstLine.setText(firstLineText);

			String secondLineText = "";
			StringBuilder sb1 = new StringBuilder();
			// The second line fills the same way, continuing from where the first line stopped.
			while (textPaint.measureText(secondLineText) < dstWidth
					&& text.length() > curLen) {
				sb1.append(text.charAt(curLen));
				secondLineText = sb1.toString();
				curLen++;
			}
			secondLine.setText(secondLineText);

			// Any remaining text goes to the third line without being measured.
			if (text.length() > curLen) {
				String thirdLineText = text.substring(curLen);
				thirdLine.setText(thirdLineText);
			} else {
				thirdLine.setText("");
			}
		}
	}
}
