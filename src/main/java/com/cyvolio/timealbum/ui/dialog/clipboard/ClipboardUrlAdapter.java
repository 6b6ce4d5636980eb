/*
 * Lists the URLs returned by ClipboardHelper as tickable rows, each starting ticked, and reports
 * whether any remain ticked. getView builds each row and attaches an ItemClickListener to it. That
 * listener flips the row's flag, redraws the list and calls dispatchSelectionChanged, which tells
 * the registered OnSelectionListener whether the selection is now empty. Items are read from the
 * clipboard only once, in the constructor, so later clipboard changes are not shown.
 */
package com.cyvolio.timealbum.ui.dialog.clipboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.ClipboardHelper;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.view.ThreeLineTextView;

import java.util.ArrayList;
import java.util.List;

public class ClipboardUrlAdapter extends BaseAdapter {

    private static final String TAG = ClipboardUrlAdapter.class.getSimpleName();

    private Context context;
    private List<UrlItem> items;

    /**
     * One row: the URL as stored plus its tick state; selected is package-visible so
     * ItemClickListener can toggle it directly.
     */
    class UrlItem {
        boolean selected;
        private String url;

        public UrlItem(String url, boolean selected) {
            super();
            this.url = url;
            this.selected = selected;
        }
    }

    public ClipboardUrlAdapter(Context context) {
        this.context = context;
        loadClipboardUrls();
    }

    private void loadClipboardUrls() {
        // Every URL starts ticked, so getSelectedUrls first returns the whole list in clipboard
        // order; a repeated URL becomes a separate row.
        items = new ArrayList<UrlItem>();
        List<String> clipboardUrls = ClipboardHelper.getInstance().getUrls();
        for (String url : clipboardUrls) {
            items.add(new UrlItem(url, true));
        }
    }

    public List<UrlItem> getItems() {
        return items;
    }

    /**
     * Collects the stored URLs of ticked rows in list order; an empty result is what makes
     * dispatchSelectionChanged choose onEmpty.
     */
    public List<String> getSelectedUrls() {
        List<String> result = new ArrayList<>();
        for (UrlItem item : getItems()) {
            if (item.selected) {
                result.add(item.url);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UrlViewHolder viewHolder = null;
        // A fresh row is inflated and its child views are cached in the tag; a recycled row
        // carries that holder already.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clipboard_url, parent, false);
            viewHolder = new UrlViewHolder();
            viewHolder.text = (ThreeLineTextView) convertView.findViewById(R.id.url_text);
            viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UrlViewHolder) convertView.getTag();
        }
        final UrlItem item = (UrlItem) getItem(position);
        String itemUrl = item.url;
        // Only the displayed text is decoded; getSelectedUrls still hands back the raw stored URL.
        itemUrl = UrlUtils.decodeThunderUrl(itemUrl);
        int interval = 80;
        // Text width is the list width minus DimenUtil.dpToPx(context, 45) minus a fixed 80. For
        // example, if dpToPx returns 135, a list 1080 wide gives 1080 - 135 - 80 = 865.
        viewHolder.text.setMeasuredWidth(parent.getWidth() - DimenUtil.dpToPx(context, 45.0F) - interval);
        viewHolder.text.setText(itemUrl);
        if (item.selected) {
            viewHolder.selectImage.setImageResource(R.drawable.url_selected);
        } else {
            viewHolder.selectImage.setImageResource(R.drawable.url_unselected);
        }
        // A new listener is set on every bind because a recycled view may now show a different
        // item.
        convertView.setOnClickListener(new ItemClickListener(this, item));
        return convertView;
    }

    private static class UrlViewHolder {
        private ThreeLineTextView text;
        private ImageView selectImage;
    }

    private OnSelectionListener listener;

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after each toggle; does nothing until setListener has been called.
     */
    final void dispatchSelectionChanged() {
        if (listener != null) {
            if (getSelectedUrls().isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onNotEmpty();
            }
        }
    }

    public interface OnSelectionListener {

        void onEmpty();

        void onNotEmpty();
    }
}
