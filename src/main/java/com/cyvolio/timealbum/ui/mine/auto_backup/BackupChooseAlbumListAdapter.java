/*
 * List adapter showing one row per local folder, with its name, item counts, a thumbnail and a
 * checkbox bound to the shared ChooseAlbumConfigure. When a folder's thumbnail is not cached,
 * getView shows a placeholder and starts a ThumbnailLoadTask. That task reads the MediaStore
 * thumbnail off the main thread and stores it in thumbnailCache. Only when it added an entry does
 * it call notifyDataSetChanged, so getView runs again and picks up the cached bitmap. setConfigure
 * must be called before any rows are drawn, since getView reads configure for every checkbox.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.service.auto_backup.FolderInfo;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupChooseAlbumListAdapter  extends BaseAdapter {
    AlbumSelectListener listener;
    /**
     * Shared with the fragment; getView asks it, through containsAlbum, whether each row's
     * checkbox should be ticked.
     */
    ChooseAlbumConfigure configure;
    /**
     * 相册列表
     */
    private List<FolderInfo> albums;
    private Context context;
    private LayoutInflater inflater;
    ContentResolver resolver;

    /**
     * The list is stored as given, so getCount and getItem reflect later changes made to that same
     * list.
     */
    public BackupChooseAlbumListAdapter(Context context, List<FolderInfo> albums) {
        this.context = context;
        this.albums = albums;
        this.inflater = LayoutInflater.from(this.context);
        resolver = this.context.getContentResolver();
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }
    static  class AlbumViewHolder{
        ImageView thumbnailView;//缩略图
       TextView nameText;//相册名称
        TextView countText;//相册中的item数量
        CheckBox checkBox;
        AlbumViewHolder(View view){
            thumbnailView = ButterKnife.findById(view, R.id.imageView);
            nameText = ButterKnife.findById(view, R.id.albumNameText);
            countText = ButterKnife.findById(view, R.id.albumCountText);
            checkBox = ButterKnife.findById(view, R.id.cb_choose_album);
        }
    };

    public void setConfigure(ChooseAlbumConfigure configure) {
        this.configure = configure;
        // Logs the selected album ids as JSON; configure must be non-null here because its
        // albumIds field is read.
        XLLog.d(TAG, "initConfigure ->" + GsonProvider.getInstance().getGson().toJson(this.configure.albumIds));
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so an id follows the slot rather than the folder when the list
        // changes.
        return position;
    }

    /**
     * One shared default Options object is passed to every thumbnail decode.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static final String TAG = "BackupChooseAlbumListAdapter";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A new row is inflated and given a holder only when nothing is recycled; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mine_backupsetting_listitem, null);
            holder = new AlbumViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        final FolderInfo albumInfo = (FolderInfo) getItem(position);
        // System albums show a name resolved through the context; all other folders show the raw
        // folder name.
        if (albumInfo.isSystemAlbum())
            holder.nameText.setText(albumInfo.getDisplayName(context));
        else
            holder.nameText.setText(albumInfo.getFolderName());

        // The count format depends on the content: 3 images and 2 videos use the combined format;
        // 0 images and 2 videos use the video-only format; everything else, including 0 of both,
        // uses the picture format with the image count.
        if (albumInfo.getImageCount() > 0 && albumInfo.getVideoCount() > 0) {
            String format = context.getString(R.string.main_backup_item_count);
            String formatCount = String.format(format, albumInfo.getImageCount(), albumInfo.getVideoCount());
            holder.countText.setText(formatCount);
        } else if (albumInfo.getVideoCount() > 0) {
            String formatString = context.getString(R.string.main_backup_item_video_count);
            String countText = String.format(formatString, albumInfo.getVideoCount());
            holder.countText.setText(countText);
        } else {
            String formatString = context.getString(R.string.main_backup_item_pic_count);
            String countText = String.format(formatString, albumInfo.getImageCount());
            holder.countText.setText(countText);
        }

        // The cache is keyed by the folder's file id, which the task also passes to MediaStore as
        // the thumbnail's id.
        Bitmap cachedBmp = thumbnailCache.get(albumInfo.getFileId());

        if (cachedBmp == null) {
            holder.thumbnailView.setImageResource(R.drawable.pic_default);
            // fileType is widened to long so both values fit the task's Long varargs. Rebinding
            // the same row before its bitmap arrives starts another task, but any task that finds
            // the id already stored returns false without loading.
            new ThumbnailLoadTask().execute(albumInfo.getFileId(), (long) albumInfo.getFileType());
        } else {
            holder.thumbnailView.setImageBitmap(cachedBmp);
        }

		// Tags the checkbox with this row's FolderInfo, replacing whatever a recycled row carried.
		holder.checkBox.setTag(albumInfo);
        holder.checkBox.setOnCheckedChangeListener(null);// 先设置Listener为空，再设置选中状态,否则每次onCheckedChanged都会被回调
		holder.checkBox.setChecked(configure.containsAlbum(albumInfo.getFolderId()));
		holder.checkBox.setOnCheckedChangeListener(new AlbumCheckChangeListener(this));

        return convertView;
    }

    /**
     * Synchronized because ThumbnailLoadTask writes to it from a background thread while getView
     * reads it on the main thread. A null bitmap from MediaStore is stored as a null value;
     * getView then treats it as uncached and starts a task, which finds the key and returns false,
     * so there is no reload and no refresh.
     */
    private Map<Long, Bitmap> thumbnailCache = Collections.synchronizedMap(new HashMap<Long, Bitmap>());

    private class ThumbnailLoadTask extends AsyncTask<Long, Void, Boolean> {

        /**
         * Arguments are the file id and the type, in that order; the task returns true only when
         * it fetched and cached a new thumbnail.
         */
        @Override
        protected Boolean doInBackground(Long... objs) {
            long fileId = objs[0];
            long type = objs[1];
            Bitmap bm;
            if (!thumbnailCache.containsKey(fileId)) {
                // type 1 is an image, anything else a video
                if (type == 1) {
                    // Images use MINI_KIND thumbnails and videos the smaller MICRO_KIND; both
                    // MediaStore calls block, which is why they run here on the background thread.
                    bm = MediaStore.Images.Thumbnails.getThumbnail(resolver, fileId, MediaStore.Images.Thumbnails.MINI_KIND, decodeOptions);
                    thumbnailCache.put(fileId, bm);
                } else {
                    bm = MediaStore.Video.Thumbnails.getThumbnail(resolver, fileId, MediaStore.Video.Thumbnails.MICRO_KIND, decodeOptions);
                    if (fileId == 81766L) {
                        XLLog.d(TAG, "file 81766 , bm:" + bm);
                    }
                    thumbnailCache.put(fileId, bm);
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, and redraws the list only when a new entry was added, so
            // skipped loads cause no refresh.
            if (result) {
                notifyDataSetChanged();
            }
        }
    }

    public interface AlbumSelectListener {
        void onAlbumSelectionChanged();
    }
}
