/*
 * List adapter for the main screen's quick-access directories: it holds DirItem entries, each a
 * path plus a display title, and renders each entry as one row. Every row gets the same icon and
 * shows its item's title. Views are looked up once per inflated row and kept in a ViewHolder
 * stored as the row's tag. Callers replace or clear the list and must notify the adapter
 * themselves, because neither setItems nor clear calls notifyDataSetChanged.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

import java.util.ArrayList;

public class QuickAccessAdapter extends BaseAdapter {

	public static class DirItem {
		public DirItem(String path, String title) {
			this.path = path;
			this.title = title;
		}

		public String getPath() {
			return path;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public String path;
		public String title;
	}

	public class ViewHolder {
		public ImageView thumb;
		public TextView desc;
		public ImageView arrow;
	}

	private Fragment fragment;
	private ArrayList<DirItem> items = new ArrayList<DirItem>();

	public QuickAccessAdapter(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A list set to null counts as empty.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so an item's id changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = fragment.getLayoutInflater(null).inflate(
					R.layout.main_quickaccess_item_dir, null);
			holder.thumb = (ImageView) convertView.findViewById(
					R.id.iv_file_thumb);
			holder.desc = (TextView) convertView.findViewById(
					R.id.tv_file_desc);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.thumb.setImageResource(R.drawable.main_btn_icon_fast_review);

		holder.desc.setText(this.items.get(position).getTitle());

		return convertView;
	}

	public void clear() {
		this.items.clear();
	}

	public void setItems(ArrayList<DirItem> items) {
		// The adapter keeps the caller's list, not a copy, so later changes to that list, and
		// clear(), act on the same object.
		this.items = items;
	}
}
