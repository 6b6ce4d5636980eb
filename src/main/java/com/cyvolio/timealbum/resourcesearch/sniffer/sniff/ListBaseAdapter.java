/*
 * Base for animated list adapters whose rows live in a list that subclasses create. It answers
 * count and item queries, and it refreshes the view after every change.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.Context;

import com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView.AnimationAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends AnimationAdapter<T>
{

	public ListBaseAdapter(Context context)
	{
		super(context);
	}

	@Override
	public int getCount()
	{
		// A null list reads as empty, but replaceAll, appendAll and add assume the subclass has
		// already created it.
		if (items == null)
		{
			return 0;
		} else
		{
			return items.size();
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public T getItem(int position)
	{
		if (items == null)
		{
			return null;
		} else
		{
			return items.get(position);
		}
	}

	public abstract void reload();

	public void computeDelay()
	{
		// Empties the rows and refreshes; nothing happens while the list is null.
		if (items != null)
		{
			items.clear();
			notifyDataSetChanged();
		}
	}

	public void replaceAll(List<T> list)
	{
		if (list != null)
		{
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void appendAll(List<T> list)
	{
		if (list != null)
		{
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void add(T obj)
	{
		if (obj != null)
		{
			items.add(obj);
			notifyDataSetChanged();
		}
	}

	protected List<T> items;
}
