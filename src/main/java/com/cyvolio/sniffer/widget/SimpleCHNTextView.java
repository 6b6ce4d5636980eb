/*
 * A custom view that draws text line by line with its own Paint, wrapping it to the available
 * width and supporting a row limit, extra line spacing, top, bottom or center alignment, and an
 * ellipsis on the last shown row that keeps the text after the final dot. onMeasure drives
 * everything: measureWidth may rewrite mText by inserting line breaks, measureHeight caches the
 * font ascent and descent, and makeRealText turns the result into a drawInfo that onDraw only
 * replays. Setters that affect size call requestLayout, so the row list is rebuilt on the next
 * measure pass.
 */
package com.cyvolio.sniffer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.sniffer.SniffOptimizeResources;

import java.util.ArrayList;

public class SimpleCHNTextView extends View {

	/**
	 * The switch in makeRealText compares these by equality, so CENTER is its own value rather
	 * than TOP and BOTTOM combined, and any other value behaves as TOP.
	 */
	private final static int VERTICAL_TOP = 0x1;
	private final static int VERTICAL_BOTTOM = 0x2;
	private final static int VERTICAL_CENTER = 0x3;

	private Paint mTextPaint;

	private String mText;

	private int mVerticalPosition;

	private int mMaxLine;

	private boolean mEllipsize;

	/**
	 * Paint.ascent() is negative, so subtracting mAscent moves down from a row's top to its
	 * baseline; both metrics are only valid after measureHeight has run.
	 */
	private int mAscent;

	private int mDescent;

	private int mLineSpacingExtra;
	/**
	 * Stays null before the first measure, or when the height is 0 or there is no text; onDraw
	 * then draws nothing.
	 */
	private drawInfo mDrawInfo;

	public SimpleCHNTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabelView();
		// Attributes are read by position in the styleable array: 0 text, 1 color, 2 size, 3
		// ellipsize, 4 line spacing, 5 max lines, 6 vertical position.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				SniffOptimizeResources.Styleable.SniffOptimizeLabelView);
		CharSequence text = ta.getString(0);
		if (text != null)
			setText(text.toString());

		setTextColor(ta.getColor(1, Color.BLACK));
		int textSize = ta.getDimensionPixelOffset(2, 0);
		if (textSize > 0)
			setTextSize(textSize);

