/*
 * Lays out the views an adapter creates from left to right, starting a new row when the next child
 * plus its horizontal margins would pass the view's width. setAdapter replaces the children with
 * one view per adapter position and requests a layout. onLayout then measures each child at its
 * natural size, groups the children into rows with a recorded height for each row, and places them
 * row by row from the top-left corner. The generateLayoutParams overrides give every child
 * MarginLayoutParams, which the casts in onLayout depend on.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

	private static final String TAG = FlowLayout.class.getSimpleName();

	/**
	 * Child lists for each row, filled again on every layout pass; the entry at the same index in
	 * rowHeights is the height recorded when that row was closed.
	 */
	private List<List<View>> rows = new ArrayList<List<View>>();

	private List<Integer> rowHeights = new ArrayList<Integer>();

	private BaseAdapter adapter;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Wrapping the incoming params as MarginLayoutParams keeps the MarginLayoutParams casts in
		// onLayout valid for views added with plain LayoutParams.
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
				MarginLayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows are rebuilt from the children setAdapter added on every layout pass.
		rows.clear();
		rowHeights.clear();

		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;

		List<View> line = new ArrayList<View>();

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
			// UNSPECIFIED specs let each child report its natural size whatever the width of this
			// layout.
			view.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int childWidth = view.getMeasuredWidth();
			int childHeight = view.getMeasuredHeight();

			// Example: width 300, lineWidth 250, a child 60 wide with no margins gives 310 > 300,
			// so the current row is closed and the child opens the next row. If the first child
			// alone is wider than the view, an empty row is closed before it.
			if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
				// we can't add child view to current line.
				rowHeights.add(lineHeight);
				rows.add(line);
				line = new ArrayList<View>();
				lineWidth = 0;
			}
			// add the child view to current line for now.
			lineWidth += lp.leftMargin + childWidth + lp.rightMargin;
			lineHeight = Math.max(lineHeight, lp.topMargin + childHeight
					+ lp.bottomMargin);
			line.add(view);
		}
		// The loop never closes the last row, so it is added here; with no children this adds one
		// empty row.
		rowHeights.add(lineHeight);
		rows.add(line);

		int lines = rows.size();
		int left = 0;
		int top = 0;

		// layout every child view.
		for (int i = 0; i < lines; i++) {
			List<View> views = rows.get(i);
			int rowHeight = rowHeights.get(i);
			int row = views.size();
			for (int j = 0; j < row; j++) {
				View child = views.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();
				// The child sits at the running x plus its left margin, and left then advances by
				// the child's full margin-inclusive width.
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				left = left + child.getMeasuredWidth() + lp.rightMargin
						+ lp.leftMargin;
			}
			left = 0;
			// The next row starts below this one by the height recorded for this row.
			top += rowHeight;
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		// A null adapter throws rather than clearing the children.
		if (adapter == null) {
			throw new RuntimeException("adapter can not be null");
		}
		// Views from an earlier adapter are removed first; on the first call, any existing
		// children stay in place and the new views are appended after them.
		if (this.adapter != null) {
			removeAllViews();
		}
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh view for each position;
			// the requestLayout that follows leads to onLayout rebuilding the rows.
			addView(this.adapter.getView(i, null, this));
		}
		requestLayout();
	}
}
