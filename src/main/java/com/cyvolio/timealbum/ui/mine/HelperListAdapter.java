/*
 * Adapter that shows StatusMessage items as item_helper rows, each with an icon and a title. A
 * recycled row reuses the ItemViewHolder stored in its tag instead of looking up its views again.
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

class HelperListAdapter extends BaseAdapter {
	private List<StatusMessage> items;
	private LayoutInflater inflater;

	public HelperListAdapter(List<StatusMessage> items, Context context) {
		 this.items = items;
		 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	
	 public int getCount() {
		 // A null list counts as empty, so the list asks for no rows.
		 return items == null ? 0 : items.size();
	 }
	
	@Override
	public Object getItem(int postion) {
		return items == null ? null : items.get(postion);
		
	}
	
	public long getItemId(int arg0) {
		// Row ids are simply positions.
		return arg0;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// Each new row is tagged with its holder here; the recycled branch relies on that tag when
		// it reads the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_helper, parent, false);
			holder = new ItemViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_helper_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_helper_title);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		StatusMessage msg = items.get(positon);
		// The code field is used as a drawable resource id. A null entry leaves the row showing
		// its previous icon and title.
		if (msg != null) {
			holder.iconView.setImageResource(items.get(positon).code);
			holder.titleView.setText(items.get(positon).message);
		}

		return convertView;
	}
}
