package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfo;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.List;
import java.util.Set;

class PhotoGridAdapter extends BaseAdapter {

    /**
     * The fragment owns all the state shown here; the adapter keeps none and reads it again on
     * each bind.
     */
    final SelectFilePhotoFragment fragment;

    PhotoGridAdapter(SelectFilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null rows list gives zero rows instead of an exception.
        return fragment.rows != null ? fragment.rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Each view is inflated once and reused; the holder in its tag keeps the header views and
        // all four photo slots, so later binds skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(fragment.activity, R.layout.item_cloud_select_photo, null);
            holder = new ViewHolder();

            holder.dateLine = (RelativeLayout) convertView.findViewById(R.id.rl_line_title);
            holder.todayText = (TextView) convertView.findViewById(R.id.tv_date_today);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_date_day);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_date_month);
            holder.dateCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_date);

            holder.photoLine = (LinearLayout) convertView.findViewById(R.id.ll_line_photo);

            holder.frame1 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_1);
            holder.photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_1);
            holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.cb_select_file_1);
            holder.lighter1 = convertView.findViewById(R.id.v_lighter_1);

            holder.frame2 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_2);
            holder.photo2 = (ImageView) convertView.findViewById(R.id.iv_photo_2);
            holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.cb_select_file_2);
            holder.lighter2 = convertView.findViewById(R.id.v_lighter_2);

            holder.frame3 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_3);
            holder.photo3 = (ImageView) convertView.findViewById(R.id.iv_photo_3);
            holder.checkBox3 = (CheckBox) convertView.findViewById(R.id.cb_select_file_3);
            holder.lighter3 = convertView.findViewById(R.id.v_lighter_3);

            holder.frame4 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_4);
            holder.photo4 = (ImageView) convertView.findViewById(R.id.iv_photo_4);
            holder.checkBox4 = (CheckBox) convertView.findViewById(R.id.cb_select_file_4);
            holder.lighter4 = convertView.findViewById(R.id.v_lighter_4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 加载数据
        FileInfo row = fragment.rows.get(position);
        // Both lookups run for header and photo rows alike: the header branch needs dateList for
        // its all-checked test, and the photo branch needs selectSet for each slot's state.
        Set selectSet = fragment.selectedPerFolder.get(row.getOrder());
        List dateList = fragment.folderMap.get(row.getTitle());

        // Listeners are cleared first because a reused view that now shows a header would
        // otherwise keep frame listeners from the photo row it showed before.
        holder.frame1.setOnClickListener(null);
        holder.frame2.setOnClickListener(null);
        holder.frame3.setOnClickListener(null);
        holder.frame4.setOnClickListener(null);

        // Rows of kind 4097 take the header branch; any other kind is drawn as a photo line.
        if (row.getKind() == 4097) {
            // 显示日期
            holder.dateLine.setVisibility(View.VISIBLE);
            String date = row.getTitle();
            // The title is compared with todayDate; on a match only the today label shows,
            // otherwise the day and month labels show.
            if (fragment.todayDate.equals(date)) {
                holder.todayText.setVisibility(View.VISIBLE);
                holder.dayText.setVisibility(View.GONE);
                holder.monthText.setVisibility(View.GONE);
            } else {
                holder.todayText.setVisibility(View.GONE);
                holder.dayText.setVisibility(View.VISIBLE);
                holder.monthText.setVisibility(View.VISIBLE);
                // The title is read as YYYYMMDD: the characters from index 6 on give the day,
                // followed by 日, and the first four plus the next two give "YYYY.MM", so titles
                // that are not today's need at least six characters.
                String dayString = date.substring(6) + "日";
                holder.dayText.setText(dayString);
                String monthString = date.substring(0, 4) + "." + date.substring(4, 6);
                holder.monthText.setText(monthString);
            }

            // The header counts as fully checked when the set holds as many keys as the group has
            // files; with 3 files, keys {0, 1, 2} give true. Only the sizes are compared.
            boolean dateAllChecked = (selectSet.size() == dateList.size());
            if (dateAllChecked) {
                holder.dateCheckBox.setChecked(true);
            } else {
                holder.dateCheckBox.setChecked(false);
            }
            // The listener gets the checked state as bound, so a tap clears the group when it
            // showed checked and fills it otherwise.
            holder.dateCheckBox.setOnClickListener(
                    new DateSelectClickListener(PhotoGridAdapter.this, row, dateAllChecked, dateList));

            // The photo line is hidden, so the frames keep their old content but are not drawn.
            holder.photoLine.setVisibility(View.GONE);
        } else {
            holder.dateLine.setVisibility(View.GONE);
            holder.photoLine.setVisibility(View.VISIBLE);

            // 按位顺序显示图片及是否选中
            if (row.getPrimaryFile() != null) {
                holder.frame1.setVisibility(View.VISIBLE);
                String uri = "file://" + row.getPrimaryFile().getPath();
                // The image view's tag holds the last URI requested for it, so binding the same
                // file again skips a reload, while a reused view for another file gets a new
                // request.
                if (!uri.equals(holder.photo1.getTag())) {
                    DiskImageLoader.displayImage(uri, holder.photo1, DiskImageLoader.imageDefaultOptions);
                    holder.photo1.setTag(uri);
                }
            } else {
                holder.frame1.setVisibility(View.INVISIBLE);
            }

            if (row.getSecondaryFile() != null) {
                holder.frame2.setVisibility(View.VISIBLE);
                String uri = "file://" + row.getSecondaryFile().getPath();
                if (!uri.equals(holder.photo2.getTag())) {
                    DiskImageLoader.displayImage(uri, holder.photo2, DiskImageLoader.imageDefaultOptions);
                    holder.photo2.setTag(uri);
                }
            } else {
                holder.frame2.setVisibility(View.INVISIBLE);
            }

            if (row.getThumbFile() != null) {
                holder.frame3.setVisibility(View.VISIBLE);
                String uri = "file://" + row.getThumbFile().getPath();
                if (!uri.equals(holder.photo3.getTag())) {
                    DiskImageLoader.displayImage(uri, holder.photo3, DiskImageLoader.imageDefaultOptions);
                    holder.photo3.setTag(uri);
                }
            } else {
                holder.frame3.setVisibility(View.INVISIBLE);
            }

            if (row.getExtraFile() != null) {
                holder.frame4.setVisibility(View.VISIBLE);
                String uri = "file://" + row.getExtraFile().getPath();
                if (!uri.equals(holder.photo4.getTag())) {
                    DiskImageLoader.displayImage(uri, holder.photo4, DiskImageLoader.imageDefaultOptions);
                    holder.photo4.setTag(uri);
                }
            } else {
                holder.frame4.setVisibility(View.INVISIBLE);
            }

            // level sets the row's base key; with level 2 the four slots use keys 8, 9, 10 and 11.
            int levels = row.getLevel();

            // The checkbox and the lighter overlay follow the same key, and both are set in each
            // branch because the view may be reused.
            boolean selected1 = selectSet.contains(levels * 4);
            if (selected1) { // 选中图片
                holder.checkBox1.setChecked(true);
                holder.lighter1.setVisibility(View.VISIBLE);
            } else { // 取消选中
                holder.checkBox1.setChecked(false);
                holder.lighter1.setVisibility(View.INVISIBLE);
            }
            // The listener captures selected1 and levels from this bind, so it toggles from the
            // state shown when the row was bound.
            holder.frame1.setOnClickListener(new PhotoFrame1ClickListener(PhotoGridAdapter.this, row, selected1, selectSet, levels));

            // The second slot uses key level × 4 + 1.
            boolean selected2 = selectSet.contains(levels * 4 + 1);
            if (selected2) { // 选中图片
                holder.checkBox2.setChecked(true);
                holder.lighter2.setVisibility(View.VISIBLE);
            } else { // 取消选中
                holder.checkBox2.setChecked(false);
                holder.lighter2.setVisibility(View.INVISIBLE);
            }
            holder.frame2.setOnClickListener(new PhotoFrame2ClickListener(PhotoGridAdapter.this, row, selected2, selectSet, levels));

            // The third slot uses key level × 4 + 2.
            boolean selected3 = selectSet.contains(levels * 4 + 2);
            if (selected3) { // 选中图片
                holder.checkBox3.setChecked(true);
                holder.lighter3.setVisibility(View.VISIBLE);
            } else { // 取消选中
                holder.checkBox3.setChecked(false);
                holder.lighter3.setVisibility(View.INVISIBLE);
            }
            holder.frame3.setOnClickListener(new PhotoFrame3ClickListener(PhotoGridAdapter.this, row, selected3, selectSet, levels));

            // The fourth slot uses key level × 4 + 3.
            boolean selected4 = selectSet.contains(levels * 4 + 3);
            if (selected4) { // 选中图片
                holder.checkBox4.setChecked(true);
                holder.lighter4.setVisibility(View.VISIBLE);
            } else { // 取消选中
                holder.checkBox4.setChecked(false);
                holder.lighter4.setVisibility(View.INVISIBLE);
            }
            holder.frame4.setOnClickListener(new PhotoFrame4ClickListener(PhotoGridAdapter.this, row, selected4, selectSet, levels));
        }

        return convertView;
    }

    /**
     * Holds the header views and, for each of the four slots, its frame, image, checkbox and
     * lighter overlay.
     */
    class ViewHolder {
        RelativeLayout dateLine;
        TextView todayText;
        TextView dayText;
        TextView monthText;
        CheckBox dateCheckBox;
        LinearLayout photoLine;
        RelativeLayout frame1;
        ImageView photo1;
        CheckBox checkBox1;
        View lighter1;
        RelativeLayout frame2;
        ImageView photo2;
        CheckBox checkBox2;
        View lighter2;
        RelativeLayout frame3;
        ImageView photo3;
        CheckBox checkBox3;
        View lighter3;
        RelativeLayout frame4;
        ImageView photo4;
        CheckBox checkBox4;
        View lighter4;
    }
}
