/*
 * Shows a dialog listing the activities that can open a given file or URL, with the app's own
 * player added as the first row when the file type is video. initData builds the intent, queries
 * matching activities and fills mDisplayList; initUI binds that list to a single-choice ListView
 * and preselects a row from stored player choices. Row icons load on background tasks, and the
 * adapter redraws as each one arrives. A button press reads the checked row, may store it as the
 * default, launches the chosen handler and dismisses the dialog.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.vod.VodUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChooseOpenFileDialog extends BaseDialog implements View.OnClickListener{
    private Context mContext;
    private PackageManager mPm;
    /**
     * Local path (starting with "/") or URL, passed on to whichever player is chosen.
     */
    private String mVideoUrl;
    private int mFileType;

    /**
     * Activities matching intent, in query order; for video, list row i+1 shows entry i because
     * row 0 is the inner player.
     */
    private List<ResolveInfo> mResolveInfoList;

    private int mIconSize;

    private Button mBtnAlways;
    private Button mBtnUseOnce;
    private TextView mTitle;

    ListView mLvPlayer;

    private PlayerListAdapter mAdapter;
    private Intent intent;

    /**
     * Rows the adapter actually shows: one per entry of mResolveInfoList, with the inner player
     * entry in front for video files.
     */
    private List<DisplayResolveInfo> mDisplayList = new ArrayList<>();

    /**
     * Only logs the checked position; the selection itself is tracked by the ListView's
     * single-choice mode.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            XLLog.d("choose" , "activated :"+ mLvPlayer.getCheckedItemPosition());
        }
    };


    /**
     * Resolves a row's icon off the UI thread, so binding a row never waits on another package's
     * resources.
     */
    class LoadIconTask extends AsyncTask<DisplayResolveInfo, Void, DisplayResolveInfo> {
        @Override
        protected DisplayResolveInfo doInBackground(DisplayResolveInfo... params) {
            final DisplayResolveInfo dri = params[0];
            // Skips the load when an earlier task has already filled in the icon for this row.
            if (dri.displayIcon == null) {
                dri.displayIcon = loadIconForResolveInfo(dri.ri);
            }
            return dri;
        }

        @Override
        protected void onPostExecute(DisplayResolveInfo dri) {
            // Redraws all rows; bindView then finds displayIcon set and shows it instead of
            // starting another load.
            mAdapter.notifyDataSetChanged();
        }
    }
    public ChooseOpenFileDialog(Context context ,String url){
        super(context , R.style.dc_bt_dialog);
        this.mContext = context;
        this.mVideoUrl = url;
        this.mFileType = FileTypeUtil.getFileType(url);
        mPm = mContext.getPackageManager();
        // initData must run first, because it creates mAdapter and mResolveInfoList, which initUI
        // and setDefaultChoice use.
        initData();
        initUI();
    }

    private void initData(){

        // file type 2 is video
        if(mFileType == 2) {
            intent = new Intent(Intent.ACTION_VIEW);
            // An absolute path becomes a file URI; anything else is parsed as a URI as given.
            if (mVideoUrl.startsWith("/")) {
                Uri uri = Uri.fromFile(new File(mVideoUrl));
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(Uri.parse(mVideoUrl), "video/*");
            }
            // The inner player row has no ResolveInfo and sits at position 0; its icon is set
            // here, so bindView never starts a load for it.
            DisplayResolveInfo videoPlayRi = new DisplayResolveInfo(null, mContext.getResources().getString(R.string.album_inner_player), null, null);
            videoPlayRi.displayIcon = mContext.getResources().getDrawable(R.drawable.logo);
            mDisplayList.add(videoPlayRi);
        }else{
            // Non-video files get no inner player row, so list positions equal indices in
            // mResolveInfoList.
            intent = FileTypeUtil.getOpenFileIntent(new File(mVideoUrl));
        }
        mResolveInfoList = mPm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : mResolveInfoList) {
            DisplayResolveInfo displayResolveInfo = new DisplayResolveInfo(ri, ri.loadLabel(mPm), null, null);
            mDisplayList.add(displayResolveInfo);
        }
        final ActivityManager am = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Launcher icon size in pixels, applied to the icon view of each newly inflated row.
        mIconSize = am.getLauncherLargeIconSize();
        XLLog.d("ChooseVideoPlayerDialog" , "mIconSize :"+ mIconSize);
        mAdapter = new PlayerListAdapter(mContext);
    }

    private void initUI(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        setContentView(inflater.inflate(R.layout.choose_video_player_dialog, null));
        mTitle = (TextView)findViewById(R.id.video_dlg_title);
        // Video keeps the layout's own title; other file types get a fixed "choose how to open"
        // title.
        if (mFileType != 2) {
            mTitle.setText("请选择打开方式");
        }
        mBtnAlways = (Button) findViewById(R.id.button_always);
        mBtnUseOnce = (Button) findViewById(R.id.button_once);
        mBtnAlways.setOnClickListener(this);
        mBtnUseOnce.setOnClickListener(this);
        mLvPlayer = (ListView) findViewById(R.id.lv_player_list);
        mLvPlayer.setAdapter(mAdapter);
        mLvPlayer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Runs after the adapter is set and single-choice mode is on, since setItemChecked has no
        // effect without a choice mode.
        setDefaultChoice();
    }

    /**
     * Picks the row that starts checked and the row labelled as default by matching stored
     * activity class names against the query results. Both start at row 0, which is the inner
     * player for video and the first handler otherwise. Matches are shifted by one for the inner
     * player row: if the stored default is the activity at index 1, defaultPos becomes 2.
     */
    private void setDefaultChoice(){
        if(mLvPlayer != null) {
            int defaultPos = 0;
            int checkedPos = 0;
            if(mFileType == 2) {
                String defaultPlayerRn = PlayVideoUtil.readDefaultPlayerName();
                String preCheckedPlayerRn = PlayVideoUtil.readLatestCheckedPlayerName();
                if(mResolveInfoList != null) {
                    if(mResolveInfoList.size() == 0){
                        defaultPos = 0;
                    }else{
                        // First match wins; an unset or unmatched name leaves the position at 0.
                        for (int i = 0; i < mResolveInfoList.size(); i++) {
                            if (TextUtils.equals(defaultPlayerRn, mResolveInfoList.get(i).activityInfo.name)) {
                                defaultPos = i + 1;
                                break;
                            }
                        }
                        for (int i = 0; i < mResolveInfoList.size(); i++) {
                            if (TextUtils.equals(preCheckedPlayerRn, mResolveInfoList.get(i).activityInfo.name)) {
                                checkedPos = i + 1;
                                break;
                            }
                        }
                    }
                }
            }else{
                defaultPos = 0;
            }
            // The checked row can differ from the default row: the last player used is checked,
            // while the saved default carries the label.
            mLvPlayer.setItemChecked(checkedPos, true);
            mLvPlayer.setSelection(checkedPos);
            // getView marks only the row at this position with the default suffix.
            mAdapter.mDefaultPos = defaultPos;
        }
    }

    /**
     * For video, row 0 maps to the inner player and row n to mResolveInfoList entry n-1; for other
     * types the row index maps straight to mResolveInfoList.
     */
    public void onClick(View v) {
        String pn, rn;
        int checkedPos = mLvPlayer.getCheckedItemPosition();
        if(mFileType == 2) {
            if (checkedPos == 0) {
                pn = "";
                // Fixed package and class pair stored and launched for the inner player, with an
                // empty package name.
                rn = "xlVedioPlayer";
            } else {
                ResolveInfo ri = mResolveInfoList.get(mLvPlayer.getCheckedItemPosition() - 1);
                pn = ri.activityInfo.packageName;
                rn = ri.activityInfo.name;
            }

            switch (v.getId()) {
                case R.id.button_always:
                    // "Always" stores the choice as both the default and the latest checked
                    // player, then launches it.
                    PlayVideoUtil.saveDefaultPlayer(pn, rn);
                    PlayVideoUtil.saveLatestCheckedPalyer(rn);
                    PlayVideoUtil.playVideoByComponent(mContext, pn, rn, mVideoUrl, "10");
                    break;
                case R.id.button_once:
                    if (checkedPos == 0) {
                        if (mVideoUrl.startsWith("/") || mVideoUrl.startsWith("file://")) {
                            VodUtil.getInstance().startVodPlayFromLocal(mContext, mVideoUrl);
                        } else {
                            VodUtil.getInstance().startVodPlayFromNetwork(mContext, mVideoUrl);
                        }
                        // Stores an empty name for the inner player; it matches no activity class
                        // name in setDefaultChoice, so row 0 ends up checked.
                        rn = "";
                    } else {
                        ResolveInfo ri1 = mResolveInfoList.get(mLvPlayer.getCheckedItemPosition() - 1);
                        pn = ri1.activityInfo.packageName;
                        rn = ri1.activityInfo.name;
                        PlayVideoUtil.playVideoByComponent(mContext, pn, rn, mVideoUrl, "10");
                    }
                    PlayVideoUtil.saveLatestCheckedPalyer(rn);
                    break;
            }
        }else{
            // With no valid checked row, for example 0 against an empty handler list, the dialog
            // closes without launching anything.
            if (checkedPos < 0 || checkedPos >= mResolveInfoList.size()) {
                this.dismiss();
                return;
            }
            ResolveInfo defaultRi = mResolveInfoList.get(checkedPos);
            switch (v.getId()) {
                case R.id.button_always:
                    // Setting the component makes the intent open exactly the chosen activity
                    // rather than being resolved again by the system.
                    intent.setComponent(new ComponentName(defaultRi.activityInfo.packageName ,defaultRi.activityInfo.name));
                    // The default is keyed by the file's MIME type and stored as package and class
                    // joined by "|".
                    OperateResourceUtil.saveDefaultPlayer(FileTypeUtil.getMIMEType(mVideoUrl) , defaultRi.activityInfo.packageName+"|"+ defaultRi.activityInfo.name);
                    mContext.startActivity(intent);
                    break;
                case R.id.button_once:
                    intent.setComponent(new ComponentName(defaultRi.activityInfo.packageName ,defaultRi.activityInfo.name));
                    mContext.startActivity(intent);
                    break;
            }
        }
        // Each handled button press ends by closing the dialog.
        this.dismiss();
    }

    /**
     * Tries the icon named by resolvePackageName and ri.icon, then the activity's icon resource
     * from its own package. It falls back to ri.loadIcon when both are absent or unresolvable, or
     * when the package is not found.
     */
    Drawable loadIconForResolveInfo(ResolveInfo ri) {
        Drawable dr;
        try {
            if (ri.resolvePackageName != null && ri.icon != 0) {
                    dr = getIcon(mPm.getResourcesForApplication(
                                    ri.resolvePackageName), ri.icon);
                    if (dr != null) {
                        return dr;
                    }
            }
            final int iconRes = ri.getIconResource();
            if (iconRes != 0) {
                dr = getIcon(mPm.getResourcesForApplication(ri.activityInfo.packageName),
                                iconRes);
                if (dr != null) {
                    return dr;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            XLLog.e("ChooseVideoPlayerDialog", "Couldn't find resources for package ----"+e);
        }
        return ri.loadIcon(mPm);
    }

    /**
     * Returns null instead of throwing when the id is missing, so the caller can try the next
     * source.
     */
    Drawable getIcon(Resources res, int resId) {
        Drawable result = null;
        try {
            result = res.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            result = null;
        }
        return result;
    }
    /**
     * One list row: ri is null for the inner player row, and displayIcon stays null until it is
     * set up front or by LoadIconTask.
     */
    private final class DisplayResolveInfo {
        ResolveInfo ri;
        CharSequence displayLabel;
        CharSequence extendedInfo;
        Intent origIntent;
        Drawable displayIcon;

        DisplayResolveInfo(ResolveInfo ri, CharSequence displayLabel, CharSequence extendedInfo, Intent origIntent) {
            this.ri = ri;
            this.displayLabel = displayLabel;
            this.extendedInfo = extendedInfo;
            this.origIntent = origIntent;
        }
    }
    private class PlayerListAdapter extends BaseAdapter{
        LayoutInflater mInflater;
        /**
         * -1 marks no row as default until setDefaultChoice sets it.
         */
        int mDefaultPos = -1;
        int mLastCheckPos = -1;
        /**
         * Read once when the adapter is built; if no default was chosen earlier, no row gets the
         * default suffix.
         */
        boolean mHasChosenDefaultBefore = PlayVideoUtil.hasChosenDefaultBefore();
        public PlayerListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDisplayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.choose_video_player_dialog_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
                ViewGroup.LayoutParams lp = viewHolder.icon.getLayoutParams();
                // Sized only when a row is inflated; recycled rows keep the size set here.
                lp.width = lp.height = mIconSize;
            } else {
                view = convertView;
            }
            // Passes whether this row is the default, so bindView can append the marker.
            bindView(view, mDisplayList.get(position) , position == mDefaultPos);
            return view;
        }

        private void bindView(View view, DisplayResolveInfo item,boolean isDefault) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Appends the "(current default)" marker only when a default was chosen before and
            // this is the default row.
            holder.text.setText(item.displayLabel + (mHasChosenDefaultBefore && isDefault ? "(当前默认)" : ""));
            // 通过AsyncTask异步加载
            if (item.displayIcon == null) {
                // The icon stays empty until the task finishes and triggers a redraw.
                new LoadIconTask().execute(item);
            }
            holder.icon.setImageDrawable(item.displayIcon);
        }

    }

    /**
     * Keeps a row's text and icon views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView text;
        public ImageView icon;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.text1);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
