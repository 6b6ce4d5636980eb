/*
 * Binds sniffed resources to list rows and tracks two kinds of per-row state: which positions are
 * selected in select mode, kept by position in mSelectStatus, and which download URLs have already
 * been enqueued, kept in mDownloadedUrls. getView reads both to show each row with a download
 * button, a select toggle or a task-created label. Single downloads start from a row's download
 * button through addDownloadedSniffingResource, and batch downloads start from
 * addSelectedDownloadedUrls. Both hand resources to SnifferManager and leave select mode when its
 * listener fires. Each state change calls notifyDataSetChanged so visible rows are rebound.
 */
package com.cyvolio.sniffer;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.sniffer.widget.SimpleCHNTextView;
import com.cyvolio.thundersniffer.sniff.SniffingResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class SniffResultVideoAdapter extends SnifferResultBaseAdapter<SniffingResource> {
    private Context mContext;

    /**
     * Whether rows show select toggles instead of download buttons. enterSelectMode, selectAll and
     * unSelectAll turn it on, and exitSelectMode turns it off.
     */
    private boolean mIsSelectMode;
    /**
     * Selection flags are keyed by list position, not by resource, so each flag refers to whatever
     * item sits at that index. Reads treat an unset position as false.
     */
    SparseBooleanArray mSelectStatus;
    /**
     * URLs already handed off for download. Rows whose URL is in here show the task-created label
     * and are skipped by select-all and by the batch download. Lookups are linear scans of the
     * list.
     */
    List<String/*downloadUrl*/> mDownloadedUrls;


    /**
     * Caches the row's child views on the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        SimpleCHNTextView content;
        TextView sizeText;
        TextView resourceFormatText;
        TextView siteText;
        ImageView icon;
        ImageView downloadBtn;
        ImageView selectBtn;
        TextView createTaskStatus;
    }

    public SniffResultVideoAdapter(Context ctx) {
        mContext = ctx;
        mDownloadedUrls = new ArrayList<String>();
    }

    @Override
    public void setDataList(List<SniffingResource> dataList) {
        // The selection array is replaced only while it is absent or empty, so selections made by
        // position survive a data refresh. The list size only sets the initial capacity.
        if (mSelectStatus == null || mSelectStatus.size() == 0) {
            mSelectStatus = new SparseBooleanArray(dataList == null ? 0 : dataList.size());
        }
        super.setDataList(dataList);
    }

    @Override
    public void clear() {
        mSelectStatus.clear();
        super.clear();
    }

    /**
     * Uses 1024-based units. Values below 1024 give raw bytes, such as "1023B". KB and MB round to
     * whole numbers with half-up rounding, so 1536 gives "2 KB", and GB keeps two decimals.
     * Rounding can reach the next unit's boundary: 1048575 bytes gives "1024 KB".
     */
    protected String formatFileSize(long fileSize) {
		if (fileSize < 1024L) {
			return fileSize + "B";
        }
        if (fileSize < 1024L * 1024L) {
        	return String.format(Locale.ENGLISH, "%.0f KB", fileSize /1024d);
        }
        if (fileSize < 1024L * 1024L * 1024L) {
        	return String.format(Locale.ENGLISH, "%.0f MB", fileSize /1024d /1024d);
        }

        return String.format(Locale.ENGLISH, "%.2f GB", fileSize /1024d /1024d /1024d);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        final ViewHolder holder;
        // A null convertView means a new row is inflated. Otherwise the holder stored on the
        // recycled row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sniff_optimize_sniff_result_video_item, parent, false);
            holder.content = (SimpleCHNTextView) convertView.findViewById(R.id.content);
            holder.downloadBtn = (ImageView) convertView.findViewById(R.id.download_btn);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.resourceFormatText = (TextView) convertView.findViewById(R.id.resource_format_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            holder.siteText = (TextView) convertView.findViewById(R.id.site_text);
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.select_btn);
            holder.createTaskStatus = (TextView) convertView.findViewById(R.id.create_task_status);
            convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SniffingResource item = getItem(position);
        // A null item leaves the recycled row's previous content in place.
        if (item != null) {
            final String downloadUrl = item.downloadUrl;
            // With a known size, the URL text gets a " | " separator after the size. Without one,
            // the size view is hidden and the URL stands alone. A blank or null URL shows nothing.
            if (item.fileSize > 0) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(formatFileSize(item.fileSize));
                holder.siteText.setText((downloadUrl != null && !downloadUrl.trim().equals("")) ? " | " + item.downloadUrl : "");
            } else {
                holder.sizeText.setVisibility(View.GONE);
                holder.siteText.setText((downloadUrl != null && !downloadUrl.trim().equals("")) ? item.downloadUrl : "");
            }

            // Each category sets its own icon. The format label is made visible first, then hidden
            // for torrent files, archives, NONE and a null category. The default branch changes
            // neither view, so a recycled row keeps its earlier icon.
            if (item.category != null) {
                holder.resourceFormatText.setVisibility(View.VISIBLE);
                switch(item.category) {
                case VIDEO:
                    holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_video);
                    holder.resourceFormatText.setText(item.format.toUpperCase());
                    break;

                case BT:
                    // Only the "magnet" format gets the magnet icon and a label. Any other BT
                    // format gets the torrent icon.
                    if ("magnet".equals(item.format)) {
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_magnet);
                        holder.resourceFormatText.setText(item.format.toUpperCase());
                    } else {
                        holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_torrent);
                        holder.resourceFormatText.setVisibility(View.GONE);
                    }
                    break;


                case AUDIO:
                    holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_music);
                    holder.resourceFormatText.setText(item.format.toUpperCase());
                    break;

                case DOCUMENT:
                    holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_text);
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


                case NONE:
                    holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
                    holder.resourceFormatText.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            } else {
                holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
                holder.resourceFormatText.setVisibility(View.GONE);
            }


            holder.content.setText(item.resourceName);
            // BuildConfig.THIRD picks the download selector, and otherwise a copy icon is shown.
            // The click handler does the same in both cases.
            holder.downloadBtn.setImageResource(BuildConfig.THIRD ? R.drawable.sniff_optimize_sniff_result_download_selector : R.drawable.sniff_optimize_ic_content_copy_grey);

            // The URL is kept on the button's tag so the listener can check it at click time. A
            // null or blank URL makes the click do nothing.
            holder.downloadBtn.setTag(item.downloadUrl);
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    String dataUrl = tag == null ? null : tag.toString();
                    if (dataUrl != null && !dataUrl.trim().equals("")) {
                        addDownloadedSniffingResource(item);
                    }
                }

            });

            
            // Already-enqueued URLs take priority over select mode. Such rows show only the
            // task-created label and never get a toggle, which matches selectAll and the batch
            // download skipping them.
            if (mDownloadedUrls.contains(item.downloadUrl)) {
                holder.downloadBtn.setVisibility(View.GONE);
                holder.createTaskStatus.setVisibility(View.VISIBLE);
                holder.selectBtn.setVisibility(View.GONE);
            } else if (mIsSelectMode) {
                holder.downloadBtn.setVisibility(View.GONE);
                holder.createTaskStatus.setVisibility(View.GONE);
                holder.selectBtn.setVisibility(View.VISIBLE);
                // The listener captures this position, so it is set again on every bind to match
                // the row's current index.
                holder.selectBtn.setSelected(mSelectStatus.get(position));

                holder.selectBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips the flag and updates the button at once, then notifies the adapter
                        // so rows and any data-set observers refresh.
                        mSelectStatus.put(position, !mSelectStatus.get(position));
                        v.setSelected(mSelectStatus.get(position));
                        notifyDataSetChanged();
                    }
                
                });
                
            } else {
                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.createTaskStatus.setVisibility(View.GONE);
                holder.selectBtn.setVisibility(View.GONE);
                // Dropping the listener keeps a hidden toggle from flipping a position left over
                // from an earlier bind.
                holder.selectBtn.setOnClickListener(null);
            }
            
            
            // In pick mode the download button is made invisible but keeps its space, and child
            // views are blocked from focus so the row itself takes focus. Otherwise, children may
            // take focus before the row.
            if(SnifferManager.instance().isPickMode()){
                holder.downloadBtn.setVisibility(View.INVISIBLE);
                ((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }else{
                ((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
            
        }

        return convertView;
    }
    
    /**
     * Adding is idempotent: a URL already present adds no duplicate and triggers no refresh.
     */
    public void addDownloadUrl(String url) {
        if (!mDownloadedUrls.contains(url)) {
            mDownloadedUrls.add(url);
            notifyDataSetChanged();
        }
    }

    /**
     * Null items are skipped, so an empty list, or one holding only null items, counts as all
     * downloaded.
     */
    public boolean isAllDownloaded() {
        for (int i=0, len=getCount(); i<len; i++) {
            if (getItem(i) != null) {
                if (!mDownloadedUrls.contains(getItem(i).downloadUrl)) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Does nothing for a URL already enqueued. The listener records the URLs only when
     * BuildConfig.THIRD is set, but it always leaves select mode, which also rebinds the rows.
     */
    final void addDownloadedSniffingResource(SniffingResource resource) {
        if (mDownloadedUrls.contains(resource.downloadUrl)) {
            return;
        }
        
        SnifferManager.instance().enqueueDownload(mContext, new SnifferManager.DownloadListener() {

            @Override
            public void onPreDownload(String... downloadUrls) {
                if (BuildConfig.THIRD) {
                    mDownloadedUrls.addAll(Arrays.asList(downloadUrls));
                }
                exitSelectMode();
            }
        
        }, resource);
        
        
    }

    
    /**
     * Resets the mode and flags without a refresh. exitSelectMode calls this first and then
     * notifies.
     */
    private void clearSelectStatus() {
        mIsSelectMode = false;
        mSelectStatus.clear();
    }
    
    /**
     * Gathers selected positions that have a non-blank URL not yet enqueued, and enqueues them as
     * one batch. For example, if positions 0 and 2 are selected and position 2's URL is already
     * enqueued, only item 0 is sent. With nothing to send, no call is made and select mode stays
     * on.
     */
    public void addSelectedDownloadedUrls() {
        List<SniffingResource> selectedResources = new ArrayList<SniffingResource>();
        for (int i=0, len=getCount(); i<len; i++) {
            if (getItem(i) != null) {
                String downloadUrl = getItem(i).downloadUrl;
                if (downloadUrl == null || downloadUrl.trim().equals("")) {
                    continue;
                } 
                
                if (mSelectStatus.get(i, false) && !mDownloadedUrls.contains(downloadUrl)) {
                    selectedResources.add(getItem(i));
                }
            }
        }
        if (!selectedResources.isEmpty()) {
            SnifferManager.instance().enqueueDownload(mContext, new SnifferManager.DownloadListener() {

                @Override
                public void onPreDownload(String... downloadUrls) {
                    if (BuildConfig.THIRD) {
                        mDownloadedUrls.addAll(Arrays.asList(downloadUrls));
                    }
                    exitSelectMode();
                }
            
            }, selectedResources.toArray(new SniffingResource[selectedResources.size()]));
        }
    }


    public boolean isSelectMode() {
        return mIsSelectMode;
    }
    
    
    /**
     * True only in select mode when every position that is not already downloaded is selected. A
     * selected null item passes, and an empty list in select mode counts as all selected.
     */
    public boolean isAllSelected() {
        if (mIsSelectMode) {
            for (int i=0, len=getCount(); i<len; i++) {
                if (!mSelectStatus.get(i, false) && (getItem(i) == null
                        || !mDownloadedUrls.contains(getItem(i).downloadUrl))){
                    return false;
                }
            }
            
            return true;
        }
        return false;
    }
    
    /**
     * Unlike isAllSelected, a selected null item does not count. The result is true only if some
     * selected position holds an item whose URL is not yet enqueued.
     */
    public boolean hasSelected() {
        if (mIsSelectMode) {
            for (int i=0, len=getCount(); i<len; i++) {
                if (!mSelectStatus.get(i, false)){
                    continue;
                }
                
                if (getItem(i) != null) {
                    if (!mDownloadedUrls.contains(getItem(i).downloadUrl)) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        return false;
    }
    
    /**
     * Starts each selection session with no flags set.
     */
    public void enterSelectMode() {
        mIsSelectMode = true;
        mSelectStatus.clear();
        notifyDataSetChanged();
    }
    
    public void exitSelectMode() {
        clearSelectStatus();
        notifyDataSetChanged();
    }
    
    /**
     * Sets flags only for non-null items that are not yet enqueued, and leaves all other flags as
     * they were.
     */
    public void selectAll() {
        mIsSelectMode = true;
        for (int i=0, len=getCount(); i<len; i++) {
            if (getItem(i) != null) {
                if (!mDownloadedUrls.contains(getItem(i).downloadUrl)) {
                    mSelectStatus.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Writes an explicit false for every position instead of clearing the array, and also switches
     * select mode on.
     */
    public void unSelectAll() {
        mIsSelectMode = true;
        for (int i=0, len=getCount(); i<len; i++) {
            mSelectStatus.put(i, false);
        }
        notifyDataSetChanged();
    }


}
