/*
 * List adapter that shows sniffed resources and turns taps into download tasks or into selections
 * in SniffActivity. URLs that already became tasks are kept in addedUrls, which
 * DownloadConfirmListener also fills; rows for those URLs are disabled and ignore taps. In normal
 * mode a tap creates one task at once; in select mode taps toggle the activity's selection, and
 * each change of mode redraws all rows.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.ListBaseAdapter;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.CombinationTextView;

import java.util.ArrayList;
import java.util.List;

public class SniffResourceAdapter extends ListBaseAdapter<SniffingResource> {

    private static final String TAG = SniffResourceAdapter.class.getSimpleName();
    private Context ownerContext;
    /**
     * URLs that already have tasks; it is a list, so duplicates are possible and contains is a
     * linear scan.
     */
    public List<String> addedUrls = new ArrayList<>();
    /**
     * Changed only by enterSelectMode and exitSelectMode, both of which refresh the rows.
     */
    private boolean selectMode = false;

    String domainPattern = "(http:\\/\\/www\\.)*(www\\.)*[0-9a-zA-Z]+(\\.com|\\.cn|\\.tv|\\.biz|\\.net)";

    public SniffResourceAdapter(Context context) {
        super(context);
        // Starts with an empty list; ownerContext is expected to be a SniffActivity for taps and
        // select mode to work.
        items = new ArrayList<>();
        ownerContext = context;
    }

    @Override
    public void reload() {

    }

    @Override
    protected View getItemView(final int position, View convertView,
                               ViewGroup parent) {
        final ViewHolder holder;
        // Inflates the row and caches its view lookups only for new rows; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ownerContext).inflate(
                    R.layout.sniff_result_video_item, null);

            initViews(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SniffingResource item = getItem(position);
        bindResource(holder, item);
        // The listener is set again on every bind because rows are recycled and it captures
        // position and item. It acts on ACTION_UP and consumes every event.
        holder.downloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onItemClick(holder, position, item);
                }
                return true;
            }
        });

        return convertView;
    }

    private void initViews(ViewHolder holder, View convertView) {
        holder.nameView = (CombinationTextView) convertView
                .findViewById(R.id.content);
        holder.downloadLayout = convertView.findViewById(R.id.ll_download_btn);
        holder.downloadButton = convertView.findViewById(R.id.download_button);
        holder.selectStatus = (ImageView) convertView.findViewById(R.id.snifftask_select_status);
        holder.selectStatus.setSelected(false);
        holder.createStatus = (TextView) convertView.findViewById(R.id.snifftask_create_status);

        holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        holder.fileSizeView = (TextView) convertView.findViewById(R.id.tv_FileSize);
    }

    private void bindResource(ViewHolder holder, SniffingResource item) {
        String replaceDomain = item.resourceName.replaceAll(domainPattern, "...");
        holder.nameView.setText(replaceDomain);

        // Sizes below 1 hide the size label instead of showing "0 B".
        if (item.fileSize < 1) {
            holder.fileSizeView.setVisibility(View.GONE);
        } else {
            holder.fileSizeView.setVisibility(View.VISIBLE);
            holder.fileSizeView.setText(formatFileSize(item.fileSize));
        }

        // In select mode each row has one of three states: already added shows the created label,
        // selected shows a checked indicator, otherwise an unchecked one; the download button is
        // hidden in all three.
        if (selectMode) {
            holder.downloadButton.setVisibility(View.GONE);
            SniffActivity activity = (SniffActivity) ownerContext;
            String url = item.downloadUrl;
            if (addedUrls.contains(url)) {
                holder.selectStatus.setVisibility(View.GONE);
                holder.createStatus.setVisibility(View.VISIBLE);
            } else if (activity.isResourceSelected(url)) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.createStatus.setVisibility(View.GONE);
                holder.selectStatus.setVisibility(View.VISIBLE);
                holder.selectStatus.setSelected(true);
            } else {
                holder.downloadButton.setVisibility(View.GONE);
                holder.selectStatus.setVisibility(View.VISIBLE);
                holder.selectStatus.setSelected(false);
                holder.createStatus.setVisibility(View.GONE);
            }
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.selectStatus.setVisibility(View.GONE);
            holder.createStatus.setVisibility(View.GONE);
        }

        // The enabled state follows addedUrls in both modes, so rows with tasks stay disabled
        // whether or not select mode is on.
        holder.downloadLayout.setEnabled(!addedUrls.contains(item.downloadUrl));
        holder.downloadButton.setEnabled(!addedUrls.contains(item.downloadUrl));

    }

    private void onItemClick(ViewHolder holder, int position, SniffingResource item) {

        // Already-added URLs ignore taps, matching the disabled state set in bindResource.
        if (addedUrls.contains(item.downloadUrl)) {
            return;
        }
        if (selectMode) {
            if (!(ownerContext instanceof SniffActivity)) {
                return;
            }
            SniffActivity activity = (SniffActivity) ownerContext;
            String url = item.downloadUrl;
            // Toggles the selection in the activity and flips the indicator directly, without a
            // full refresh.
            if (activity.isResourceSelected(url)) {
                activity.removeSelectedResource(url);
                holder.selectStatus.setSelected(false);
            } else {
                activity.addSelectedResource(url, item.resourceName);
                holder.selectStatus.setSelected(true);
            }
        } else {

            String downloadUrl = item.downloadUrl;
            String taskName = item.resourceName;
            // A null or blank download URL creates no task.
            if (downloadUrl == null || downloadUrl.trim().equals("")) {
                return;
            }
            if (!(ownerContext instanceof SniffActivity)) {
                return;
            }

            ImageView imageView = new ImageView(ownerContext);
            imageView.setImageResource(R.drawable.sniff_video_icon);
            ((SniffActivity) ownerContext).onCreateDownloadTask(position, downloadUrl, taskName, holder.iconView);
            // The URL is recorded and the list refreshed only after the activity is asked to
            // create the task with the row's icon view, so the row then redraws disabled.
            addedUrls.add(downloadUrl);
            notifyDataSetChanged();

        }
    }

    /**
     * Child views of one row, filled by initViews and reused while the row is recycled.
     */
    class ViewHolder {
        CombinationTextView nameView;
        View downloadButton;
        View downloadLayout;
        ImageView selectStatus;
        TextView createStatus;
        ImageView iconView;
        TextView fileSizeView;
    }

    /**
     * Entry animation and per-item delay supplied to ListBaseAdapter.
     */
    @Override
    protected int getAnimationResId() {
        return R.anim.swing_bottom_in;
    }

    @Override
    protected long getDelayPerItem() {
        return 150;
    }

    /**
     * Rows are not clickable as list items; taps reach onItemClick only through the download
     * area's touch listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void enterSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    /**
     * Picks the 1024-based unit from the integer part of log base 1024 of size; e.g. 1536 gives z
     * = 1, unit K and "1.5 KB", while 1023 stays "1023 B". String.format uses the default locale,
     * so the decimal separator may be a comma.
     */
    public static String formatFileSize(long size) {
        String strSize = "";
        if (size < 1024) {
            strSize = size + " B";
        } else {
            int z = (int) (Math.log(size) / Math.log(1024));
            String unit = "KMGTPE".charAt(z - 1) + "";
            strSize = String.format("%.1f %sB", size / Math.pow(1024, z), unit);
        }
        return strSize;
    }

    public void exitSelectMode() {
        selectMode = false;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }
}
