/*
 * Renders fragment.rows as a list of three row kinds, chosen by DirEntry.getType(): 0 is a today
 * header with an upload area, 1 is a date header, and 2 is a row of up to four photo slots. All
 * state is read from the fragment: rows, photos, editMode and selectedPositions. Listeners are
 * attached anew on every bind, because recycled views would otherwise keep listeners for another
 * item. In edit mode, headers show a checkbox that is checked when every photo under that date is
 * selected, and slots get selection listeners. Otherwise, slots get tap and long-press listeners.
 * getCount also switches the empty view and the pull mode.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.DirEntry;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

class PhotoListAdapter extends BaseAdapter {
    /**
     * The only data source. The adapter keeps no copy, so changes to fragment.rows or photos need
     * notifyDataSetChanged to show.
     */
    final PhotoListFragment fragment;

    /**
     * View references for one photo row, cached in the row view's tag so findViewById runs only on
     * inflation. The numbers 1 to 4 match the DirEntry's first to fourth item.
     */
    class PhotoRowHolder {
        View frame1;
        ImageView photo1;
        View lighter1;
        CheckBox selectBox1;
        TextView shade1;
        TextView shadeText1;
        View frame2;
        ImageView photo2;
        View lighter2;
        CheckBox selectBox2;
        TextView shade2;
        TextView shadeText2;
        View frame3;
        ImageView photo3;
        View lighter3;
        CheckBox selectBox3;
        TextView shade3;
        TextView shadeText3;
        View frame4;
        ImageView photo4;
        View lighter4;
        CheckBox selectBox4;
        TextView shade4;
        TextView shadeText4;

        PhotoRowHolder() {
        }
    }

    /**
     * Cached views of a date header: the month line, the day line, and the checkbox covering that
     * date's photos.
     */
    class DateHolder {
        TextView monthView;
        TextView dateView;
        CheckBox selectDateBox;
    }

    /**
     * Cached views of the today header: its range checkbox and the upload area.
     */
    class TodayHolder {
        CheckBox selectDateBox;
        View uploadView;
    }

    PhotoListAdapter(PhotoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null rows list is treated as empty.
        int count = 0;
        if (this.fragment.rows != null) {
            count = this.fragment.rows.size();
        }
        // Side effect on every call: an empty list shows emptyView and disables both pull
        // gestures, while any rows remove the empty view and allow pulling both ways.
        if (count == 0) {
            this.fragment.listView.setEmptyView(this.fragment.emptyView);
            this.fragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            this.fragment.listView.removeEmptyView();
            this.fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return this.fragment.rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The DirEntry type is returned as is, so it must stay within 0 to 2 to match
        // getViewTypeCount.
        return this.fragment.rows.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout inflated in getView, so a recycled convertView carries the
        // holder class its type expects.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        boolean isCheck;
        DirEntry entry = this.fragment.rows.get(position);
        switch (entry.getType()) {
            case 0:
                TodayHolder todayHolder;
                // The holder is built only for a new view; a recycled type-0 view already holds a
                // TodayHolder in its tag.
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_photo_title_today, null);
                    todayHolder = new TodayHolder();
                    todayHolder.uploadView = convertView.findViewById(R.id.fl_upload_photo);
                    todayHolder.selectDateBox = (CheckBox) convertView.findViewById(R.id.cb_select_date);
                    convertView.setTag(todayHolder);
                } else {
                    todayHolder = (TodayHolder) convertView.getTag();
                }
                // Rebound on every call because the view may be recycled from another position.
                todayHolder.uploadView.setOnClickListener(new TodayTitleClickListener(this));
                if (this.fragment.editMode) {
                    todayHolder.selectDateBox.setVisibility(View.VISIBLE);
                    int len = this.fragment.rows.size();
                    int end = position;
                    // the range reaches up to the next date header or the last row
                    for (int i = position + 1; i < len; i++) {
                        end = i;
                        if (this.fragment.rows.get(i).getType() == 1) {
                            break;
                        }
                    }
                    int offset = 0;
                    int startOffset = 0;
                    // With no photo row right after this header, the checkbox hides and the range
                    // stays empty. Otherwise the range starts at the first item of the next row.
                    // It ends, exclusive, at the first item of row end + 1, which is the first
                    // photo of the next date, or at photos.size() when end is the last row.
                    // Example: header at 0, photo rows 1 and 2 with items 0 to 5, date header at
                    // 3, and row 4 starting at item 6. Then end is 3 and the range is 0 to 6.
                    if (position + 1 >= len || this.fragment.rows.get(position + 1).getType() == 1) {
                        todayHolder.selectDateBox.setVisibility(View.INVISIBLE);
                    } else {
                        todayHolder.selectDateBox.setVisibility(View.VISIBLE);
                        startOffset = this.fragment.rows.get(position + 1).getFirstItem().getStartOffset();
                        if (end == this.fragment.rows.size() - 1) {
                            offset = this.fragment.photos.size();
                        } else {
                            offset = this.fragment.rows.get(end + 1).getFirstItem().getStartOffset();
                        }
                    }
                    // Checked only if every index in the range is in selectedPositions. An empty
                    // range leaves isCheck true, but the box is invisible then.
                    isCheck = true;
                    for (int i = startOffset; i < offset; i++) {
                        if (!this.fragment.selectedPositions.contains(Integer.valueOf(i))) {
                            isCheck = false;
                            break;
                        }
                    }
                    todayHolder.selectDateBox.setChecked(isCheck);
                    // The listener receives the state just shown and the half-open range just
                    // computed.
                    todayHolder.selectDateBox.setOnClickListener(new RangeSelectListener(this, isCheck, startOffset, offset));
                } else {
                    todayHolder.selectDateBox.setVisibility(View.INVISIBLE);
                }
                return convertView;
            case 1:
                DateHolder dateHolder;
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_photo_title_date, null);
                    dateHolder = new DateHolder();
                    dateHolder.monthView = (TextView) convertView.findViewById(R.id.tv_photo_month);
                    dateHolder.dateView = (TextView) convertView.findViewById(R.id.tv_photo_date);
                    dateHolder.selectDateBox = (CheckBox) convertView.findViewById(R.id.cb_select_date);
                    convertView.setTag(dateHolder);
                } else {
                    dateHolder = (DateHolder) convertView.getTag();
                }
                String origin = entry.getName();
                // Header names are read by position: characters 0 to 3, a dot, characters 4 and 5,
                // then the rest plus a day suffix. For example, a name of 12345678 shows 1234.56
                // and 78日. Names need at least six characters, or substring throws.
                dateHolder.monthView.setText(origin.substring(0, 4) + "." + origin.substring(4, 6));
                dateHolder.dateView.setText(origin.substring(6) + "日");
                if (this.fragment.editMode) {
                    dateHolder.selectDateBox.setVisibility(View.VISIBLE);
                    int len = this.fragment.rows.size();
                    // Same range computation as for the today header; only the listener class
                    // attached to the checkbox differs.
                    int end = position;
                    for (int i = position + 1; i < len; i++) {
                        end = i;
                        if (this.fragment.rows.get(i).getType() == 1) {
                            break;
                        }
                    }
                    int offset;
                    int startOffset;
                    if (position + 1 >= len || this.fragment.rows.get(position + 1).getType() == 1) {
                        dateHolder.selectDateBox.setVisibility(View.INVISIBLE);
                        offset = 0;
                        startOffset = 0;
                    } else {
                        dateHolder.selectDateBox.setVisibility(View.VISIBLE);
                        startOffset = this.fragment.rows.get(position + 1).getFirstItem().getStartOffset();
                        if (end == this.fragment.rows.size() - 1) {
                            offset = this.fragment.photos.size();
                        } else {
                            offset = this.fragment.rows.get(end + 1).getFirstItem().getStartOffset();
                        }
                    }
                    isCheck = true;
                    for (int i = startOffset; i < offset; i++) {
                        if (!this.fragment.selectedPositions.contains(Integer.valueOf(i))) {
                            isCheck = false;
                            break;
                        }
                    }
                    dateHolder.selectDateBox.setChecked(isCheck);
                    dateHolder.selectDateBox.setOnClickListener(new RangeSelectAllListener(this, isCheck, startOffset, offset));
                } else {
                    dateHolder.selectDateBox.setVisibility(View.INVISIBLE);
                }
                return convertView;
            case 2:
                PhotoRowHolder rowHolder;
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_photo_info, null);
                    rowHolder = new PhotoRowHolder();
                    rowHolder.frame1 = convertView.findViewById(R.id.rl_photo_frame_1);
                    rowHolder.photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_1);
                    rowHolder.lighter1 = convertView.findViewById(R.id.v_lighter_1);
                    rowHolder.selectBox1 = (CheckBox) convertView.findViewById(R.id.cb_select_file_1);
                    rowHolder.shade1 = (TextView) convertView.findViewById(R.id.iv_photo_1_shade);
                    rowHolder.shadeText1 = (TextView) convertView.findViewById(R.id.iv_photo_1_shade_text);
                    rowHolder.frame2 = convertView.findViewById(R.id.rl_photo_frame_2);
                    rowHolder.photo2 = (ImageView) convertView.findViewById(R.id.iv_photo_2);
                    rowHolder.lighter2 = convertView.findViewById(R.id.v_lighter_2);
                    rowHolder.selectBox2 = (CheckBox) convertView.findViewById(R.id.cb_select_file_2);
                    rowHolder.shade2 = (TextView) convertView.findViewById(R.id.iv_photo_2_shade);
                    rowHolder.shadeText2 = (TextView) convertView.findViewById(R.id.iv_photo_2_shade_text);
                    rowHolder.frame3 = convertView.findViewById(R.id.rl_photo_frame_3);
                    rowHolder.photo3 = (ImageView) convertView.findViewById(R.id.iv_photo_3);
                    rowHolder.lighter3 = convertView.findViewById(R.id.v_lighter_3);
                    rowHolder.selectBox3 = (CheckBox) convertView.findViewById(R.id.cb_select_file_3);
                    rowHolder.shade3 = (TextView) convertView.findViewById(R.id.iv_photo_3_shade);
                    rowHolder.shadeText3 = (TextView) convertView.findViewById(R.id.iv_photo_3_shade_text);
                    rowHolder.frame4 = convertView.findViewById(R.id.rl_photo_frame_4);
                    rowHolder.photo4 = (ImageView) convertView.findViewById(R.id.iv_photo_4);
                    rowHolder.lighter4 = convertView.findViewById(R.id.v_lighter_4);
                    rowHolder.selectBox4 = (CheckBox) convertView.findViewById(R.id.cb_select_file_4);
                    rowHolder.shade4 = (TextView) convertView.findViewById(R.id.iv_photo_4_shade);
                    rowHolder.shadeText4 = (TextView) convertView.findViewById(R.id.iv_photo_4_shade_text);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (PhotoRowHolder) convertView.getTag();
                }
                // A null item hides its frame with INVISIBLE, which keeps its space in the row
                // layout. Otherwise the image at getPathByType(2) is loaded into the slot through
                // DiskImageLoader.
                final TransferItem item = entry.getFirstItem();
                if (item == null) {
                    rowHolder.frame1.setVisibility(View.INVISIBLE);
                } else {
                    rowHolder.frame1.setVisibility(View.VISIBLE);
                    DiskImageLoader.displayImage(item.getFile().getPathByType(2), rowHolder.photo1);
                    // In edit mode, the overlay and check mark follow whether the item's start
                    // offset is in selectedPositions. Outside edit mode, both indicators hide and
                    // tap and long-press listeners are set.
                    if (this.fragment.editMode) {
                        rowHolder.selectBox1.setVisibility(View.VISIBLE);
                        if (this.fragment.selectedPositions.contains(Integer.valueOf(item.getStartOffset()))) {
                            rowHolder.lighter1.setVisibility(View.VISIBLE);
                            rowHolder.selectBox1.setChecked(true);
                        } else {
                            rowHolder.lighter1.setVisibility(View.INVISIBLE);
                            rowHolder.selectBox1.setChecked(false);
                        }
                        rowHolder.frame1.setOnClickListener(new ItemToggleSelectListener(this, item));
                        // Cleared because a view recycled from a non-edit bind would otherwise
                        // keep its long-press listener.
                        rowHolder.frame1.setOnLongClickListener(null);
                    } else {
                        rowHolder.lighter1.setVisibility(View.INVISIBLE);
                        rowHolder.selectBox1.setVisibility(View.INVISIBLE);
                        rowHolder.frame1.setOnClickListener(new ItemTapListener(this, item));
                        rowHolder.frame1.setOnLongClickListener(new ItemSelectLongPressListener(this, item));
                    }
                }
                // The second slot repeats the first slot's steps with its own listener classes.
                final TransferItem transferItem = entry.getSecondItem();
                if (transferItem == null) {
                    rowHolder.frame2.setVisibility(View.INVISIBLE);
                } else {
                    rowHolder.frame2.setVisibility(View.VISIBLE);
                    DiskImageLoader.displayImage(transferItem.getFile().getPathByType(2), rowHolder.photo2);
                    if (this.fragment.editMode) {
                        rowHolder.selectBox2.setVisibility(View.VISIBLE);
                        if (this.fragment.selectedPositions.contains(Integer.valueOf(transferItem.getStartOffset()))) {
                            rowHolder.lighter2.setVisibility(View.VISIBLE);
                            rowHolder.selectBox2.setChecked(true);
                        } else {
                            rowHolder.lighter2.setVisibility(View.INVISIBLE);
                            rowHolder.selectBox2.setChecked(false);
                        }
                        rowHolder.frame2.setOnClickListener(new ItemCheckListener(this, transferItem));
                        rowHolder.frame2.setOnLongClickListener(null);
                    } else {
                        rowHolder.lighter2.setVisibility(View.INVISIBLE);
                        rowHolder.selectBox2.setVisibility(View.INVISIBLE);
                        rowHolder.frame2.setOnClickListener(new ItemPreviewClickListener(this, transferItem));
                        rowHolder.frame2.setOnLongClickListener(new ItemLongClickMenuListener(this, transferItem));
                    }
                }
                // The third slot uses PhotoSelectClickListener in edit mode, which toggles its
                // start offset in selectedPositions. Outside edit mode it uses PhotoClickListener
                // to open the preview and PhotoLongClickListener to enter edit mode.
                final TransferItem thridItem = entry.getThirdItem();
                if (thridItem == null) {
                    rowHolder.frame3.setVisibility(View.INVISIBLE);
                } else {
                    rowHolder.frame3.setVisibility(View.VISIBLE);
                    DiskImageLoader.displayImage(thridItem.getFile().getPathByType(2), rowHolder.photo3);
                    if (this.fragment.editMode) {
                        rowHolder.selectBox3.setVisibility(View.VISIBLE);
                        if (this.fragment.selectedPositions.contains(Integer.valueOf(thridItem.getStartOffset()))) {
                            rowHolder.lighter3.setVisibility(View.VISIBLE);
                            rowHolder.selectBox3.setChecked(true);
                        } else {
                            rowHolder.lighter3.setVisibility(View.INVISIBLE);
                            rowHolder.selectBox3.setChecked(false);
                        }
                        rowHolder.frame3.setOnClickListener(new PhotoSelectClickListener(this, thridItem));
                        rowHolder.frame3.setOnLongClickListener(null);
                    } else {
                        rowHolder.lighter3.setVisibility(View.INVISIBLE);
                        rowHolder.selectBox3.setVisibility(View.INVISIBLE);
                        rowHolder.frame3.setOnClickListener(new PhotoClickListener(this, thridItem));
                        rowHolder.frame3.setOnLongClickListener(new PhotoLongClickListener(this, thridItem));
                    }
                }
                final TransferItem fourthItem = entry.getFourthItem();
                // The last slot returns directly from each path instead of falling out of the
                // switch.
                if (fourthItem == null) {
                    rowHolder.frame4.setVisibility(View.INVISIBLE);
                    return convertView;
                }
                rowHolder.frame4.setVisibility(View.VISIBLE);
                DiskImageLoader.displayImage(fourthItem.getFile().getPathByType(2), rowHolder.photo4);
                if (this.fragment.editMode) {
                    rowHolder.selectBox4.setVisibility(View.VISIBLE);
                    if (this.fragment.selectedPositions.contains(Integer.valueOf(fourthItem.getStartOffset()))) {
                        rowHolder.lighter4.setVisibility(View.VISIBLE);
                        rowHolder.selectBox4.setChecked(true);
                    } else {
                        rowHolder.lighter4.setVisibility(View.INVISIBLE);
                        rowHolder.selectBox4.setChecked(false);
                    }
                    // Same toggle of the start offset as the third slot, through
                    // PhotoSelectToggleListener.
                    rowHolder.frame4.setOnClickListener(new PhotoSelectToggleListener(this, fourthItem));
                    rowHolder.frame4.setOnLongClickListener(null);
                    return convertView;
                }
                rowHolder.lighter4.setVisibility(View.INVISIBLE);
                rowHolder.selectBox4.setVisibility(View.INVISIBLE);
                rowHolder.frame4.setOnClickListener(new ItemOpenListener(this, fourthItem));
                rowHolder.frame4.setOnLongClickListener(new ItemMenuLongClickListener(this, fourthItem));
                return convertView;
            // Reached only for a type outside 0 to 2, which yields a null view.
            default:
                return null;
        }
    }
}
