/*
 * Binds a plain list of sniffed resources to rows that show a name, a type icon, an optional
 * format label, a formatted size and the download URL. Rows are recycled through a view holder
 * kept in each row's tag, so every bind must reset each field it may have changed for an earlier
 * item. The list is set once in the constructor, and this adapter keeps no selection or task
 * state.
 */
package com.cyvolio.sniffer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.sniffer.widget.SimpleCHNTextView;
import com.cyvolio.thundersniffer.sniff.SniffingResource;

import java.util.List;
import java.util.Locale;

class SniffResultAdapter extends ListAdapterBase<SniffingResource> {
	public SniffResultAdapter(List<SniffingResource> resources) {
		items = resources;
	}
	 
	/**
	 * Picks the largest unit below the next threshold, dividing by 1024 per step: 500 gives 500B,
	 * 5,242,880 gives 5 MB, and 1,610,612,736 gives 1.50 GB; only gigabytes keep decimals.
	 */
	protected String formatSize(long size) {
		return size < 1024 ? size + "B"
				: size < 1024l * 1024 ? String.format(Locale.ENGLISH, "%.0f KB", size / 1024d)
				: size < 1024l * 1024 * 1024 ? String.format(Locale.ENGLISH, "%.0f MB", size / 1024d / 1024)
						: String.format(Locale.ENGLISH, "%.2f GB", size / 1024d / 1024 / 1024);
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ResourceViewHolder holder;
		if (contentView == null) {
			holder = new ResourceViewHolder();
			contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sniff_optimize_sniff_result_clipboard_item, parent, false);
			holder.contentView = (SimpleCHNTextView) contentView.findViewById(R.id.content);
			holder.icon = (ImageView) contentView.findViewById(R.id.icon);
			holder.formatText = (TextView) contentView.findViewById(R.id.resource_format_text);
			holder.sizeText = (TextView) contentView.findViewById(R.id.size_text);
			holder.siteText = (TextView) contentView.findViewById(R.id.site_text);
			contentView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) contentView.getTag();
		}
		SniffingResource item = getItem(position);
		if (item != null) {
			String url = item.downloadUrl;
			// A known size sits before the URL, so the URL gets a separator; with no size the size
			// view is hidden and the URL stands alone.
			if (item.fileSize > 0) {
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.sizeText.setText(formatSize(item.fileSize));
				holder.siteText.setText(url != null
						&& !url.trim().equals("") ? " | " + item.downloadUrl : "");
			} else {
				holder.sizeText.setVisibility(View.GONE);
				holder.siteText.setText(url != null && !url.trim().equals("") ? item.downloadUrl
						: "");
			}
			// Reset to visible because a recycled row may have hidden it; the branches below hide
			// it again wherever no format is shown.
			holder.formatText.setVisibility(View.VISIBLE);
			if (item.category != null)
			switch (item.category) {
			case NONE:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
				holder.formatText.setVisibility(View.GONE);
				break;
			case BT:
				// Only the exact lowercase format magnet gets the magnet icon and a label; any
				// other BT entry shows the torrent icon without one.
				if ("magnet".equals(item.format)) {
					holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_magnet);
					holder.formatText.setText(item.format.toUpperCase());
				} else {
					holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_torrent);
					holder.formatText.setVisibility(View.GONE);
				}
				break;
			case VIDEO:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_video);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			case AUDIO:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_music);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			case DOCUMENT:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_text);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			case ARCHIVE:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_zip);
				holder.formatText.setVisibility(View.GONE);
				break;
			case SOFTWARE:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_apk);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			}
			else {
				// A null category is drawn the same way as NONE.
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
				holder.formatText.setVisibility(View.GONE);
			}
			holder.contentView.setText(item.resourceName);
		}
		return contentView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ResourceViewHolder {
		SimpleCHNTextView contentView;
		ImageView icon;
		TextView formatText;
		TextView sizeText;
		TextView siteText;
	}
}
