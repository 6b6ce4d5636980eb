/*
 * Stand-in for StickyGridHeaders (com.tonicartos.widget.stickygridheaders), which no public
 * registry serves: the adapter a grid with section headers is given. Consecutive items with the
 * same header id form one section under one header.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	/** The header view of the section holding the item at position. */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
