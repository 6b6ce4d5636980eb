/*
 * Settings screen with two switches: the download-success notification and its sound. Both are
 * read from AppPreferences with a default of true. The sound row is made visible only when
 * notification is on at load time. Change listeners are attached after the initial values are set.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.TABaseActivity;

/**
 * 消息通知开关设置
 */
public class MineMessageNotifySettingActivity extends TABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message_notify_setting);
        initViews();
    }

    /**
     * Kept as a field rather than a local, unlike the two switches.
     */
    LinearLayout soundLayout;

    private void initViews() {
        ((TextView) findViewById(R.id.titleText)).setText("消息通知");
        findViewById(R.id.left_btn).setOnClickListener(new MessageNotifyBackListener(this));
        SwitchButton sb_download_success = (SwitchButton) findViewById(R.id.sb_download_success);
        SwitchButton sb_download_success_sound = (SwitchButton) findViewById(R.id.sb_download_success_sound);
        soundLayout = (LinearLayout) findViewById(R.id.layout_download_success_sound);
        boolean isDownloadNotify = AppPreferences.getInstance().getBoolean("Download_Success_Notify", true);
        sb_download_success.setChecked(isDownloadNotify, false);
        sb_download_success_sound.setChecked(AppPreferences.getInstance().getBoolean("Download_Success_Notify_Sound", true), false);
        // Only ever made visible here; when notification is off the row keeps the visibility
        // declared in the layout.
        if (isDownloadNotify)
            soundLayout.setVisibility(View.VISIBLE);
        // Listeners are attached after the saved values are applied, so loading preferences does
        // not trigger them.
        sb_download_success.setOnCheckedChangeListener(new DownloadSuccessNotifyListener(this));
        sb_download_success_sound.setOnCheckedChangeListener(new DownloadSoundNotifyListener(this));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineMessageNotifySettingActivity.class));
    }
}
