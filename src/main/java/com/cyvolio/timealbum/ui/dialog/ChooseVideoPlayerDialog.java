/*
 * Builds a dialog that lists the app's built-in player followed by each activity the package
 * manager reports for viewing the given video, then plays the video with the row the user checks.
 * Row 0 is always the built-in entry, so row i+1 maps to mResolveInfoList index i in both
 * setDefaultChoice and onClick. The constructor fills mDisplayList and reads the icon size before
 * initUI attaches the adapter and restores the saved rows. Icons load lazily: bindView starts a
 * LoadIconTask for any row without one, and the task refreshes the list when done.
 */
package com.cyvolio.timealbum.ui.dialog;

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
import com.cyvolio.library.vod.VodUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.PlayVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseVideoPlayerDialog extends BaseDialog implements View.OnClickListener {

	private Context mContext;
	private Button mBtnAlways;
	private Button mBtnUseOnce;
	private ListView mLvPlayer;
	private String mVideoUrl;
	private List<ResolveInfo> mResolveInfoList;
	/**
	 * One entry per list row: the built-in player first, then one per resolved activity in query
	 * order.
	 */
	private List<DisplayResolveInfo> mDisplayList = new ArrayList<ChooseVideoPlayerDialog.DisplayResolveInfo>();
	/**
	 * Launcher large icon size in pixels, applied to the width and height of each newly inflated
	 * row icon.
	 */
	private int mIconSize;

	private PlayerListAdapter mAdapter;
	private PackageManager mPm;

	/**
	 * Row model shared by the adapter and LoadIconTask; ri is null only for the built-in entry.
	 */
	private final class DisplayResolveInfo {
		ResolveInfo ri;
		CharSequence displayLabel;
		Drawable displayIcon;
		CharSequence extendedInfo;
		Intent origIntent;

		DisplayResolveInfo(ResolveInfo pri, CharSequence pLabel,
				CharSequence pInfo, Intent pOrigIntent) {
			ri = pri;
			displayLabel = pLabel;
			extendedInfo = pInfo;
			origIntent = pOrigIntent;
		}
	}

	public ChooseVideoPlayerDialog(Context context, String pPath) {
		super(context, com.cyvolio.timealbum.R.style.dc_bt_dialog);
		mContext = context;
		mVideoUrl = pPath;
		mPm = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (mVideoUrl.startsWith("/")) {
			Uri localFileUri = Uri.fromFile(new File(mVideoUrl));
			intent.setDataAndType(localFileUri, "video/*");
		} else {
			intent.setDataAndType(Uri.parse(pPath), "video/*");
		}
		// An empty result leaves the built-in player as the only row.
		mResolveInfoList = mPm.queryIntentActivities(intent, 0);

		DisplayResolveInfo xlItem = new DisplayResolveInfo(null, mContext
				.getResources().getString(R.string.album_inner_player), null,
				null);
		// The built-in entry has no ResolveInfo to load an icon from, so its icon is set here and
		// bindView never starts a task for it.
		xlItem.displayIcon = mContext.getResources().getDrawable(
				R.drawable.logo);

		mDisplayList.add(xlItem);
		for (ResolveInfo info : mResolveInfoList) {
			mDisplayList.add(new DisplayResolveInfo(info, info.loadLabel(mPm),
					null, null));
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		mIconSize = activityManager.getLauncherLargeIconSize();
		XLLog.d("ChooseVideoPlayerDialog", "mIconSize :" + mIconSize);

		// Must exist before initUI, which attaches it to the list and writes its mDefaultPos.
		mAdapter = new PlayerListAdapter(mContext);
		initUI();
	}

	private void initUI() {
		View dlgView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_video_player_dialog, null);
		setContentView(dlgView);
		mBtnAlways = (Button) findViewById(R.id.button_always);
		mBtnUseOnce = (Button) findViewById(R.id.button_once);

		mBtnAlways.setOnClickListener(this);
		mBtnUseOnce.setOnClickListener(this);

		mLvPlayer = (ListView) findViewById(R.id.lv_player_list);
		mLvPlayer.setAdapter(mAdapter);
		mLvPlayer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		setDefaultChoice();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> ap, View v, int pos, long id) {
			XLLog.d("choose", "activated :"
					+ mLvPlayer.getCheckedItemPosition());
		}

	};

	/**
	 * Checks the row of the last used player and marks the row of the saved default; both are
	 * matched by activity class name and offset by one for the built-in row. With no match or no
	 * resolved activities, both stay 0, the built-in player. Example: a saved name equal to
	 * mResolveInfoList.get(2).activityInfo.name gives row 3.
	 */
	private void setDefaultChoice() {
		if (mLvPlayer != null) {
			int defaultActivatedPos = 0;
			int lastCheckedPos = 0;
			String defaultPlayerName = PlayVideoUtil.readDefaultPlayerName();
			String latestCheckedPlayerName = PlayVideoUtil
					.readLatestCheckedPlayerName();

			if (mResolveInfoList != null && mResolveInfoList.size() != 0) {
				for (int i = 0; i < mResolveInfoList.size(); i++) {
					if (TextUtils.equals(defaultPlayerName,
							mResolveInfoList.get(i).activityInfo.name)) {
						defaultActivatedPos = i + 1;
						break;
					}
				}

				for (int i = 0; i < mResolveInfoList.size(); i++) {
					if (TextUtils.equals(latestCheckedPlayerName,
							mResolveInfoList.get(i).activityInfo.name)) {
						lastCheckedPos = i + 1;
						break;
					}
				}
			}
			mLvPlayer.setItemChecked(lastCheckedPos, true);
			mLvPlayer.setSelection(lastCheckedPos);
			// getView compares each row position against this to decide which row gets the default
			// suffix.
			mAdapter.mDefaultPos = defaultActivatedPos;
		}
	}

	/**
	 * Both buttons act on the checked row: the always button stores it as default and last used
	 * player before playing, the once button plays it and records it only as last used. Row 0 is
	 * stored and passed on with empty package and component names.
	 */
	@Override
	public void onClick(View v) {
		String packageName = "";
		String compoennt = "";
		ResolveInfo ri = null;
		int selectedItemPosition = mLvPlayer.getCheckedItemPosition();
		switch (v.getId()) {
		// 始终
		case R.id.button_always:
			if (selectedItemPosition == 0) {
				compoennt = packageName = "";
			} else {
				ri = mResolveInfoList.get(selectedItemPosition - 1);
				PlayVideoUtil.saveDefaultPalyer(ri.activityInfo.packageName,
						ri.activityInfo.name);
				PlayVideoUtil
						.saveLatestCheckedPalyer(ri.activityInfo.name);
				packageName = ri.activityInfo.packageName;
				compoennt = ri.activityInfo.name;
			}
			PlayVideoUtil.saveDefaultPalyer(packageName, compoennt);
			PlayVideoUtil.saveLatestCheckedPalyer(compoennt);
			PlayVideoUtil.playVideoByComponent(mContext, packageName, compoennt,
					mVideoUrl);
			dismiss();
			break;
		// 仅此一次
		case R.id.button_once:
			if (selectedItemPosition == 0) // xunlei's internal player
			{
				// Local paths and file URLs go to local playback; every other address is treated
				// as a network stream.
				if (mVideoUrl.startsWith("/")
						|| mVideoUrl.startsWith("file://")) {
					VodUtil.getInstance().startVodPlayFromLocal(mContext,
							mVideoUrl);
				} else {
					VodUtil.getInstance().startVodPlayFromNetwork(mContext,
							mVideoUrl);
				}
				compoennt = "";
			} else {
				ri = mResolveInfoList.get(mLvPlayer.getCheckedItemPosition() - 1);
				PlayVideoUtil.playVideoByComponent(mContext,
						ri.activityInfo.packageName, ri.activityInfo.name,
						mVideoUrl);
				compoennt = ri.activityInfo.name;
			}
			PlayVideoUtil.saveLatestCheckedPalyer(compoennt);
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Tries the icon named by resolvePackageName and ri.icon, then the icon resource from
	 * getIconResource in the activity's own package, and otherwise falls back to
	 * ResolveInfo.loadIcon. A missing package is logged and also falls through to loadIcon. Called
	 * from LoadIconTask's background thread.
	 */
	Drawable loadIconForResolveInfo(ResolveInfo ri) {
		Drawable dr;
		try {
			if (ri.resolvePackageName != null && ri.icon != 0) {
				dr = getIcon(mPm.getResourcesForApplication(ri.resolvePackageName), ri.icon);
				if (dr != null) {
					return dr;
				}
			}
			final int iconRes = ri.getIconResource();
			if (iconRes != 0) {
				dr = getIcon(mPm.getResourcesForApplication(ri.activityInfo.packageName), iconRes);
				if (dr != null) {
					return dr;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			XLLog.e("ChooseVideoPlayerDialog", "Couldn't find resources for package ----" + e);
		}
		dr = ri.loadIcon(mPm);
		return dr;
	}

	/**
	 * Returns null instead of throwing when the id is absent, so the caller can move on to the
	 * next icon source.
	 */
	Drawable getIcon(Resources res, int resId) {
		Drawable result;

		try {
			result = res.getDrawable(resId);
		} catch (Resources.NotFoundException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Loads one row's icon off the UI thread, writes it into the shared DisplayResolveInfo, then
	 * redraws the list on the UI thread so bindView shows it.
	 */
	class LoadIconTask extends AsyncTask<DisplayResolveInfo, Void, DisplayResolveInfo> {
		@Override
		protected DisplayResolveInfo doInBackground(DisplayResolveInfo... params) {
			DisplayResolveInfo info = params[0];
			// bindView can start more than one task for the same row before the first finishes, so
			// a row already filled is left alone.
			if (info.displayIcon == null) {
				info.displayIcon = loadIconForResolveInfo(info.ri);
			}
			return info;
		}

		@Override
		protected void onPostExecute(DisplayResolveInfo result) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stored as each row view's tag so recycled views skip the view lookups.
	 */
	static class ViewHolder {
		public TextView text;
		public ImageView icon;

		public ViewHolder(View view) {
			text = (TextView) view.findViewById(R.id.text1);
			icon = (ImageView) view.findViewById(R.id.icon);
		}
	}

	private class PlayerListAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		/**
		 * Row of the saved default player; -1 until setDefaultChoice sets it.
		 */
		int mDefaultPos = -1;
		int mLastCheckPos = -1;
		/**
		 * Read once at construction; the default suffix is drawn only while this is true.
		 */
		boolean mHasChosenDefaultBefore = false;

		public PlayerListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mHasChosenDefaultBefore = PlayVideoUtil.hasChosenDefaultBefore();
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
				ViewHolder holder = new ViewHolder(view);
				view.setTag(holder);
				ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
				// Only fresh views are sized here; recycled views keep the size set when they were
				// inflated.
				params.width = params.height = mIconSize;
			} else {
				view = convertView;
			}
			bindView(view, mDisplayList.get(position), position == mDefaultPos);
			return view;
		}

		private void bindView(View view, DisplayResolveInfo info, boolean isDefault) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.text.setText(info.displayLabel
					+ (mHasChosenDefaultBefore && isDefault ? "(当前默认)" : ""));
			if (info.displayIcon == null) {
				// The icon stays empty until the task calls notifyDataSetChanged and this row is
				// bound again.
				new LoadIconTask().execute(info);
			}
			holder.icon.setImageDrawable(info.displayIcon);
		}

	}

}
