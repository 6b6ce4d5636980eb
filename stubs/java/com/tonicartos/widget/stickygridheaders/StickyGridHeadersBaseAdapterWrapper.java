/*
 * Stand-in for StickyGridHeaders (com.tonicartos.widget.stickygridheaders), which no public
 * registry serves: the adapter the grid really shows. Each section starts a new row with its header
 * cell (drawn across the whole row) and fillers, then its items, then fillers up to the row's end.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

	static final int TYPE_HEADER = -1;
	static final int TYPE_FILLER = -2;

	private final Context mContext;
	private final StickyGridHeadersGridView mGridView;
	private final StickyGridHeadersSimpleAdapterWrapper mDelegate;

	public StickyGridHeadersBaseAdapterWrapper(Context context, StickyGridHeadersGridView gridView,
			StickyGridHeadersSimpleAdapterWrapper delegate) {
		mContext = context;
		mGridView = gridView;
		mDelegate = delegate;
		delegate.getDelegate().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The sections of the app's adapter. */
	public StickyGridHeadersSimpleAdapterWrapper getWrappedAdapter() {
		return mDelegate;
	}

	@Override
	public int getCount() {
		int columns = mGridView.getColumnCount();
		int count = 0;
		for (StickyGridHeadersSimpleAdapterWrapper.HeaderData header : mDelegate.getHeaders()) {
			count += columns + rowsFor(header.getCount(), columns) * columns;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Position p = translatePosition(position);
		return p.mPosition >= 0 ? mDelegate.getDelegate().getItem(p.mPosition) : null;
	}

	@Override
	public long getItemId(int position) {
		Position p = translatePosition(position);
		return p.mPosition >= 0 ? mDelegate.getDelegate().getItemId(p.mPosition) : p.mPosition;
	}

	@Override
	public int getViewTypeCount() {
		return mDelegate.getDelegate().getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		Position p = translatePosition(position);
		if (p.mPosition == TYPE_HEADER) {
			return mDelegate.getDelegate().getViewTypeCount();
		}
		if (p.mPosition == TYPE_FILLER) {
			return mDelegate.getDelegate().getViewTypeCount() + 1;
		}
		return mDelegate.getDelegate().getItemViewType(p.mPosition);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Position p = translatePosition(position);
		return p.mPosition != TYPE_FILLER || p.mHeader >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Position p = translatePosition(position);
		if (p.mPosition == TYPE_HEADER) {
			HeaderFillerView holder = convertView instanceof HeaderFillerView ? (HeaderFillerView) convertView
					: new HeaderFillerView(mContext);
			View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
			View header = mDelegate.getHeaderView(p.mHeader, old, holder);
			if (header != old) {
				holder.removeAllViews();
				holder.addView(header);
			}
			return holder;
		}
		if (p.mPosition == TYPE_FILLER) {
			View filler = convertView != null ? convertView : new View(mContext);
			filler.setMinimumHeight(0);
			return filler;
		}
		return mDelegate.getDelegate().getView(p.mPosition, convertView, parent);
	}

	/**
	 * What the grid position shows: a header (mPosition TYPE_HEADER), a filler (TYPE_FILLER; one
	 * in a header row keeps the header's index) or the app's item at mPosition.
	 */
	Position translatePosition(int position) {
		int columns = mGridView.getColumnCount();
		int start = 0;
		StickyGridHeadersSimpleAdapterWrapper.HeaderData[] headers = mDelegate.getHeaders();
		for (int h = 0; h < headers.length; h++) {
			int size = columns + rowsFor(headers[h].getCount(), columns) * columns;
			if (position < start + size) {
				int offset = position - start;
				if (offset == 0) {
					return new Position(TYPE_HEADER, h);
				}
				if (offset < columns) {
					return new Position(TYPE_FILLER, h);
				}
				int item = offset - columns;
				if (item < headers[h].getCount()) {
					return new Position(headers[h].getRefPosition() + item, h);
				}
				return new Position(TYPE_FILLER, -1);
			}
			start += size;
		}
		return new Position(TYPE_FILLER, -1);
	}

	/** The grid position of the header cell of the section. */
	int headerPosition(int header) {
		int columns = mGridView.getColumnCount();
		int position = 0;
		StickyGridHeadersSimpleAdapterWrapper.HeaderData[] headers = mDelegate.getHeaders();
		for (int h = 0; h < header; h++) {
			position += columns + rowsFor(headers[h].getCount(), columns) * columns;
		}
		return position;
	}

	View getHeaderView(int header, View convertView, ViewGroup parent) {
		return mDelegate.getHeaderView(header, convertView, parent);
	}

	private static int rowsFor(int count, int columns) {
		return (count + columns - 1) / columns;
	}

	static final class Position {
		final int mPosition;
		final int mHeader;

		Position(int position, int header) {
			mPosition = position;
			mHeader = header;
		}
	}

	/** The header cell: as wide as the whole grid row, so the header spans its columns. */
	final class HeaderFillerView extends FrameLayout {
		HeaderFillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = mGridView.getWidth() - mGridView.getPaddingLeft() - mGridView.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
