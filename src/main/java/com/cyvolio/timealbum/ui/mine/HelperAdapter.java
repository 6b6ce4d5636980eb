/*
 * Binds a list of HelpItem entries to list rows that each show an icon and a title. getView
 * inflates item_helper only when no recycled row is given, and stores that row's two child views
 * in a ViewHolder kept as its tag, so later reuse of the row skips the findViewById lookups.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

import java.util.List;

class HelperAdapter extends BaseAdapter {

	private List<HelpItem> mDatas;
	private LayoutInflater mInflater;

	public HelperAdapter(List<HelpItem> data, Context mContext) {
		mDatas = data;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing false means the parent's layout params are applied but the row is not
			// attached here; the list attaches it itself.
			convertView = mInflater.inflate(R.layout.item_helper, parent,false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_helper_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_helper_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HelpItem item = mDatas.get(position);
		// On a null entry the row keeps whatever icon and title it showed before.
		if (item != null) {
			holder.icon.setImageResource(item.icon);
			holder.title.setText(item.title);
		}
		return convertView;
	}
}
