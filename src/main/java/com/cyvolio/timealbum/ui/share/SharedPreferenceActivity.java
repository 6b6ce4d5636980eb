/*
 * Lets the user pick how many days a share link lasts, asks CreateShareTask for the links, and on
 * the answer shows them and copies them to the clipboard. start passes the message and urls as
 * extras, and onCreate reads them and shows the default days. A tap on the expiry row opens a list
 * dialog whose ExpiryDaysSelectListener receives the choice. The create button sends the request.
 * The creating flag ties each CreateShareEvent from EventBus to this screen's own request.
 */
package com.cyvolio.timealbum.ui.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.rope.CreateShareEvent;
import com.cyvolio.timealbum.net.response.rope.CreateShareResponse;
import com.cyvolio.timealbum.net.task.rope.CreateShareTask;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ListDialogView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a share link to the files with the expiry the user picks, shows it and copies it.
 */
public class SharedPreferenceActivity extends TABaseActivity implements View.OnClickListener {

    private static final String EXTRA_MESSAGE = "share_message";
    private static final String EXTRA_URLS = "share_urls";

    static final List<Integer> EXPIRED_DAY_VALUES = new ExpiryDaysList();
    static final ArrayList<String> EXPIRED_DAY_LABELS = new ExpiryLabelList();
    /**
     * 7 days until the user picks another.
     */
    private static final int DEFAULT_DAY_INDEX = 2;

    /**
     * Holds the days as plain integer text; onClick and createLink parse it back, so it must hold
     * only the number.
     */
    TextView mExpiredDayTextView;
    private TextView resultTextView;
    private String[] shareUrls;
    private boolean creating;

    public static void start(Activity activity, String message, String[] urls) {
        Intent intent = new Intent(activity, SharedPreferenceActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_URLS, urls);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_share_preference);
        shareUrls = getIntent().getStringArrayExtra(EXTRA_URLS);
        ((TextView) findViewById(R.id.tv_share_message)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        mExpiredDayTextView = (TextView) findViewById(R.id.tv_share_expired_day);
        mExpiredDayTextView.setText(String.valueOf(EXPIRED_DAY_VALUES.get(DEFAULT_DAY_INDEX)));
        resultTextView = (TextView) findViewById(R.id.tv_share_result);
        findViewById(R.id.btn_share_back).setOnClickListener(this);
        findViewById(R.id.ll_share_expired).setOnClickListener(this);
        findViewById(R.id.btn_share_create).setOnClickListener(this);
        // Paired with the unregister in onDestroy, so events reach the screen for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_back:
                finish();
                break;
            case R.id.ll_share_expired:
                // The position of the shown days in EXPIRED_DAY_VALUES, so the dialog opens with
                // the current choice marked.
                int selected = EXPIRED_DAY_VALUES.indexOf(Integer.valueOf(mExpiredDayTextView.getText().toString()));
                ListDialogView.show(EXPIRED_DAY_LABELS, selected, getString(R.string.cloud_share_expired_title),
                        new ExpiryDaysSelectListener(this), getSupportFragmentManager());
                break;
            case R.id.btn_share_create:
                createLink();
                break;
        }
    }

    private void createLink() {
        int days = Integer.parseInt(mExpiredDayTextView.getText().toString());
        try {
            // Links are made without a password.
            CreateShareTask.createShare(shareUrls, days, false, null);
        } catch (RuntimeException e) {
            // logged out, or nothing to share
            showToast("创建分享失败");
            // Returns before the flag and the spinner are set, so a refused request leaves the
            // screen idle.
            return;
        }
        // Set only once the request has been accepted.
        creating = true;
        showLoading("正在创建分享...", false);
    }

    public void onEventMainThread(CreateShareEvent event) {
        // Events from other requests, such as ShareHelper's, or any event when nothing is pending,
        // are ignored.
        if (!creating) {
            return;
        }
        creating = false;
        // The loading view closes before the result is checked, so it also goes away on failure.
        dismissLoading();
        CreateShareResponse response = event.getResponse();
        if (event.getCode() != 0 || response == null || response.getCode() != 0
                || response.getData() == null || response.getData().isEmpty()) {
            showToast("创建分享失败");
            return;
        }
        // Links are joined by line breaks: u1 and u2 become "u1", a newline, then "u2".
        StringBuilder links = new StringBuilder();
        for (CreateShareResponse.ShareEntity share : response.getData()) {
            if (links.length() > 0) {
                links.append('\n');
            }
            links.append(share.getShareUrl());
        }
        resultTextView.setText(links);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The same joined text is copied under the label "share".
        clipboard.setPrimaryClip(ClipData.newPlainText("share", links));
        showToast(getString(R.string.cloud_share_link_copied));
    }
}
