/*
 * Builds a dialog that lists the apps able to open a path and launches the one the user picks,
 * either once or as a remembered default. The constructor classifies the path with FileTypeUtil;
 * loadPlayers then builds the view intent and fills entries from the PackageManager query. For
 * type 2 a built-in player row comes first, so list rows are offset by one from resolveInfos; for
 * other types they match index for index. initViews binds the adapter and restores the checked row
 * from VideoPlayerHelper's saved names. Missing icons are fetched by IconLoadTask in the
 * background, and the list is redrawn as each one arrives.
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

class ChooseVideoPlayerDialog extends BaseDialog implements View.OnClickListener {

    private String videoPath;
    private PlayerListAdapter playerAdapter;
    /**
     * Rows shown by the adapter. For type 2, index 0 is the built-in player and index i+1 is
     * resolveInfos.get(i).
     */
    private List<PlayerEntry> entries = new ArrayList<ChooseVideoPlayerDialog.PlayerEntry>();
    private List<ResolveInfo> resolveInfos;//所有可打开的程序列表
    private PackageManager packageManager;
    private Context context;
    private Intent intent;
    /**
     * Launcher large icon size, applied as both the width and the height of each newly inflated
     * row's icon view.
     */
    private int iconSize;
    private int playerType;// 2 为视频类型
    /**
     * Package-visible so PlayerItemClickListener can read the checked position.
     */
    ListView listView;
    private TextView titleView;
    private Button alwaysButton;
    private Button onceButton;

    /**
     * Order matters: loadPlayers creates playerAdapter and fills resolveInfos, and initViews and
     * restoreDefaultSelection both read them.
     */
    public ChooseVideoPlayerDialog(Context context, String path) {
        super(context, R.style.dc_bt_dialog);
        this.context = context;
        videoPath = path;
        playerType = FileTypeUtil.getFileType(path);
        packageManager = context.getPackageManager();
        loadPlayers();
        initViews();
    }

    /**
     * 加载本地播放器
     */
    private void loadPlayers() {
        if (playerType == 2) {
            intent = new Intent(Intent.ACTION_VIEW);
            // 当视频文件路径以“/”开头为本地视频
            if (videoPath.startsWith("/")) {
                Uri uri = Uri.fromFile(new File(videoPath));
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(Uri.parse(videoPath), "video/*");
            }
            // The built-in row has no ResolveInfo, so its icon is set here; bindView then never
            // queues an IconLoadTask for it, since loadAppIcon reads ResolveInfo fields.
            PlayerEntry entry = new PlayerEntry(null, context.getResources().getString(R.string.album_inner_player), null, null);
            entry.icon = context.getResources().getDrawable(R.drawable.logo);
            entries.add(entry);
        } else {
            intent = FileTypeUtil.getOpenFileIntent(new File(videoPath));
        }
        // Each resolved activity becomes one row with a null icon, which bindView later loads
        // lazily.
        resolveInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            entries.add(new PlayerEntry(info, info.loadLabel(packageManager), null, null));
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        iconSize = activityManager.getLauncherLargeIconSize();
        XLLog.d("ChooseVideoPlayerDialog", "mIconSize :" + iconSize);
        // The adapter's field initializer reads playerType and getView reads iconSize, so the
        // adapter is built only after both are set.
        playerAdapter = new PlayerListAdapter(context);
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.choose_video_player_dialog, null);
        setContentView(root);
        titleView = (TextView) findViewById(R.id.video_dlg_title);
        // For non-video types, the layout's title is replaced with a prompt to choose how to open
        // the file.
        if (playerType != 2) {
            titleView.setText("请选择打开方式");
        }
        alwaysButton = (Button) findViewById(R.id.button_always);
        onceButton = (Button) findViewById(R.id.button_once);
        alwaysButton.setOnClickListener(this);
        onceButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_player_list);
        listView.setAdapter(playerAdapter);
        // Single-choice mode lets onClick read the one checked row through getCheckedItemPosition,
        // which is negative when nothing is checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 设置默认选中
        restoreDefaultSelection();
    }

    /**
     * 恢复默认选中
     * 恢复之前选中
     */
    private void restoreDefaultSelection() {
        // pos marks the saved default row, which gets the default label, and selectedPos marks the
        // last-used row, which is checked. Both stay 0 (the built-in row, or the first app for
        // other types) when no name matches or the type is not 2.
        if (listView != null) {
            int pos = 0;
            int selectedPos = 0;
            if (playerType == 2) {
                String defPlayerName = VideoPlayerHelper.getDefaultPlayerName();
                String latestName = VideoPlayerHelper.getLatestCheckedPlayerName();
                //查找position
                if (resolveInfos != null) {
                    if (resolveInfos.size() == 0)
                        pos = 0;
                    else
                        for (int i = 0; i < resolveInfos.size(); i++) {
                            //相等
                            if (TextUtils.equals(defPlayerName, resolveInfos.get(i).activityInfo.name)) {
                                // For example, a default matching resolveInfos.get(2) gives pos 3.
                                pos = i + 1;//第一项为内置播放器
                                break;
                            }
                        }
                    // This loop runs even when resolveInfos is empty, in which case it simply
                    // leaves selectedPos at 0.
                    for (int i = 0; i < resolveInfos.size(); i++) {
                        if (TextUtils.equals(latestName, resolveInfos.get(i).activityInfo.name)) {
                            selectedPos = i + 1;
                            break;
                        }
                    }
                }
            }
            //选中最后一次打开播放器
            listView.setItemChecked(selectedPos, true);
            listView.setSelection(selectedPos);
            // selectedPosition only drives the default label that getView appends. It does not
            // change which row is checked.
            playerAdapter.selectedPosition = pos;
        }
    }

    @Override
    public void onClick(View v) {
        //总是/仅此一次
        int activated = listView.getCheckedItemPosition();
        // With no checked row or an out-of-range one, the dialog just closes, with nothing
        // launched or saved.
        if (activated < 0 || activated >= entries.size()) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.button_always:
                if (playerType == 2) {
                    // 保存
                    String packageName = "";
                    String activityName = "";
                    // Row 0, the built-in player, is saved with an empty package and the fixed
                    // activity name xlVedioPlayer. Any other row maps to resolveInfos at activated
                    // - 1.
                    if (activated == 0) {
                        packageName = "";
                        activityName = "xlVedioPlayer";
                    } else {
                        packageName = resolveInfos.get(activated - 1).activityInfo.packageName;
                        activityName = resolveInfos.get(activated - 1).activityInfo.name;
                    }
                    VideoPlayerHelper.saveDefaultPlayer(packageName, activityName);
                    // 直接已启动播放器播放
                    VideoPlayerHelper.saveLatestCheckedPlayerName(activityName);
                    VideoPlayerHelper.launchPlayer(context, packageName, activityName, videoPath, "10");
                } else {
                    //非视频文件
                    ResolveInfo info = resolveInfos.get(activated);
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    // The default is stored under the file's extension as package|activity;
                    // openLocalFile splits it on | to rebuild the ComponentName.
                    OperateResourceUtil.saveDefaultPlayer(FileTypeUtil.getExtension(videoPath), info.activityInfo.packageName + "|" + info.activityInfo.name);
                    context.startActivity(intent);
                }
                dismiss();
                break;
            case R.id.button_once:
                if (playerType == 2) {
                    String activityName = "";
                    // 直接已启动播放器播放
                    if (activated == 0) {
                        //网络播放器/本地播放
                        // 当视频文件路径以“/”开头为本地视频
                        if (videoPath.startsWith("/") || videoPath.startsWith("file://")) {
                            VodUtil.getInstance().startVodPlayFromLocal(context, videoPath);
                        } else {
                            VodUtil.getInstance().startVodPlayFromNetwork(context, videoPath);
                        }
                    } else {
                        // Re-reads the checked position, which equals activated here, and
                        // subtracts one for the built-in row.
                        ResolveInfo info = resolveInfos.get(listView.getCheckedItemPosition() - 1);
                        VideoPlayerHelper.launchPlayer(context, info.activityInfo.packageName, info.activityInfo.name, videoPath, "10");
                        activityName = info.activityInfo.name;
                    }
                    // Runs for both branches; for the built-in row, activityName is still the
                    // empty string.
                    VideoPlayerHelper.saveLatestCheckedPlayerName(activityName);
                } else {
                    //非视频文件
                    ResolveInfo info = resolveInfos.get(activated);
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    context.startActivity(intent);
                }
                dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Tries the resolving package's icon first, then getIconResource within the activity's
     * package. It falls back to ResolveInfo.loadIcon when neither yields a drawable or a package's
     * resources cannot be found. This runs on IconLoadTask's background thread.
     */
    Drawable loadAppIcon(ResolveInfo ri) {
        Drawable dr = null;
        try {
            if (ri.resolvePackageName != null && ri.icon != 0) {
                dr = loadDrawable(packageManager.getResourcesForApplication(ri.resolvePackageName),
                        ri.icon);
                if (dr != null) {
                    return dr;
                }
            }
            final int iconRes = ri.getIconResource();
            if (iconRes != 0) {
                dr = loadDrawable(packageManager.getResourcesForApplication(ri.activityInfo.packageName),
                        iconRes);
                if (dr != null) {
                    return dr;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            XLLog.warn("ChooseVideoPlayerDialog", "Couldn't find resources for package ----" + e);
        }
        return ri.loadIcon(packageManager);
    }


    /**
     * Returns null instead of throwing when the id is missing, which lets loadAppIcon move on to
     * its next source.
     */
    Drawable loadDrawable(Resources res, int resId) {
        Drawable dr = null;
        try {
            dr = res.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
        }

        return dr;
    }

    private class PlayerListAdapter extends BaseAdapter {

        //当前默认播放器的position
        int selectedPosition = -1;

        int previousPosition = -1;

        LayoutInflater inflater;

        //是否已经设定过默认的打开方式
        boolean showDefaultMark = playerType == 2 && VideoPlayerHelper.hasChosenDefault();

        public PlayerListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only freshly inflated rows get a holder and the icon size; recycled rows keep
                // the ones set when they were first inflated.
                convertView = inflater.inflate(R.layout.choose_video_player_dialog_item, parent, false);
                PlayerViewHolder viewHolder = new PlayerViewHolder(convertView);
                convertView.setTag(viewHolder);
                ViewGroup.LayoutParams lp = viewHolder.iconView.getLayoutParams();
                lp.width = lp.height = iconSize;
            }
            PlayerEntry entry = entries.get(position);
            bindView(convertView, entry, position == selectedPosition);
            return convertView;
        }

        private void bindView(View view, PlayerEntry context, boolean isSelected) {
            PlayerViewHolder tag = (PlayerViewHolder) view.getTag();
            // The default label is appended only when a default exists and this row is the
            // adapter's selectedPosition.
            tag.textView.setText(context.label + (showDefaultMark && isSelected ? "(当前默认)" : ""));
            if (context.icon == null) {
                // The row first shows a null drawable and is redrawn once the task stores the icon
                // and calls notifyDataSetChanged.
                new IconLoadTask().execute(context);
            }
            tag.iconView.setImageDrawable(context.icon);

        }

    }

    private final class PlayerEntry {

        ResolveInfo resolveInfo;
        CharSequence label;
        CharSequence subtitle;

        Intent intent;
        Drawable icon;

        PlayerEntry(ResolveInfo resolveInfo, CharSequence label,
                    CharSequence subtitle, Intent intent) {
            this.resolveInfo = resolveInfo;
            this.label = label;
            this.subtitle = subtitle;
            this.intent = intent;
        }
    }

    /**
     * Holds a row's text and icon views in its tag, so bindView does not look them up again.
     */
    static class PlayerViewHolder {

        public TextView textView;
        public ImageView iconView;

        public PlayerViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.text1);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new PlayerItemClickListener(this);

    /**
     * Loads one entry's icon off the main thread, stores it on the entry itself, then refreshes
     * the whole list on the main thread.
     */
    class IconLoadTask extends AsyncTask<PlayerEntry, Object, PlayerEntry> {

        @Override
        protected PlayerEntry doInBackground(PlayerEntry... params) {
            PlayerEntry context = params[0];
            // Rechecked because another task for the same entry may already have filled the icon.
            if (context.icon == null) {
                context.icon = loadAppIcon(context.resolveInfo);
            }
            return context;
        }

        @Override
        protected void onPostExecute(PlayerEntry result) {
            onIconLoaded(result);
        }

        protected void onIconLoaded(PlayerEntry context) {
            playerAdapter.notifyDataSetChanged();
        }
    }

}
