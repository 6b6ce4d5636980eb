/*
 * List adapter for sniffed resource groups. Each row shows the first resource's name, a hot badge
 * when flagged, and an HTML intro built from the group's resource count and real URL. Rows reuse
 * their views through a holder stored in the view tag. The base adapter's animation hooks are
 * given a swing-in animation with a 150 ms delay per item. A position equal to the count is
 * reported as disabled.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.ListBaseAdapter;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SimpleCHNTextView;

import java.util.ArrayList;

public class SniffResultAdapter extends ListBaseAdapter<SniffingResourceGroup> {

        public SniffResultAdapter(Context context) {
            super(context);
            // Starts with an empty item list rather than null.
            items = new ArrayList<SniffingResourceGroup>();
        }

        @Override
        public void reload() {
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder = null;

            // A recycled row already carries its holder in its tag, so the three child views are
            // looked up only when a new row is inflated.
            if (convertView == null) {
                holder = new ResultViewHolder();
                // Inflating with a null parent means the layout parameters on the XML root are not
                // applied to the row.
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.sniff_result_website_item, null);

                holder.contentName = (SimpleCHNTextView) convertView
                        .findViewById(R.id.content_name);
                holder.intro = (TextView) convertView
                        .findViewById(R.id.content_intro);
                holder.hotImage = (ImageView) convertView.findViewById(R.id.hotImage);

                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            SniffingResourceGroup item = getItem(position);

            // Visibility is set in both branches because a recycled row may still show the badge
            // from the item it displayed before.
            if (item.isHot) {
                holder.hotImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotImage.setVisibility(View.GONE);
            }

            // Requires every group to hold at least one resource, because get(0) throws on an
            // empty resources list.
            SniffingResource firstResource = item.resources.get(0);
            holder.contentName.setText(firstResource.resourceName);
            // The string resource is formatted with the resource count and realUrl, then parsed as
            // HTML so any markup in it is rendered in the intro.
            holder.intro.setText(Html.fromHtml(getContext().getString(R.string.sniff_result_website_intro,item.resources.size(),item.realUrl)));

            return convertView;
        }

        class ResultViewHolder {
            ImageView hotImage;
            SimpleCHNTextView contentName;
            TextView intro;
        }

        @Override
        protected int getAnimationResId() {
            return R.anim.swing_bottom_in;
        }

        @Override
        protected long getDelayPerItem() {
            return 150;
        }

        @Override
        public boolean isEnabled(int position) {
            // With 5 items, position 5 lies just past the last item, such as a footer row, and is
            // reported as not clickable. Every other position defers to the base class.
            if (position == getCount()) {
                return false;
            }
            return super.isEnabled(position);
        }
    }
