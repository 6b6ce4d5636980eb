/*
 * A compound view for the timeline's empty states. It inflates timeline_empty_view into itself and
 * switches between an empty message (with or without the backup prompt and button), a
 * backup-in-progress view and an offline page. Each show method sets the visibility of the child
 * views for its state, and a child that a method does not touch keeps its last setting. The backup
 * button opens the backup settings screen, and showOffline picks the no-device or no-disk image
 * and text from the current device's flags.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupSettingActivityNew;

public class EmptyView extends RelativeLayout {
	
	Context context;
	private View emptyLayout, offlineLayout, backupingView; // 备份中
	private TextView emptyText, backupText; // 空文案
	private Button autoBackupButton; // 自动备份
	private ImageView emptyImage;
	
	public EmptyView(Context context) {
		// Both shorter constructors chain to the three-argument one, so initViews runs exactly
		// once whichever one inflation uses.
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		// With attachToRoot set to true, the layout's children are added to this view, so later
		// findViewById calls on this find them.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.timeline_empty_view, this, true);
		emptyLayout = contentView.findViewById(R.id.emptyLayout);
		offlineLayout = contentView.findViewById(R.id.emptyLayout_offline);
		backupingView = contentView.findViewById(R.id.backupingView);
        backupText = (TextView) contentView.findViewById(R.id.backupText);
        autoBackupButton = (Button) contentView.findViewById(R.id.autoBackupBtn);
        autoBackupButton.setOnClickListener(new BackupSettingsClickListener(this));
        emptyImage = (ImageView) contentView.findViewById(R.id.emptyImage);
		emptyText = (TextView) contentView.findViewById(R.id.emptyText);
	}
	
	public TextView getBackupText(){
		return backupText;
	}

	public TextView getEmptyText() {
		return emptyText;
	}
	
	public Button getButton() {
		return autoBackupButton;
	}

	public void setEmptyImage(int resId) {
		emptyImage.setImageResource(resId);
	}
	
	/**
	 * 显示空文案
	 */
	public void showEmpty() {
        // Shows the same state as showEmptyPlain.
        showEmptyPlain();
	}


    /**
     * 显示空文案
     */
    public void showEmptyPlain(){
        // This method and showEmptyWithButton make emptyLayout visible. After showBackingUp or
        // showOffline has hidden it, they show it again.
        emptyLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.GONE);
        backupingView.setVisibility(View.GONE);
        backupText.setVisibility(View.GONE);
        autoBackupButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空文案 + 按钮
     */
    public void showEmptyWithButton(){
        emptyLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.GONE);
        backupingView.setVisibility(View.GONE);
        backupText.setVisibility(View.VISIBLE);
        autoBackupButton.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示备份中
     */
    public void showBackingUp(){
        // Only the two layouts are hidden here. backupText, the button and the empty text and
        // image keep their last visibility.
        emptyLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        backupingView.setVisibility(View.VISIBLE);
    }

	/**
	 * 显示为空的layout，不显示备份文案和按钮
	 */
	public void showLayoutOnly() {
		// Unlike showEmptyPlain, this leaves emptyText and emptyImage as they were.
		emptyLayout.setVisibility(View.VISIBLE);
		offlineLayout.setVisibility(View.GONE);
		backupingView.setVisibility(View.GONE);
		backupText.setVisibility(View.GONE);
		autoBackupButton.setVisibility(View.GONE);
	}

    /**
     * 显示为空的layout,显示备份文案和按钮
     */
    public void showLayoutWithButton() {
        emptyLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.GONE);
        backupingView.setVisibility(View.GONE);
        backupText.setVisibility(View.VISIBLE);
        autoBackupButton.setVisibility(View.VISIBLE);
    }
	
    /**
     * 显示离线页，按设备状态选择无设备或无磁盘的提示
     */
	public void showOffline() {
		emptyLayout.setVisibility(View.GONE);
		offlineLayout.setVisibility(View.VISIBLE);
        backupingView.setVisibility(View.GONE);
        backupText.setVisibility(View.GONE);
        autoBackupButton.setVisibility(View.GONE);

		XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		// True only when a current device exists and has neither flag A nor the online flag. That
		// case shows the no-disk image and text, and every other case shows the no-device ones.
		boolean hasADevice = currentDevice != null && ! currentDevice.hasFlagA()
				&& ! currentDevice.hasOnlineFlag();
		if(! hasADevice){
			((ImageView) findViewById(R.id.emptyImage_offline)).setImageResource(R.drawable.empty_nodev);
			((TextView) findViewById(R.id.emptyText_offline)).setText(R.string.timeline_emptyoffline_nodev);
		}else{
			((ImageView) findViewById(R.id.emptyImage_offline)).setImageResource(R.drawable.empty_nodisk);
			((TextView) findViewById(R.id.emptyText_offline)).setText(R.string.timeline_emptyoffline_nodisk);
		}
	}
	
    /**
     * Opens the backup settings screen with an explicit intent, started from this view's context.
     */
    final void openBackupSettings() {
        Intent intent = new Intent();
        intent.setClass(getContext(), BackupSettingActivityNew.class);
        getContext().startActivity(intent);
	}
	
}
