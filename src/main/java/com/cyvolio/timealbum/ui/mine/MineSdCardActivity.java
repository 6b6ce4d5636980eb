/*
 * Shows the state of the current device's SD card and keeps it up to date by polling. onResume
 * posts mQueryRunnable through queryStatus, and the runnable asks the current device for its card
 * status with mStatuslsn. The reply callback redraws the layouts, the wave level, the backup
 * progress and the release-space row, then schedules the next query one second later. Polling
 * stops once onPause clears isActivated, because queryStatus then posts nothing. The release-space
 * row opens a confirm popup, which calls cleanSd to ask the device to clean the card.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.john.waveview.WaveView;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLSdCard;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog;

public class MineSdCardActivity extends TABaseActivity {

	protected static final int STOP = 65536;
	
	/**
	 * Message code the handler handles by copying mProgressPercent into the backup progress bar.
	 */
	protected static final int NEXT = 65537;
	
	private LinearLayout mSdNoInsertLayout;
	
	private LinearLayout mSdInsertLayout;
	
    private RelativeLayout mSdCleaningLayout;
	
	private RelativeLayout mSdForcePullUpLayout;
	
	private LinearLayout mSdReleaseSpace;
	
	private TextView mSdReleaseSpaceText;
	
	private TextView mSdStatusText;
	
	private TextView mSdBrandText;
	
	private TextView mSdProgressText;
	
	private TextView mSdUsedSizeText;
	
	private TextView mSdUsedSizeUtilText;
	
	private TextView mSdTotalSizeText;
	
	private TextView mSdTotalSizeUtilText;
	
	private TextView mSdImageFilesText;
	
	private TextView mSdVideoFilesText;
	
	private TextView mSdRepeatFilesText;
	
	private TextView mSdCleaningText;
	
	private ProgressBar mSdProgressBackUp;
	
	private TextView mSdBuckUpExceptionText;
	
	private WaveView waterWaveView;
	
	private long mAfterCleanUsedSize;
	
	/**
	 * Used size taken from replies with status 1 or 2.
	 */
	private long mBeforeCleanUsedSize;
	
	/**
	 * Backup percentage from 0 to 100, computed in the reply callback and applied to the bar only
	 * when a NEXT message is handled.
	 */
	private int mProgressPercent = 0;
	
	/**
	 * Last level given to the wave view, so setProgress is called only when the level changes.
	 */
	private int mCapacityProgress = 0;
	
	/**
	 * 0 until a reply with status 1 to 5 arrives, then 1 if that reply was status 1, otherwise 2;
	 * it decides how a pulled-out card (status 0) is shown.
	 */
	private int mBackUpStatus = 0;
	
	/**
	 * Last status reported by the device; the popup's confirm button cleans only when this is
	 * nonzero.
	 */
	private int mSdCardStatus = 0;
	
	/**
	 * Keeps the pulled-out dialog to one showing per pull-out; cleared again when a status from 1
	 * to 5 arrives.
	 */
	private boolean mIsShowPullSdDialog = false;
	
	private MineDeleteSdFilesPopupWindow mPopupWindow;
	
	/**
	 * False between onPause and onResume, so queryStatus schedules nothing and the polling loop
	 * ends.
	 */
	private boolean isActivated = true;
	
	/**
	 * True from sending a query until its reply arrives; onResume reads it so it does not start a
	 * second loop beside one that will reschedule itself.
	 */
	private boolean mQueryInFlight = false;
	
	private final Runnable mQueryRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// With no current device, nothing is queried and no reply comes, so nothing
			// reschedules the loop until the next onResume.
			XLDevice curdev = XZBDeviceManager.getInstance().getCurrentDevice();
			if(null != curdev)
			{
				mQueryInFlight = true;
				curdev.querySdCardStatus(mStatuslsn);
			}
		}
	};
	
	Handler mHandler = null;
	
	OneButtonDialog mDialog;
	
    /**
     * One listener is shared by status queries, cleaning requests and the popup. A cleaning result
     * is not handled here, so its effect shows only through later status replies.
     */
    XLDeviceListener mStatuslsn = new XLDeviceListener() {
		
		@Override
		public boolean onCleanSdCard(int result, String msg, int cookies) {
			return true;
		}

		@Override
		public boolean onQuerySdCardStatus(int result, String msg, int cookies,
				XLSdCard sdcard) {
			// Cleared first, so the flag is false on every path through this callback.
			mQueryInFlight = false;
			// A failed query or a missing card object is shown as "no card inserted", and the
			// query is retried in one second.
			if(result != 0 || null == sdcard)
			{
				mSdInsertLayout.setVisibility(View.INVISIBLE);
				mSdNoInsertLayout.setVisibility(View.VISIBLE);
				queryStatus(1000);
				return true;
			}
			
			mSdCardStatus = sdcard.status;
			
			switch (sdcard.status) {
			
			// card has been pulled out
			case 0:
				// A card pulled out before any status from 1 to 5 was seen here shows only the
				// no-card layout, with no dialog.
				if(0 == mBackUpStatus)
				{
					mSdInsertLayout.setVisibility(View.INVISIBLE);
					mSdNoInsertLayout.setVisibility(View.VISIBLE);
					queryStatus(1000);
					return true;
				}
				else if(1 == mBackUpStatus)
				{
					// A card pulled out while the last reply said it was backing up shows the
					// force-pull layout in place of the cleaning layout.
					mSdNoInsertLayout.setVisibility(View.INVISIBLE);
					mSdCleaningLayout.setVisibility(View.GONE);
					mSdInsertLayout.setVisibility(View.VISIBLE);
					mSdForcePullUpLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mSdRepeatFilesText.setVisibility(View.INVISIBLE);
					mSdReleaseSpace.setClickable(false);
					mSdReleaseSpaceText.setTextColor(Color.parseColor("#a7a7a7"));
				}
				// Shows the dialog once per pull-out and closes the release-space popup first,
				// since the card is gone.
				if(!mIsShowPullSdDialog && !mDialog.isShowing())
				{
					mIsShowPullSdDialog = true;
					if(mPopupWindow.isShowing())
					{
						mPopupWindow.dismiss();
					}
					mDialog.show();
				}
				queryStatus(1000);
				return true;
				
			case 1:
			case 2:
				// Statuses 1 and 2 record the used size, then fall through into the handling
				// shared with statuses 3 to 5.
				mBeforeCleanUsedSize = sdcard.usedsize;
			case 3:
			case 4:
			case 5:
                mIsShowPullSdDialog = false;
                mSdNoInsertLayout.setVisibility(View.INVISIBLE);
                mSdForcePullUpLayout.setVisibility(View.GONE);
                mSdInsertLayout.setVisibility(View.VISIBLE);
                mSdCleaningLayout.setVisibility(View.VISIBLE);
				setSdStatusText(sdcard.status);
				mSdBrandText.setText(TextUtils.isEmpty(sdcard.sdbrand) ? "SD卡" : sdcard.sdbrand);	
				ConvertUtil.FileSize usedSize = ConvertUtil.convertFileSizeComp(sdcard.usedsize, 1);
				ConvertUtil.FileSize totalSize = ConvertUtil.convertFileSizeComp(sdcard.totalsize, 1);
				mSdUsedSizeText.setText(usedSize.mFileSizeStr);
				mSdTotalSizeText.setText(totalSize.mFileSizeStr);
				mSdTotalSizeUtilText.setText(totalSize.mBaseUnit);
				// The used-size unit is hidden when it matches the total-size unit, so both
				// figures share the one unit shown after the total.
				if(totalSize.mBaseUnit.equals(usedSize.mBaseUnit))
				{
					mSdUsedSizeUtilText.setVisibility(View.GONE);
				}
				else
				{
			       mSdUsedSizeUtilText.setText(usedSize.mBaseUnit);
			       mSdUsedSizeUtilText.setVisibility(View.VISIBLE);
				}
			    mSdImageFilesText.setText(sdcard.imageFiles + "");
			    mSdVideoFilesText.setText(sdcard.videoFiles + "");
				
			    // Integer percentage of space used. For example, 1.5 GB used of 32 GB gives 4.68,
			    // which truncates to 4 and is then raised to the floor of 6.
			    int capacityProgress = (int)(sdcard.usedsize * 100.0f / sdcard.totalsize);
				// keep a minimum visible level on the wave view
				if(capacityProgress < 6)
				{
					capacityProgress = 6;
				}
                if(mCapacityProgress != capacityProgress)
                {
    				waterWaveView.setProgress(capacityProgress);
                }
                mCapacityProgress = capacityProgress;
				// During statuses 1 and 3, the percentage changes only when totalfiles is nonzero
				// and fewer files are backed up than exist; for example, 120 of 480 gives 25.
				// Otherwise the last value is kept. Every other status forces 100.
				if ((1 == sdcard.status || 3 == sdcard.status)) {
					if(0 != sdcard.totalfiles && sdcard.backupedfiles < sdcard.totalfiles)
					{
						mProgressPercent = sdcard.backupedfiles * 100 / sdcard.totalfiles;
					}
				}
				else
				{
					mProgressPercent = 100;
				}
				// A NEXT message is posted only when the bar differs. The handler reads
				// mProgressPercent when it runs, so it shows the latest value.
				if(mSdProgressBackUp.getProgress() != mProgressPercent)
				{
					Message message = new Message();
					message.what = NEXT;
					mHandler.sendMessage(message);
				}
			    
				// Status 1 shows "backed-up / total"; statuses 2 to 5 show only the total count.
				if(1 == sdcard.status)
				{
					mBackUpStatus = 1;
					String backupingFiles = String.format("%d / %d ", 
							sdcard.backupedfiles, sdcard.totalfiles);
					mSdProgressText.setText(backupingFiles);
				}
				else
				{
					mBackUpStatus = 2;
					String totleFiles = String.format("共 %d ", sdcard.totalfiles);
					mSdProgressText.setText(totleFiles);
				}
				
				// Releasing space is offered only in status 2. The duplicate-file note appears
				// there only when repeatFiles is nonzero.
				if(2 == sdcard.status)
				{
					mSdReleaseSpace.setClickable(true);
					mSdReleaseSpaceText.setTextColor(Color.parseColor("#3d3d3d"));
					if(0 != sdcard.repeatFiles)
					{
						String repeatFiles = String.format(getResources().getString(R.string.mine_sdcardstatus_repeat_files),  
								sdcard.repeatFiles);
					    mSdRepeatFilesText.setText(repeatFiles);
					    mSdRepeatFilesText.setVisibility(View.VISIBLE);
					}
					else
					{
						mSdRepeatFilesText.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					mSdRepeatFilesText.setVisibility(View.INVISIBLE);
					mSdReleaseSpace.setClickable(false);
					mSdReleaseSpaceText.setTextColor(Color.parseColor("#a7a7a7"));
				}
				// Status 5 shows the released-space message. Any other status hides the cleaning
				// text, including the "releasing" text that cleanSd sets.
				if(5 == sdcard.status)
				{
					mSdCleaningText.setText(getResources().getString(R.string.mine_sdcardstatus_released_space));
                    mSdCleaningText.setVisibility(View.VISIBLE);
				}
				else
				{
				    mSdCleaningText.setVisibility(View.INVISIBLE);
				}
				break;

			// Status 6 only switches the layouts and leaves the figures and texts from the
			// previous reply as they were.
			case 6:
				mSdNoInsertLayout.setVisibility(View.INVISIBLE);
				mSdForcePullUpLayout.setVisibility(View.GONE);
				mSdInsertLayout.setVisibility(View.VISIBLE);
				mSdCleaningLayout.setVisibility(View.VISIBLE);
				break;

			default:
				mSdInsertLayout.setVisibility(View.INVISIBLE);
				mSdNoInsertLayout.setVisibility(View.VISIBLE);
				break;
			}
			// Every reply that reaches this point schedules the next query one second later.
			queryStatus(1000);

			return true;
		}
	
    };
	
	/**
	 * Statuses 2, 4 and 5 share one text. For any other value, the text stays as it was.
	 */
	private void setSdStatusText(int status)
	{
		switch (status) {
		
		  case 1:
			  mSdStatusText.setText(R.string.mine_sdcardstatus_backuping);
			  break;
			  
		  case 2:
			  mSdStatusText.setText(R.string.mine_sdcardstatus_backuped);
			  break;
			  
		  case 3:
			  mSdStatusText.setText(R.string.mine_sdcardstatus_error);
			  break;
			  
		  case 4:
			  mSdStatusText.setText(R.string.mine_sdcardstatus_backuped);
			  break;
			  
		  case 5:
			  mSdStatusText.setText(R.string.mine_sdcardstatus_backuped);
			  break;
			  
		  default:
			  break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_sdcard_activity);
		// Built on the main looper, which runs both the NEXT messages and the polling runnable.
		mHandler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				   case NEXT:
					   mSdProgressBackUp.setProgress(mProgressPercent);
					break;
					
				   default:
					break;
				}
			}
			
		};
		initUI();
	}
	
	private void initUI()
	{
		((TextView)findViewById(R.id.titleText)).setText(R.string.sdbackup_title);
		Button leftBtn = (Button)findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.topbar_back_btn_selector);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button)findViewById(R.id.right_btn)).setVisibility(View.GONE);
		
		mSdNoInsertLayout = (LinearLayout)findViewById(R.id.sd_no_insert);
		mSdInsertLayout = (LinearLayout)findViewById(R.id.sd_insert);
		mSdCleaningLayout = (RelativeLayout) findViewById(R.id.sd_cleaning_layout);
	    mSdForcePullUpLayout = (RelativeLayout) findViewById(R.id.sd_force_pull_up);
		mSdReleaseSpace = (LinearLayout)findViewById(R.id.sd_release_space);
		mSdReleaseSpace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		mSdReleaseSpaceText = (TextView)findViewById(R.id.sd_release_space_text);
		mSdStatusText = (TextView)findViewById(R.id.sd_status_text);
		mSdBrandText = (TextView)findViewById(R.id.sd_brand_text);
		mSdProgressText = (TextView)findViewById(R.id.sd_progress_text);
		mSdUsedSizeText = (TextView)findViewById(R.id.sd_used_size_text);
		mSdUsedSizeUtilText = (TextView)findViewById(R.id.sd_used_size_util_text);
		mSdTotalSizeText = (TextView)findViewById(R.id.sd_total_size_text);
		mSdTotalSizeUtilText = (TextView)findViewById(R.id.sd_total_size_util_text);
		mSdImageFilesText = (TextView)findViewById(R.id.sd_image_files_num_text);
		mSdVideoFilesText = (TextView)findViewById(R.id.sd_video_files_num_text);
		mSdRepeatFilesText = (TextView)findViewById(R.id.sd_repeat_files_text);
		
		mSdCleaningText = (TextView)findViewById(R.id.sd_cleaning_text);
		
		mSdProgressBackUp = (ProgressBar)findViewById(R.id.sd_progress_backup);
		
		mSdBuckUpExceptionText = (TextView)findViewById(R.id.sd_backup_exception);
	    
	    waterWaveView = (WaveView)findViewById(R.id.sd_wave);
	    // Starts at 1 until the first reply. mCapacityProgress starts at 0 and the computed level
	    // is at least 6, so that first reply always sets the wave.
	    waterWaveView.setProgress(1);	
	    
		// One dialog object is reused for every pull-out.
		mDialog = new OneButtonDialog(this);
		mDialog.setContent("SD卡已拔出");
		mDialog.setBottomBtnListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		initPopupWindow();
	}
	
	/**
	 * Removing the callback first leaves at most one query pending. The delay is 0 from onResume
	 * and 1000 ms from the reply callback.
	 */
	private void queryStatus(long time)
	{
		if(isActivated)
		{
			mHandler.removeCallbacks(mQueryRunnable);
			mHandler.postDelayed(mQueryRunnable, time);
		}
		
	}
	
	private void initPopupWindow()
	{
		mPopupWindow = new MineDeleteSdFilesPopupWindow(LayoutInflater.from(this).inflate(R.layout.delete_sd_files_popupwindow, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true, mStatuslsn);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a7a7a7")));
		mPopupWindow.setAnimationStyle(R.style.DialogPopupAnimation);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}
	
	private void showPopupWindow()
	{
		// Does nothing if the popup is already open.
		if(null != mPopupWindow && !mPopupWindow.isShowing())
		{
			// 显示窗口 
			mPopupWindow.showAtLocation(mSdReleaseSpace, 
	                Gravity.BOTTOM, 0, 0); 
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isActivated = true;
		// Queries at once on resume and so restarts the polling loop, unless a reply is still
		// awaited, which then reschedules the loop itself.
		if(!mQueryInFlight)
		{
			queryStatus(0);
		}
		MobclickAgent.onPageStart("MineSdCardActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only stops future scheduling; a runnable that is already posted still runs once, and its
		// reply then schedules nothing.
		isActivated = false;
		MobclickAgent.onPageEnd("MineSdCardActivity"); 
	}

	
	/**
	 * Shows the releasing text and disables the row at once, then posts the device request to the
	 * main-looper handler. Later status replies hide this text unless the status is 5.
	 */
	private void cleanSd() {
		mSdCleaningText.setText(R.string.mine_sdcardstatus_releasing);
		mSdCleaningText.setVisibility(View.VISIBLE);
		mSdReleaseSpace.setClickable(false);
		mSdReleaseSpaceText.setTextColor(Color.parseColor("#a7a7a7"));
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				XLDevice curdev = XZBDeviceManager.getInstance().getCurrentDevice();
				if (curdev != null) {
					curdev.cleanSdCard(mStatuslsn);
				}
			}
		});
	}
	
	/**
	 * Confirm popup for releasing space: confirm cleans only while the last known status is
	 * nonzero and then closes the popup, and cancel just closes it.
	 */
	class MineDeleteSdFilesPopupWindow extends PopupWindow
	{

		private TextView mDeleteFilesConfirmText;
		
		private TextView mDeleteFilesCancel;
		
		public MineDeleteSdFilesPopupWindow(View contentView, int width, int height, boolean focusable, XLDeviceListener cleanlsn)
		{
			super(contentView, width, height, focusable);
			mDeleteFilesConfirmText = (TextView)contentView.findViewById(R.id.delete_sd_files_comfirm);
			mDeleteFilesConfirmText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSdCardStatus != 0)
					{
						cleanSd();
					}
					dismiss();
				}
			});
			mDeleteFilesCancel = (TextView)contentView.findViewById(R.id.delete_sd_files_cancel);
			mDeleteFilesCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
	}
	
}
