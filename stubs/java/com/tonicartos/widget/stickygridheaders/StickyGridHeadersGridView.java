/*
 * Stand-in for StickyGridHeaders (com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView),
 * which no public registry serves: a GridView whose sections each start under a header row; the
 * header of the section at the top stays pinned while it scrolls (when headers are sticky). Item
 * clicks reach the app with the positions of its own adapter; a tap on a header row reaches the
 * header click listener with the section's index.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class StickyGridHeadersGridView extends GridView {

	private int mNumColumns = 1;
	private boolean mAreHeadersSticky = true;
	private OnHeaderClickListener mOnHeaderClickListener;
	private StickyGridHeadersBaseAdapterWrapper mWrapper;
	private View mStickyHeader;
	private int mStickyHeaderIndex = -1;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mWrapper = new StickyGridHeadersBaseAdapterWrapper(getContext(), this,
					new StickyGridHeadersSimpleAdapterWrapper((StickyGridHeadersSimpleAdapter) adapter));
			mStickyHeader = null;
			mStickyHeaderIndex = -1;
			super.setAdapter(mWrapper);
		} else {
			mWrapper = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		// In this stub any count below one, such as GridView's AUTO_FIT (-1), becomes one column
		// for the section layout, unlike the library's grid, which works out how many columns fit
		// in auto-fit mode.
		mNumColumns = Math.max(1, numColumns);
		super.setNumColumns(numColumns);
		if (mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
	}

	int getColumnCount() {
		return mNumColumns;
	}

	public void setAreHeadersSticky(boolean useStickyHeaders) {
		mAreHeadersSticky = useStickyHeaders;
		invalidate();
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mWrapper == null) {
					listener.onItemClick(parent, view, position, id);
					return;
				}
				StickyGridHeadersBaseAdapterWrapper.Position p = mWrapper.translatePosition(position);
				if (p.mPosition >= 0) {
					listener.onItemClick(parent, view, p.mPosition, id);
				} else if (p.mHeader >= 0 && mOnHeaderClickListener != null) {
					mOnHeaderClickListener.onHeaderClick(parent, view, p.mHeader);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mWrapper == null) {
					return listener.onItemLongClick(parent, view, position, id);
				}
				StickyGridHeadersBaseAdapterWrapper.Position p = mWrapper.translatePosition(position);
				return p.mPosition >= 0 && listener.onItemLongClick(parent, view, p.mPosition, id);
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mAreHeadersSticky || mWrapper == null || getChildCount() == 0) {
			return;
		}
		View first = getChildAt(0);
		int header = mWrapper.translatePosition(getFirstVisiblePosition()).mHeader;
		if (header < 0 || (first.getTop() >= getPaddingTop() && mWrapper.headerPosition(header) == getFirstVisiblePosition())) {
			return;
		}
		if (header != mStickyHeaderIndex || mStickyHeader == null) {
			mStickyHeader = mWrapper.getHeaderView(header, mStickyHeader, this);
			mStickyHeaderIndex = header;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
		// The next section's header pushes the pinned one up as it arrives.
		int top = getPaddingTop();
		int next = mWrapper.headerPosition(header + 1) - getFirstVisiblePosition();
		if (header + 1 < mWrapper.getWrappedAdapter().getHeaders().length && next >= 0 && next < getChildCount()) {
			top = Math.min(top, getChildAt(next).getTop() - mStickyHeader.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** Hears taps on a section's header row; headerId is the section's index. */
	public interface OnHeaderClickListener {
		void onHeaderClick(AdapterView<?> parent, View view, long headerId);
	}
}
