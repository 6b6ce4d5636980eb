/*
 * Confirmation dialog for deletions whose title, prompt and optional check-box row are picked from
 * parallel arrays by a type code. Only the cancel button is wired here. Callers attach their own
 * handler to the public confirmButton and read deleteLocalCheckBox.
 */
package com.cyvolio.timealbum.cloud.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TADialog;

/**
 * 删除前的确认对话框
 */
public class DeleteConfirmDialog extends TADialog {
    /**
     * 通过类型区分
     */
    public static final int TYPE_TASK_CLOUD_TO_PHONE = 0;
    public static final int TYPE_TASK_PHONE_TO_CLOUD = 1;
    public static final int TYPE_FILE_SELECTED = 2;
    public static final int TYPE_FILE_SPECIFIED = 3;
    public static final int TYPE_FILE_TASK_SELECTED = 4;
    public static final int TYPE_RECORD = 5;
    public static final int TYPE_RECENT_RECORD = 6;

    public TextView titleView;
    public TextView tipView;
    public TextView checkTipView;
    public CheckBox deleteLocalCheckBox;
    public TextView confirmButton;

    /**
     * These three arrays are indexed by the TYPE_ constants, so each must stay seven entries long
     * and in the same order. A type outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {"删除任务", "删除任务", "删除文件", "删除文件", "删除文件", "删除记录", "删除记录"};
    private String[] tips = {"是否删除对应云盘传输至手机的任务？",
            "是否删除对应手机传输至云盘的任务？",
            "是否删除选中的文件？",
            "是否删除指定的文件？",
            "是否删除选中的任务？",
            "是否删除选中的最近记录？",
            "是否删除最近记录？"};
    private String[] checkTips = {"同时删除本地文件", "", "", "", "同时删除硬盘上的文件", "", ""};

    public DeleteConfirmDialog(Context context, int type) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_cloud_delete_confirm);
        findViewById(R.id.btn_cancel).setOnClickListener(new DeleteCancelListener(this));
        applyType(type);
    }

    private void applyType(int type) {
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        tipView = (TextView) findViewById(R.id.tv_tip_info);
        checkTipView = (TextView) findViewById(R.id.tv_check_tip);
        deleteLocalCheckBox = (CheckBox) findViewById(R.id.cb_check);
        confirmButton = (TextView) findViewById(R.id.btn_ok);

        titleView.setText(titles[type]);
        tipView.setText(tips[type]);
        checkTipView.setText(checkTips[type]);

        // An empty check tip hides the whole check row, as for type 2 (selected files). Types 0
        // and 4 have tips, so their row with the delete-local box is shown.
        if (TextUtils.isEmpty(checkTips[type])) {
            findViewById(R.id.ll_check).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
        }
    }
}
