/*
 * Feeds a list of diagnosis results into a read-only list view. setItems copies the given list and
 * refreshes; getView then builds or reuses a row and fills in the item's function text and a
 * status icon chosen from its result code. Every row reports itself as disabled, so rows cannot be
 * tapped or selected.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseInfoAdapter extends BaseAdapter
{
	private Activity activity;
	/**
	 * Starts empty, so getCount returns 0 until setItems is first called.
	 */
	List<DiagnoseItem> items = new ArrayList<DiagnoseItem>();

	private static final String TAG = "DiagnoseInfoAdapter";
	private class ViewHolder
	{
		TextView titleView;
		ImageView statusView;
	}

	public DiagnoseInfoAdapter(Activity activity){
		this.activity = activity;
	}

	public void setItems(List<DiagnoseItem> items)
	{
		// The copy means later changes to the caller's list, such as the presenter adding items,
		// show up only after another setItems call.
		this.items = new ArrayList<DiagnoseItem>(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Together with areAllItemsEnabled returning false, this keeps every result row from
		// responding to taps.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so an item's id changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; its child views are cached in
		// a ViewHolder stored as the tag, so reuse skips findViewById.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.diagnose_item,null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_diagnose_function);
			holder.statusView = (ImageView) convertView.findViewById(R.id.diagnose_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		DiagnoseItem item = items.get(position);
		holder.titleView.setText(item.function);
		// status 1: check passed, 2: check failed, anything else: no icon
		if(item.result==1){
			holder.statusView.setImageResource(R.drawable.diagnose_complete_success_icon);
		}else if(item.result==2){
			holder.statusView.setImageResource(R.drawable.diagnose_complete_deadly_icon);
		}else{
			// Clearing is needed because a recycled row may still show the icon of an item it
			// displayed before.
			holder.statusView.setImageDrawable(null);
		}
		return convertView;
	}
}
