/*
 * Splits a string across two stacked TextViews from this layout, measuring pixel widths with the
 * first TextView's paint against 60% of the screen width. Short text uses one line. Text that fits
 * on two lines is broken at the first line's width. Longer text fills line one, then truncates
 * line two with "..." followed by whatever comes after the last dot. onFinishInflate sets up the
 * paint and width that setText reads, so it must run first.
 */
package com.cyvolio.timealbum.sniffernew.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;

public class CombinationTextView extends LinearLayout {

	private final static String TAG = CombinationTextView.class.getSimpleName();

	private TextView mLineOneTextView;
	private TextView mLineTwoTextView;
	private int mMeasuredWidth;
	private TextPaint mPaint;

	public CombinationTextView(Context context) {
		this(context, null, 0);
	}

	public CombinationTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CombinationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_combinationtv, this, true);
		mLineOneTextView = (TextView) v.findViewById(R.id.tv_lineone);
		mLineTwoTextView = (TextView) v.findViewById(R.id.tv_linetwo);
		mPaint = mLineOneTextView.getPaint();
		// For example, a 1080-pixel screen gives 648 here, which setText turns into a 622-pixel
		// line budget.
		mMeasuredWidth = 6 * DimenUtil.getScreenWidth(getContext()) / 10;

		super.onFinishInflate();
	}

	public void setText(String text) {
		if (text != null) {
			// Per-line budget used by every branch below.
			int measuredWidth = mMeasuredWidth - 26;

			XLLog.e(TAG, "measuredWidth--->" + measuredWidth);

			float width = mPaint.measureText(text);
			// With a budget of 622, text wider than 1224 pixels takes this branch.
			if (width > (measuredWidth * 2) - 20) { // 如果总长度大于TextView的长度，需要分两行显示，且两行都没显示完
				mLineOneTextView.setVisibility(View.VISIBLE);
				mLineTwoTextView.setVisibility(View.VISIBLE);

				int start = 1;
				String lineone;
				// Grows the prefix one character at a time and stops at the first length whose
				// width reaches budget minus 10, so line one ends at or just past that mark.
				do {
					lineone = text.substring(0, start++);
				} while (mPaint.measureText(lineone) < measuredWidth - 10);

				XLLog.e(TAG, "lineone-->" + lineone);

				mLineOneTextView.setText(lineone);

				// The text after the last '.', for example "mp4" from "clip.mp4", or null when
				// there is no dot.
				String suffix = getSuffix(text);
				String remain = text.substring(lineone.length());

				start = 1;
				String linetwo;
				// Line two keeps the tail "..." plus the suffix and grows the leading part of the
				// remainder until it reaches the same width, so the extension stays visible.
				do {
					linetwo = remain.substring(0, start++) + "..." + (suffix == null ? "" : suffix);
				} while (mPaint.measureText(linetwo) < measuredWidth - 10);

				mLineTwoTextView.setText(linetwo);

				XLLog.e(TAG, "linetwo-->" + linetwo);
			} else if (width > measuredWidth - 10) { // 需要分两行显示，且两行能显示完

				mLineOneTextView.setVisibility(View.VISIBLE);
				mLineTwoTextView.setVisibility(View.VISIBLE);

				int start = 1;
				String lineone;
				do {
					lineone = text.substring(0, start++);
				} while (mPaint.measureText(lineone) < measuredWidth - 10);

				mLineOneTextView.setText(lineone);

				// The remainder is known to fit on line two here, so it is shown whole.
				mLineTwoTextView.setText(text.substring(lineone.length()));
			} else { // 如果总长度小于TextView的长度，只需要一行
				mLineOneTextView.setVisibility(View.VISIBLE);
				mLineTwoTextView.setVisibility(View.GONE);

				mLineOneTextView.setText(text);
			}
		}
	}

	/**
	 * Takes everything after the last dot, which is an empty string when the text ends with a dot.
	 */
	private String getSuffix(String str) {
		int lastIndex1 = str.lastIndexOf(".");

		return lastIndex1 == -1 ? null : str.substring(lastIndex1 + 1, str.length());
	}
}
