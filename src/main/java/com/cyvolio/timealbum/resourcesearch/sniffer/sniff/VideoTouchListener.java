/*
 * Per-row touch handler for the sniffed video list. On finger-up, for a row whose download url is
 * not already downloading, it toggles that url in the activity's selection when the adapter is in
 * selection mode. Otherwise it starts a download task from the row's icon and records the url as
 * downloading. The position captured at construction drives every item lookup.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.timealbum.R;

/**
 * Touch handler for one video row. It acts on finger-up only.
 */
class VideoTouchListener
	implements android.view.View.OnTouchListener
{

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if (motionevent.getAction() == MotionEvent.ACTION_UP && !adapter.downloadingUrls.contains(((SniffingResource)adapter.getItem(position)).downloadUrl))
		{
			if (adapter.selectionMode)
			{
				// In selection mode a touch toggles the item's selection
				if (adapter.context2 instanceof SniffResultActivity)
				{
					SniffResultActivity activity = (SniffResultActivity)adapter.context2;
					String downloadUrl = ((SniffingResource)adapter.getItem(position)).downloadUrl;
					// The selection set lives in the activity, keyed by download url; the holder's
					// selector only mirrors it.
					if (activity.isUrlSelected(downloadUrl))
					{
						activity.removeSelectedUrl(downloadUrl);
						holder.selectStatus.setSelected(false);
					} else
					{
						activity.addSelectedUrl(downloadUrl, ((SniffingResource)adapter.getItem(position)).resourceName);
						holder.selectStatus.setSelected(true);
					}
				}
			} else
			{
				String downloadUrl = ((SniffingResource)adapter.getItem(position)).downloadUrl;
				String resourceName = ((SniffingResource)adapter.getItem(position)).resourceName;
				// Null, blank or whitespace-only urls start nothing.
				if (downloadUrl != null && !downloadUrl.trim().equals("") && (adapter.context2 instanceof SniffResultActivity))
				{
					(new ImageView(adapter.context2)).setImageResource(R.drawable.sniff_video_icon);
					((SniffResultActivity)adapter.context2).createTaskFromView(position, downloadUrl, resourceName, holder.icon);
					// Recording the url makes the guard above ignore later taps on this row.
					adapter.downloadingUrls.add(downloadUrl);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Every touch is consumed, so the row's own click handling never runs.
		return true;
	}

	VideoTouchListener(SniffVideoAdapter sniffvideoadapter, int itemPosition, SniffVideoAdapter.VideoViewHolder videoviewholder)
	{
		adapter = sniffvideoadapter;
		position = itemPosition;
		holder = videoviewholder;
	}

	final SniffVideoAdapter adapter;
	final int position;
	final SniffVideoAdapter.VideoViewHolder holder;
}
