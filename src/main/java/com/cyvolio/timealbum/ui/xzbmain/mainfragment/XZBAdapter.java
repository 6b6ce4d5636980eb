/*
 * Backs a list of quick-access entries, each a path plus a display name, drawing every row with
 * one placeholder icon and the entry's name. The list is replaced wholesale by setData or emptied
 * by clearData; neither notifies the list view, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

import java.util.ArrayList;

/**
 *  快捷访问的文件列表
 */
public class XZBAdapter extends BaseAdapter {

    private Fragment mFragment;
    private ArrayList<XZBAdapterItem> mData = new ArrayList<>();

    public XZBAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        // setData accepts null, in which case the count falls back to 0.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its holder stored as the tag only when
        // convertView is null; otherwise the holder comes back from the tag and the one made here
        // is discarded.
        ViewHolder holder = new ViewHolder();
        if (convertView == null){
            // Inflated without a parent, so the item root's layout params are not applied.
            convertView = mFragment.getLayoutInflater(null).inflate(R.layout.main_quickaccess_item_dir, null);
            holder.ivThumb = (ImageView)convertView.findViewById(R.id.iv_file_thumb);
            holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_file_desc);
            holder.ivArrow = (ImageView)convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder)convertView.getTag();

        // 统一使用占位图
        holder.ivThumb.setImageResource(R.drawable.main_btn_icon_fast_review);

        holder.tvDesc.setText(mData.get(position).getName());
        return convertView;
    }

    /**
     * Mutable path and name pair; only the name has a setter, though both fields are public.
     */
    public static class XZBAdapterItem{
        public XZBAdapterItem(String path, String name) {
            mPath = path;
            this.mName = name;
        }

        public String getPath() {
            return mPath;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getName(){
            return mName;
        }

        public String mPath;
        public String mName;
    }

    public class ViewHolder{
        public ImageView ivThumb;
        public TextView tvDesc;
        public ImageView ivArrow;
    }

    public void clearData(){
        mData.clear();
    }

    /**
     * The list is stored, not copied, so later changes to it, and clearData, act on the caller's
     * own list.
     */
    public void setData(ArrayList<XZBAdapterItem> data) {
        mData = data;
    }
}
