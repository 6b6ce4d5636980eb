/*
 * Animated list adapter for sniffed resources. Each row shows the resource name with web domains
 * shortened, an optional size, and either a download button or, in selection mode, a select box or
 * an in-progress marker. Row state comes from the item, the public downloadingUrls list and, in
 * selection mode, the hosting SniffResultActivity's selection. enableSelectionMode and
 * disableSelectionMode flip the mode and redraw every row. Each bind also attaches a touch
 * listener to the download area.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.CombinationTextView;

import java.util.ArrayList;
import java.util.List;

public class SniffVideoAdapter
        extends AnimatedListAdapter<SniffingResource>
{
    Context context2;
    /**
     * URLs of resources whose download is underway; looked up with contains, so matching uses
     * String equality.
     */
    public List<String> downloadingUrls = new ArrayList<String>();
    class VideoViewHolder
    {
       CombinationTextView content;
        View downloadButton;
        View downloadLayout;
        ImageView selectStatus;
        TextView createStatus;
        ImageView icon;
        TextView fileSizeView;
    }
     boolean selectionMode = false;
    private static final String TAG = SniffVideoAdapter.class.getSimpleName();

    public SniffVideoAdapter(Context context)
    {
        super(context);
        // items belongs to the base class and starts as an empty list here.
        items = new ArrayList();
        context2 = context;
    }

    @Override
    protected View getItemView(int index, View convertView, ViewGroup parent)
    {
        XLLog.i("Marlo", "getView called " + index);
        VideoViewHolder holder;
        if (convertView == null)
            {
            holder = new VideoViewHolder();
            convertView = LayoutInflater.from(this.context2).inflate(R.layout.sniff_result_video_item,null);
            holder.content = (CombinationTextView)convertView.findViewById(R.id.content);
            holder.downloadLayout = convertView.findViewById(R.id.ll_download_btn);
            holder.downloadButton = convertView.findViewById(R.id.download_button);
            holder.selectStatus = (ImageView)convertView.findViewById(R.id.snifftask_select_status);
            holder.selectStatus.setSelected(false);
            holder.createStatus = (TextView)convertView.findViewById(R.id.snifftask_create_status);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.fileSizeView =(TextView) convertView.findViewById(R.id.tv_FileSize);
            convertView.setTag(holder);
        } else
        {
            holder = (VideoViewHolder)convertView.getTag();
        }

            String replacedName = ((SniffingResource)getItem(index)).resourceName.replaceAll(domainPattern,"...");


            XLLog.i(TAG, (new StringBuilder()).append("replacedName--->").append(replacedName).toString());
            holder.content.setText(replacedName);
            // Sizes below 1 are treated as unknown, so the size view is hidden.
            if(((SniffingResource)getItem(index)).fileSize < 1){
                holder.fileSizeView.setVisibility(View.GONE);
            }else{
                holder.fileSizeView.setVisibility(View.VISIBLE);
                holder.fileSizeView.setText(formatFileSize(((SniffingResource)getItem(index)).fileSize));
            }

            if (selectionMode)
            {
                holder.downloadButton.setVisibility(View.GONE);
                // In selection mode the adapter's context has to be a SniffResultActivity, which
                // answers isUrlSelected.
                SniffResultActivity activity = ((SniffResultActivity)context2);
                String url = ((SniffingResource)getItem(index)).downloadUrl;
                // An in-progress URL shows the created status instead of a select box, and this
                // check runs before the selection check.
                if(downloadingUrls.contains(url)){
                    holder.selectStatus.setVisibility(View.GONE);
                    holder.createStatus.setVisibility(View.VISIBLE);
                }else if (activity.isUrlSelected(url))
                {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.createStatus.setVisibility(View.GONE);
                    holder.selectStatus.setVisibility(View.VISIBLE);
                    holder.selectStatus.setSelected(true);

                } else
                {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.selectStatus.setVisibility(View.VISIBLE);
                    holder.selectStatus.setSelected(false);
                    holder.createStatus.setVisibility(View.GONE);
                }
            } else
            {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.selectStatus.setVisibility(View.GONE);
                holder.createStatus.setVisibility(View.GONE);
            }
        // Both controls are disabled for in-progress URLs, whichever mode is active.
        holder.downloadLayout.setEnabled(!downloadingUrls.contains(((SniffingResource)getItem(index)).downloadUrl));
        holder.downloadButton.setEnabled(!downloadingUrls.contains(((SniffingResource)getItem(index)).downloadUrl));
        // A new touch listener holding this row's index and holder is attached on each bind,
        // because rows are recycled.
        holder.downloadLayout.setOnTouchListener(new VideoTouchListener(this,index,holder));
        return convertView;
    }

    @Override
    public void reload()
    {
    }

    @Override
    protected int getAnimationResId()
    {
        return R.anim.swing_bottom_in;
    }

    /**
     * Returned to the base class as the per-item animation delay.
     */
    @Override
    protected long getDelayPerItem()
    {
        return 150L;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Matches one or more letters or digits followed by .com, .cn, .tv, .biz or .net, optionally
     * preceded by repeated www prefixes.
     */
    String domainPattern = "(http:\\/\\/www\\.)*(www\\.)*[0-9a-zA-Z]+(\\.com|\\.cn|\\.tv|\\.biz|\\.net)";



    public void enableSelectionMode(){
        selectionMode = true;
        notifyDataSetChanged();
    }

    /**
     * i is the floor of the base-1024 logarithm and picks the unit letter from KMGTPE. Example:
     * 1023 gives "1023 B"; 1536 gives i = 1, unit K and "1.5 KB"; 5,000,000 gives a log ratio of
     * 2.22, so i = 2, unit M and 4.77, shown as "4.8 MB".
     */
    public static String formatFileSize(long size)
    {
        if(size < 1024){
            return size+" B";
        }else{
            int i = (int)(Math.log(size)/Math.log(1024));
            String s = "" + "KMGTPE".charAt(i - 1);
            return String.format("%.1f %sB",size/Math.pow(1024,i),s);
        }
    }

    public void disableSelectionMode(){
        selectionMode = false;
        notifyDataSetChanged();
    }

    public boolean isSelectionMode(){
        return selectionMode;
    }

}
