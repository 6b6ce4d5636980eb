/*
 * Binds SniffingResource items to list rows. Each row shows a size label, a URL label, a format
 * label, a category icon and the resource name. getView inflates a row only when there is no view
 * to recycle and keeps its child views in a ViewHolder tag. Because rows are reused, every branch
 * has to reset the visibility and text it touches. formatFileSize turns byte counts into the short
 * size label.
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

class SniffResultTaskAdapter extends SnifferResultBaseAdapter<SniffingResource> {

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated, not
     * on every bind.
     */
    class ViewHolder {
        ImageView icon;
        SimpleCHNTextView content;

        TextView sizeText;
        TextView siteText;
        TextView resourceFormatText;
    }

    /**
     * Stores the caller's list reference in the inherited field without copying it, so later
     * changes to that list show up in the adapter.
     */
    public SniffResultTaskAdapter(List<SniffingResource> mDataList) {
        this.mDataList = mDataList;
    }

    /**
     * Uses binary units. For example, 512 gives "512B" and 1536 gives "2 KB", because %.0f rounds
     * 1.5 up. 1610612736 gives "1.50 GB". Only the GB case keeps two decimals.
     */
    @Override
    protected String formatFileSize(long length) {
        if (length < 1024) {
            return String.valueOf(length) + "B";
        } else if (length < 1024L * 1024L) {
            return String.format(Locale.ENGLISH, "%.0f KB", ((double) length / (double) 1024));
        } else if (length < 1024L * 1024L * 1024L) {
            return String.format(Locale.ENGLISH, "%.0f MB", ((double) length / (double) (1024L * 1024L)));
        } else {
            return String.format(Locale.ENGLISH, "%.2f GB", ((double) length / (double) (1024L * 1024L * 1024L)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sniff_optimize_sniff_result_clipboard_item, parent, false);

            holder.content = (SimpleCHNTextView) convertView.findViewById(R.id.content);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.resourceFormatText = (TextView) convertView.findViewById(R.id.resource_format_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            holder.siteText = (TextView) convertView.findViewById(R.id.site_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SniffingResource item = getItem(position);
        // If the item is null, the recycled row is returned with whatever the previous item left
        // in it.
        if (item != null) {
            String sitePath = item.downloadUrl;

            if (item.fileSize > 0) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(formatFileSize(item.fileSize));
                String siteText = (sitePath == null || sitePath.trim().equals("") ? "" : (" | " + item.downloadUrl));
                holder.siteText.setText(siteText);
            } else {
                holder.sizeText.setVisibility(View.GONE);
                String siteText = (sitePath == null || sitePath.trim().equals("") ? "" : item.downloadUrl);
                holder.siteText.setText(siteText);
            }

            // A recycled row may have hidden the format label; the cases below hide it again when needed
            holder.resourceFormatText.setVisibility(View.VISIBLE);
            // For these categories, item.format is upper-cased without a null check, so it must be
            // non-null. A null category falls through to the generic icon with no format label.
            if (item.category != null) {
                switch(item.category) {
                    case VIDEO:
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_video);
                        holder.resourceFormatText.setText(item.format.toUpperCase());
                        break;

                    case AUDIO:
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_music);
                        holder.resourceFormatText.setText(item.format.toUpperCase());
                        break;

                    case SOFTWARE:
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_apk);
                        holder.resourceFormatText.setText(item.format.toUpperCase());
                        break;

                    case ARCHIVE:
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_zip);
                        holder.resourceFormatText.setVisibility(View.GONE);
                        break;

                    case DOCUMENT:
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_text);
                        holder.resourceFormatText.setText(item.format.toUpperCase());
                        break;

                    case BT:
                        // A BT item shows the magnet icon and label only for the exact format
                        // "magnet". Any other format, including null, gets the torrent icon and no
                        // label.
                        if ("magnet".equals(item.format)) {
                            holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_magnet);
                            holder.resourceFormatText.setText(item.format.toUpperCase());
                        } else {
                            holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_torrent);
                            holder.resourceFormatText.setVisibility(View.GONE);
                        }
                        break;

                    case NONE:
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
                        holder.resourceFormatText.setVisibility(View.GONE);
                        break;
                    // A category that isn't listed leaves the icon from the recycled row
                    // unchanged.
                    default: 
                        break;
                }
            } else {
                holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
                holder.resourceFormatText.setVisibility(View.GONE);
            }

            holder.content.setText(item.resourceName);
        }

        return convertView;
    }
}
