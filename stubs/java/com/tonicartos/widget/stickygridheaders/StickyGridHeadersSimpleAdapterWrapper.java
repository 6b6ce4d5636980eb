/*
 * Stand-in for StickyGridHeaders (com.tonicartos.widget.stickygridheaders), which no public
 * registry serves: it turns a simple adapter into sections (one HeaderData per run of items with
 * the same header id), kept in step with the adapter's data.
 */
package com.tonicartos.widget.stickygridheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyGridHeadersSimpleAdapterWrapper {

	private final StickyGridHeadersSimpleAdapter mDelegate;
	private HeaderData[] mHeaders;
	private Map<Long, HeaderData> mHeaderMap = new HashMap<Long, HeaderData>();

	public StickyGridHeadersSimpleAdapterWrapper(StickyGridHeadersSimpleAdapter adapter) {
		mDelegate = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				generateHeaders();
			}

			@Override
			public void onInvalidated() {
				generateHeaders();
			}
		});
		generateHeaders();
	}

	public StickyGridHeadersSimpleAdapter getDelegate() {
		return mDelegate;
	}

	/** The sections, in order. */
	public HeaderData[] getHeaders() {
		return mHeaders;
	}

	/** The sections by header id. */
	public Map<Long, HeaderData> getHeaderMap() {
		return mHeaderMap;
	}

	View getHeaderView(int header, View convertView, ViewGroup parent) {
		return mDelegate.getHeaderView(mHeaders[header].getRefPosition(), convertView, parent);
	}

	private void generateHeaders() {
		Map<Long, HeaderData> previous = mHeaderMap;
		Map<Long, HeaderData> map = new HashMap<Long, HeaderData>();
		List<HeaderData> headers = new ArrayList<HeaderData>();
		HeaderData current = null;
		for (int i = 0; i < mDelegate.getCount(); i++) {
			long id = mDelegate.getHeaderId(i);
			if (current == null || current.headerId != id) {
				current = new HeaderData(id, i);
				// A section that stays keeps its selection mark.
				HeaderData before = previous.get(id);
				current.selected = before != null && before.selected;
				headers.add(current);
				map.put(id, current);
			}
			current.mCount++;
		}
		mHeaders = headers.toArray(new HeaderData[headers.size()]);
		mHeaderMap = map;
	}

	/** One section: the id of its header, its first item and its number of items. */
	public static final class HeaderData {
		public final long headerId;
		/** Whether the app has marked the whole section selected. */
		public boolean selected;
		private final int mRefPosition;
		private int mCount;

		HeaderData(long headerId, int refPosition) {
			this.headerId = headerId;
			mRefPosition = refPosition;
		}

		public int getCount() {
			return mCount;
		}

		public int getRefPosition() {
			return mRefPosition;
		}
	}
}
