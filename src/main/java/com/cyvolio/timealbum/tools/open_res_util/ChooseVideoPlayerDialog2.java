package com.cyvolio.timealbum.tools.open_res_util;

import android.app.ActivityManager;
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
import com.cyvolio.timealbum.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChooseVideoPlayerDialog2 extends BaseDialog implements View.OnClickListener {
    
    /**
     * Rows in display order: index 0 is always the built-in player and each later index is one
     * filtered ResolveInfo, so list positions index this list directly.
     */
    private List<PlayerEntry> entries = new ArrayList<PlayerEntry>();
    private List<ResolveInfo> resolveInfos;
    private Context context;
    private String videoPath;
    private PackageManager packageManager;
    private Button onceButton;
    private Button alwaysButton;
    ListView playerList;
    private PlayerAdapter adapter;
    private int launcherIconSize;
    private String statSource;
    private AdapterView.OnItemClickListener itemClickListener = new PlayerItemClickListener2(this);


    /**
     * 资源路径
     */
    public ChooseVideoPlayerDialog2(Context context, String videoPath, String statSource) {
        super(context, R.style.dc_bt_dialog);
        this.context = context;
        this.videoPath = videoPath;
        this.statSource = statSource;
        packageManager = context.getPackageManager();
        // The built-in entry has no ResolveInfo and uses the fixed class name "xlVedioPlayer",
        // which onClick and restoreSelection match against.
        PlayerEntry inner = new PlayerEntry(null, context.getResources().getString(R.string.album_inner_player), "xlVedioPlayer", null);
        // Its icon is set up front, so bindView never hands it to IconLoadTask, whose loadIcon
        // needs a non-null ResolveInfo.
        inner.icon = ChooseVideoPlayerDialog2.this.context.getResources().getDrawable(R.drawable.logo);
        entries.add(inner);
        
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // A leading "/" marks a local path and becomes a file URI; anything else is parsed as a
        // URI string, the same rule canPlayerHandle uses.
        if (this.videoPath.startsWith("/")) {
            intent.setDataAndType(Uri.fromFile(new File(this.videoPath)), "video/*");
        } else {
            intent.setDataAndType(Uri.parse(videoPath), "video/*");
        }
        resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // 计算列表
        for (ResolveInfo info : resolveInfos) {
            // Labels are compared exactly against the excluded set, so an app with an empty label
            // is also left out.
            if (!VideoPlayerHelper.isExcludedLabel(info.loadLabel(packageManager).toString())) {
                entries.add(new PlayerEntry(info, info.loadLabel(packageManager), info.activityInfo.name, null));
            }
        }
        // getView sizes each row's icon view to the launcher's large icon size.
        launcherIconSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        adapter = new PlayerAdapter(this.context);
        // The adapter must exist first, because initView attaches it and restoreSelection writes
        // to it.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_video_player_dialog, null);
        setContentView(view);
        alwaysButton = (Button) findViewById(R.id.button_always);
        onceButton = (Button) findViewById(R.id.button_once);
        alwaysButton.setOnClickListener(this);
        onceButton.setOnClickListener(this);

        playerList = (ListView) findViewById(R.id.lv_player_list);
        playerList.setAdapter(adapter);
        // Single choice mode lets getCheckedItemPosition in onClick report the row the user
        // picked.
        playerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        restoreSelection();

    }

    /**
     * Checks the last launched player and marks the saved default for the "(当前默认)" label, matching
     * rows by class name. When no row matches, an index stays 0, the built-in player; when several
     * rows match, the last one wins. Example: with entries [built-in, A, B], B's class saved as
     * latest and no row matching the default, row 2 is checked and defaultIndex is 0.
     */
    private void restoreSelection() {
        String defaultPlayerName = VideoPlayerHelper.getDefaultPlayerName();
        String latestCheckedPlayerName = VideoPlayerHelper.getLatestCheckedPlayerName();
        int defaultIndex = 0;
        int latestIndex = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (TextUtils.equals(entries.get(i).className, defaultPlayerName)) {
                defaultIndex = i;
            }
            if (TextUtils.equals(entries.get(i).className, latestCheckedPlayerName)) {
                latestIndex = i;
            }
        }
        playerList.setItemChecked(latestIndex, true);
        playerList.setSelection(latestIndex);
        // selectedIndex adds the label only when the adapter's hasChosenDefault is true.
        adapter.selectedIndex = defaultIndex;
    }



    /**
     * One list row; intent is null in every entry built here, and icon is filled lazily for
     * external players.
     */
    private final class PlayerEntry {
        Intent intent;
        CharSequence label;
        Drawable icon;
        String className;
        ResolveInfo resolveInfo;

        PlayerEntry(ResolveInfo resolveInfo, CharSequence label, String className, Intent intent) {
            this.resolveInfo = resolveInfo;
            this.label = label;
            this.className = className;
            this.intent = intent;
        }
    }

    @Override
    public void onClick(View v) {
        // restoreSelection has already checked a row, so this position indexes entries.
        int position = playerList.getCheckedItemPosition();
        String packageName;
        String className;
        // Position 0 is the built-in player: an empty package name makes launchPlayer use the
        // in-app player instead of an explicit component.
        if (position == 0) {
            packageName = "";
            className = "xlVedioPlayer";
        } else {
            ResolveInfo resolveInfo = entries.get(position).resolveInfo;
            packageName = resolveInfo.activityInfo.packageName;
            className = resolveInfo.activityInfo.name;
        }
        // "Always" saves this choice as the default; "once" clears any saved default, so the next
        // playVideo shows this dialog again. Both buttons then launch the player.
        switch (v.getId()) {
            case R.id.button_always:
                VideoPlayerHelper.saveDefaultPlayer(packageName, className);
                break;
            case R.id.button_once:
                VideoPlayerHelper.clearDefaultPlayer();
                break;
        }

        // Stored so restoreSelection checks this row the next time the dialog opens.
        VideoPlayerHelper.saveLatestCheckedPlayerName(className);
        VideoPlayerHelper.launchPlayer(context, packageName, className, videoPath, this.statSource);
        this.dismiss();
    }

    /**
     * 加载Icon
     */
    Drawable loadIcon(ResolveInfo resolveInfo) {
        // Tries the resolve package's own icon first, then the activity's icon resource from its
        // package. A missing package is logged, and it falls through to ResolveInfo.loadIcon just
        // as a resource that cannot be loaded does.
        Drawable icon = null;
        try {
            if (resolveInfo.resolvePackageName != null && resolveInfo.icon != 0) {
                icon = loadDrawable(packageManager.getResourcesForApplication(resolveInfo.resolvePackageName), resolveInfo.icon);
                if (icon != null) {
                    return icon;
                }
            }
            final int iconResId = resolveInfo.getIconResource();
            if (iconResId != 0) {
                icon = loadDrawable(packageManager.getResourcesForApplication(resolveInfo.activityInfo.packageName), iconResId);
                if (icon != null) {
                    return icon;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            XLLog.error("ChooseVideoPlayerDialog", "Couldn't find resources for package ----" + e);
        }
        icon = resolveInfo.loadIcon(packageManager);
        return icon;
    }

    /**
     * Returns null instead of throwing when the resource id does not exist, so loadIcon can try
     * its next source.
     */
    Drawable loadDrawable(Resources resources, int resId) {
        Drawable d = null;
        try {
            d = resources.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
        }
        return d;
    }

    /**
     * Handles one entry: it loads the icon in the background, stores it on the entry, then redraws
     * the whole list on the UI thread.
     */
    class IconLoadTask extends AsyncTask<PlayerEntry, Void, PlayerEntry> {

        @Override
        protected PlayerEntry doInBackground(PlayerEntry... p) {
            return loadIconInBackground(p);
        }

        protected void onPostExecute(PlayerEntry p) {
            onIconLoaded(p);
        }

        protected PlayerEntry loadIconInBackground(PlayerEntry... params) {
            PlayerEntry entry = params[0];
            // Skips the load if the icon has already been filled.
            if (entry.icon == null) {
                entry.icon = loadIcon(entry.resolveInfo);
            }
            return entry;
        }

        protected void onIconLoaded(PlayerEntry entry) {
            adapter.notifyDataSetChanged();
        }

    }

    private class PlayerAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built, so the default label reflects whether a default was
         * saved before the dialog opened.
         */
        boolean hasChosenDefault;
        /**
         * Row that gets the default label; -1 means none until restoreSelection sets it.
         */
        int selectedIndex = -1;
        private LayoutInflater inflater;

        public PlayerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            hasChosenDefault = VideoPlayerHelper.hasChosenDefault();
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

            // Only freshly inflated rows get a ViewHolder and the icon size; recycled rows keep
            // both.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.choose_video_player_dialog_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                ViewGroup.LayoutParams lp = viewHolder.iconView.getLayoutParams();
                lp.width = lp.height = launcherIconSize;
            }

            bindView(convertView, entries.get(position), position == selectedIndex);
            return convertView;
        }

        private void bindView(View view, PlayerEntry entry, boolean playerDefault) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(entry.label + ((hasChosenDefault && playerDefault) ? "(当前默认)" : ""));
            // A null icon starts a background load, and the row shows no icon until
            // notifyDataSetChanged rebinds it.
            if (entry.icon == null) {
                new IconLoadTask().execute(entry);
            }
            holder.iconView.setImageDrawable(entry.icon);
        }
    }

    static class ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public ViewHolder(View base) {
            titleView = (TextView) base.findViewById(R.id.text1);
            iconView = (ImageView) base.findViewById(R.id.icon);
        }
    }

 
}
