/*
 * Adapter for the list of sniffed video resources. Each row shows the resource name with
 * web-address-like parts replaced by "...", its size when positive, and either a download button
 * or, in select mode, a selection mark tied to the activity's batch container. Touching the button
 * area toggles the selection or creates a task through SniffResultActivity, after which the URL is
 * remembered in mDownloadedUrl and the row is disabled. Rows are redrawn through
 * notifyDataSetChanged when the mode or the created set changes, and the context is expected to be
 * a SniffResultActivity.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.sniffernew.widget.CombinationTextView;
import com.cyvolio.timealbum.tools.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SniffVideoAdapter extends SniffResultBaseAdapter<SniffingResource> {

    private static final String TAG = SniffVideoAdapter.class.getSimpleName();
    /**
     * URLs that already had a task created from this adapter; their rows are disabled and, in
     * select mode, show the status text. Lookups are linear list scans.
     */
    public List<String> mDownloadedUrl = new ArrayList<String>();

    boolean isSelectMode = false;
    Context mContext;
    String regexStr = "(http:\\/\\/www\\.)*(www\\.)*[0-9a-zA-Z]+(\\.com|\\.cn|\\.tv|\\.biz|\\.net)";

    public SniffVideoAdapter(Context context) {
        super(context);
        mDataList = new ArrayList<SniffingResource>();
        mContext = context;
    }

    class ViewHolder {
        View downloadBtn;
        ImageView selectBtn;
        CombinationTextView content;
        TextView taskStatus;
        ImageView imgIcon;
        TextView fileSize;
        View layoutdownloadBtn;
    }

    @Override
    public void sortItem() {

    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        XLLog.e("Morrow", "getView called " + position);
        final ViewHolder holder;
        // Rows are recycled through the holder tag, and every branch below sets the visibility of
        // the download button, selection mark and status text, because a reused row keeps whatever
        // the previous item left.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the inflater does not apply the row root's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sniff_result_video_item, null);
            holder.content = (CombinationTextView) convertView
                    .findViewById(R.id.content);
            holder.layoutdownloadBtn = convertView.findViewById(R.id.ll_download_btn);
            holder.downloadBtn = convertView.findViewById(R.id.download_button);

            holder.selectBtn = (ImageView) convertView.findViewById(R.id.snifftask_select_status);

            holder.selectBtn.setSelected(false);
            holder.taskStatus = (TextView) convertView.findViewById(R.id.snifftask_create_status);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.fileSize = (TextView) convertView.findViewById(R.id.tv_FileSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SniffingResource resource = getItem(position);
        String replacedname = resource.resourceName.replaceAll(regexStr, "...");
        XLLog.e(TAG, "replacedName--->" + replacedname);
        holder.content.setText(replacedname);

        // Zero or negative sizes hide the size text.
        if (resource.fileSize < 1) {
            holder.fileSize.setVisibility(View.GONE);
        } else {
            holder.fileSize.setVisibility(View.VISIBLE);
            holder.fileSize.setText(formatByte(resource.fileSize));
        }

        // In select mode the download button is hidden. A created URL shows the status text
        // instead of a mark, a URL in the batch container shows a checked mark, and any other URL
        // shows an unchecked mark.
        if (isSelectMode) {
            holder.downloadBtn.setVisibility(View.GONE);
            SniffResultActivity activity = (SniffResultActivity) mContext;
            String downloadUrl = ((SniffingResource) getItem(position)).downloadUrl;
            if (mDownloadedUrl.contains(downloadUrl)) {
                holder.selectBtn.setVisibility(View.GONE);
                holder.taskStatus.setVisibility(View.VISIBLE);
            } else if (activity.isTaskInBatchTaskContainer(downloadUrl)) {
                holder.downloadBtn.setVisibility(View.GONE);
                holder.taskStatus.setVisibility(View.GONE);
                holder.selectBtn.setVisibility(View.VISIBLE);
                holder.selectBtn.setSelected(true);
            } else {
                holder.downloadBtn.setVisibility(View.GONE);
                holder.selectBtn.setVisibility(View.VISIBLE);
                holder.selectBtn.setSelected(false);
                holder.taskStatus.setVisibility(View.GONE);
            }
        } else {
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.selectBtn.setVisibility(View.GONE);
            holder.taskStatus.setVisibility(View.GONE);
        }

        // Both the button area and the button are disabled once their URL has a created task, in
        // either mode.
        holder.layoutdownloadBtn.setEnabled(mDownloadedUrl
                .contains(((SniffingResource) getItem(position)).downloadUrl) ? false : true);
        holder.downloadBtn.setEnabled(mDownloadedUrl
                .contains(((SniffingResource) getItem(position)).downloadUrl) ? false : true);
        holder.layoutdownloadBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP, so a scroll that starts on the button does not toggle the
                // selection or start the task. The contains() check keeps an already-created
                // URL from acting again.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !mDownloadedUrl
                        .contains(((SniffingResource) getItem(position)).downloadUrl)) {
                    // Toggles the URL's membership in the activity's batch container and flips
                    // this row's mark directly, without a full redraw.
                    if (isSelectMode) {
                        if (mContext instanceof SniffResultActivity) {
                            SniffResultActivity activity = (SniffResultActivity) mContext;
                            String downloadUrl = ((SniffingResource) getItem(position)).downloadUrl;
                            if (activity.isTaskInBatchTaskContainer(downloadUrl)) {
                                activity.removeTaskFromBatchContainer(downloadUrl);
                                holder.selectBtn.setSelected(false);
                            } else {
                                activity.addTaskToBatchTaskContainer(downloadUrl);
                                holder.selectBtn.setSelected(true);
                            }
                        }
                    } else {
                        String downloadUrl = ((SniffingResource) getItem(position)).downloadUrl;
                        // A null or blank URL does nothing. A task is created only when the user
                        // is logged in and a current device exists; otherwise the matching dialog
                        // is shown and the touch is reported as unhandled.
                        if (downloadUrl != null && !downloadUrl.trim().equals("")) {
                            if (mContext instanceof SniffResultActivity) {

                                if (!XLUserData.getInstance().isLoggedIn(true)) {
                                    if (mContext instanceof SniffResultActivity) {
                                        DialogUtil.showNeedLoginDialog((SniffResultActivity) mContext);
                                    }
                                    return false;
                                }
                                if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
                                    if (mContext instanceof SniffResultActivity) {
                                        DialogUtil.showNeedConnectDialog(mContext);
                                    }
                                    return false;
                                }
                                ImageView imgFrom = new ImageView(mContext);
                                imgFrom.setImageResource(R.drawable.sniff_video_icon);
                                ((SniffResultActivity) mContext).createTask(position, downloadUrl, holder.imgIcon);
                                // Recording the URL before the redraw makes the rebuilt row
                                // disabled and stops a second task for it on later touches.
                                mDownloadedUrl.add(downloadUrl);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the rest of the
                // gesture coming to this listener, so ACTION_UP is seen.
                return true;
            }
        });

        return convertView;

    }

    /**
     * Supplies the swing-in row animation and its 150 ms delay to the base adapter.
     */
    @Override
    protected int getRowInAnimationResId() {
        return R.anim.swing_bottom_in;
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 150;
    }

    /**
     * Every row reports itself disabled, so the list view treats no row as clickable and all
     * interaction goes through the touch listener on the button area.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * The redraw switches every visible row to selection marks.
     */
    public void enterSelectMode() {
        isSelectMode = true;
        notifyDataSetChanged();
    }

    /**
     * Picks the largest 1024-based unit not above the size: exp is the floor of log base 1024 of
     * the size, and its letter comes from "KMGTPE". For example, 1536 gives exp 1 and "1.5 KB",
     * 5,000,000 gives exp 2 and "4.8 MB", and 512 gives "512 B". The decimal separator follows the
     * default locale.
     */
    public static String formatByte(long size) {
        if (size >= 1024) {
            int exp = (int) (Math.log(size) / Math.log(1024));
            String pre = (new StringBuilder()).append("KMGTPE"
                    .charAt(exp - 1)).toString();
            return String.format("%.1f %sB", size / Math.pow(1024, exp), pre);
        } else {
            return size + " B";
        }

    }

    /**
     * Only this adapter's mode changes; the activity's batch container is left as it is.
     */
    public void exitSelectMode() {
        isSelectMode = false;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }
}