		mMaxLine = ta.getInt(5, Integer.MAX_VALUE);
		mEllipsize = ta.getBoolean(3, false);
		mLineSpacingExtra = ta.getDimensionPixelOffset(4, 0);
		mVerticalPosition = ta.getInt(6, VERTICAL_TOP);
		ta.recycle();
	}

	public SimpleCHNTextView(Context context) {
		super(context);
		initLabelView();
		// Without this default mMaxLine would be 0 and makeRealText would produce no rows.
		mMaxLine = Integer.MAX_VALUE;
	}

	private final void initLabelView() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		// 16 scaled by density, so 16dp until setTextSize supplies a raw pixel value.
		mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
		mTextPaint.setColor(Color.BLACK);
	}

	public void setText(String text) {
		mText = text;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int textsize) {
		mTextPaint.setTextSize(textsize);
		requestLayout();
		invalidate();
	}

	/**
	 * Color does not change the size, so only a redraw is needed.
	 */
	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setMaxLine(int maxLine) {
		mMaxLine = maxLine;
		requestLayout();
		invalidate();
	}

	public void setEllipsize(boolean flag) {
		mEllipsize = flag;
		requestLayout();
		invalidate();
	}

	public void setLineSpacingExtra(int space) {
		mLineSpacingExtra = space;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Order matters: width may rewrap mText and set the row count, and measureHeight sets
		// mAscent and mDescent, which makeRealText reads.
		measureWidthInfo widthMeasure = measureWidth(widthMeasureSpec);
		int textWidth = widthMeasure.mMeasureWidth;

		int textNeedRows = widthMeasure.mNeedRows;
		int textHeight = measureHeight(textNeedRows, heightMeasureSpec);
		mDrawInfo = makeRealText(textWidth, textHeight);
		setMeasuredDimension(textWidth, textHeight);
	}

	private drawInfo makeRealText(int w, int h) {
		if (h == 0 || mText == null) {
			return null;
		}
		drawInfo info = new drawInfo();
		ArrayList<String> list = new ArrayList<String>();

		String s1 = mText;
		// Rows come from line breaks, including those inserted by createAdapterText.
		String[] split = s1.split("\n");
		int textNeedRows = split.length;
		// The suffix is taken from the whole text, not from the row being shortened.
		String text = getSuffix(s1);

		int needDrawMaxLine = mMaxLine < textNeedRows ? mMaxLine
				: textNeedRows;
		// Block height is rows times line height plus spacing between rows; e.g. 3 rows, line
		// height 20, spacing 4 gives 68.
		int textHeight = (-mAscent + mDescent) * needDrawMaxLine + mLineSpacingExtra * (needDrawMaxLine - 1);
		int fistY;
		switch (mVerticalPosition) {
		case VERTICAL_BOTTOM:
			// fistY is the first row's baseline. For center with h=100, no padding, textHeight 40
			// and ascent -12: 30 + 12 = 42.
			fistY = h - textHeight - getPaddingBottom() - mAscent;
			break;
		case VERTICAL_CENTER:
			fistY = getPaddingTop()
					+ (h - getPaddingBottom() - getPaddingTop() - textHeight)
					/ 2 - mAscent;
			break;
		case VERTICAL_TOP:
		default:
			fistY = getPaddingTop() - mAscent;
			break;
		}
		

		for (int i = 1; i <= needDrawMaxLine; i++) {
			String s = split[i - 1];
			// Only the last shown row is shortened, and only when rows were cut off by the limit.
			if (mEllipsize && (i == needDrawMaxLine) && (i < textNeedRows)) {
				s = createEllipsizeText(w, s, text == null ? text : text
						.replace("\n", ""));
			}
			list.add(s);
		}

		info.mDrawList = list;
		info.fistY = fistY;
		info.lastRowIndex = needDrawMaxLine;
		return info;
	}

	private measureWidthInfo measureWidth(int measureSpec) {
		int result = 0;
		int textNeedRows = mText == null ? 1 : mText.split("\n").length;
		measureWidthInfo info = new measureWidthInfo();
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int textWidth = 0;
		if (mText != null) {
			// Width of the whole text as one unbroken line, so any text wider than the spec gets
			// wrapped below.
			textWidth = (int) mTextPaint.measureText(mText) + getPaddingLeft()
					+ getPaddingRight();
		}

		// With UNSPECIFIED neither branch runs and the width stays 0.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(textWidth, specSize);
		}
		if (textWidth > specSize) {
			// Existing line breaks are dropped before rewrapping, and the wrapped text replaces
			// mText for every later measure and draw.
			mText = mText.replace("\n", "");
			measureTextInfo adapterResult = createAdapterText(mText, specSize
					- getPaddingLeft() - getPaddingRight(), mTextPaint);
			mText = adapterResult.resultText;
			textNeedRows = adapterResult.mTextNeedRows;
		}
		info.mMeasureWidth = result;
		info.mNeedRows = textNeedRows;
		return info;
	}

	private int measureHeight(int needRow, int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		mAscent = (int) mTextPaint.ascent();
		mDescent = (int) mTextPaint.descent();
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact height the view reserves one row, and AT_MOST then grows it to all
			// rows up to mMaxLine, capped by the spec.
			int rowHeight = (int) (-mAscent + mTextPaint.descent());
			result = rowHeight + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				needRow = Math.min(mMaxLine, needRow);
				int textHeight = rowHeight * needRow + getPaddingTop()
						+ getPaddingBottom() + (needRow - 1)
						* mLineSpacingExtra;
				result = Math.min(textHeight, specSize);
			}
		}
		return result;
	}

	// Inserts line breaks so that each line fits into the given width
	private measureTextInfo createAdapterText(String mText, int specSize,
			Paint mTextPaint) {
		measureTextInfo info = new measureTextInfo();
		int n = 1;
		StringBuilder result = new StringBuilder();
		char[] chars = mText.toCharArray();
		int lineWord = 0;
		int sLength = chars.length;
		for (int i = 0; i < sLength; i++) {
			// Greedy per-character wrap: with 10px characters and width 30, "abcd" reaches 30 at
			// 'c', so a break goes before it, giving "ab" then "cd".
			if (mTextPaint.measureText(chars, lineWord, i + 1 - lineWord) >= specSize) {
				result.append("\n");
				lineWord = i;
				n++;
			}
			result.append(chars[i]);
		}
		info.resultText = result.toString();
		info.mTextNeedRows = n;
		return info;
	}

	// Shortens the line until it fits, keeping the file suffix after the ellipsis
	private String createEllipsizeText(int specSize, String s, String text) {
		String ellipsize;
		int lastIndex = 1;
		if (text == null) {
			ellipsize = s.subSequence(0, s.length() - 1).toString() + "...";
		} else {
			int end;
			do {
				StringBuilder builder = new StringBuilder();
				// Each pass keeps one fewer character of s before the suffix; with a 20-character
				// row and suffix "txt", end goes 16, 15, and so on until the text fits or end
				// reaches 0.
				end = Math.max(0, s.length() - lastIndex++ - text.length());
				builder.append(s.substring(0, end));
				// Four dots precede the suffix, while the no-suffix branch above uses three.
				builder.append("....");
				builder.append(text);
				ellipsize = new String(builder);
			} while (end > 0 && mTextPaint.measureText(ellipsize) >= specSize);
		}
		return ellipsize;
	}

	private String getSuffix(String s1) {
		// Returns the text after the last dot, or null when there is none.
		int lastPosi = s1.lastIndexOf(".");
		String text = null;
		if (lastPosi == -1) {
			text = null;
		} else {
			text = s1.substring(lastPosi + 1);
		}
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawInfo != null) {
			for (int i = 1; i <= mDrawInfo.lastRowIndex; i++) {
				canvas.drawText(mDrawInfo.mDrawList.get(i - 1),
								getPaddingLeft(), (mDescent + mLineSpacingExtra - mAscent)
										* (i - 1) + mDrawInfo.fistY,
										mTextPaint);
			}
		}
	}

	private class drawInfo {
		ArrayList<String> mDrawList;
		/**
		 * fistY is the first baseline; lastRowIndex is the number of rows in mDrawList.
		 */
		int fistY;
		int lastRowIndex;
	}

	private class measureWidthInfo {
		int mMeasureWidth;
		int mNeedRows;
	}

	private class measureTextInfo {
		String resultText;
		int mTextNeedRows;
	}
}
