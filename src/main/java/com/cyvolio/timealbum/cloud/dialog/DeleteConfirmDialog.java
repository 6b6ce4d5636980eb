/*
 * Confirmation dialog for deleting transfer tasks, files or recent records, with the title,
 * message and optional checkbox text chosen by a type code. Only the cancel button is wired here.
 * The OK button, checkbox and texts are public fields, so the caller attaches the delete action
 * and reads the checkbox state.
 */
package com.cyvolio.timealbum.cloud.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseDialog;

public class DeleteConfirmDialog extends TABaseDialog {

    public TextView mTitle;
    public TextView mTipMsg;

    public CheckBox mCheckBox;
    public TextView mCheckTip;
    public TextView mOkBtn;
    
    public static final int TYPE_DOWNLOAD_TASK =0,TYPE_UPLOAD_TASK=1 ,TYPE_FILE=2 ,TYPE_FILE_WITH_NAME=3 ;
    public static final int TYPE_REMOTEDOWNLOAD_TASK = 4;
    public static final int TYPE_RECENT_RECORD_BATCH = 5;//多选删除最近记录
    public static final int TYPE_RECENT_RECORD_SINGLE = 6;//单个删除最近记录

    /**
     * titles, tips and check_tips are parallel arrays indexed by the TYPE_ constants, so each
     * needs seven entries in the same order. A type outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException in initView.
     */
    private String[] titles = new String[]{"删除任务","删除任务","删除文件","删除文件","删除文件","删除记录","删除记录"};
    private String[] tips = new String[]{
            "是否删除对应云盘传输至手机的任务？"
            ,"是否删除对应手机传输至云盘的任务？"
            ,"是否删除选中的文件？"
            ,"是否删除指定的文件？"
            ,"是否删除选中的任务？"
            ,"是否删除选中的最近记录？"
            ,"是否删除最近记录？"
    };
    private String[] check_tips = new String[]{
            "同时删除本地文件"
            ,""
            ,""
            ,""
            ,"同时删除硬盘上的文件"
            ,""
            ,""
    };

    public DeleteConfirmDialog(Context contex,int type) {
        super(contex, R.style.BaseDialog);
        setContentView(R.layout.dialog_cloud_delete_confirm);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeleteConfirmDialog.this.dismiss();
            }
        });
        this.initView(type);
    }

    private void initView(int type) {
        mTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mTipMsg = (TextView) findViewById(R.id.tv_tip_info);

        mCheckTip = (TextView) findViewById(R.id.tv_check_tip);
        mCheckBox = (CheckBox) findViewById(R.id.cb_check);
        mOkBtn = (TextView) findViewById(R.id.btn_ok);

        mTitle.setText(titles[type]);
        mTipMsg.setText(tips[type]);

        mCheckTip.setText(check_tips[type]);
        // The checkbox row appears only when the type has a non-empty check tip, which is type 0
        // (TYPE_DOWNLOAD_TASK) and type 4 (TYPE_REMOTEDOWNLOAD_TASK). Every other type hides the
        // row.
        if(TextUtils.isEmpty(check_tips[type])) findViewById(R.id.ll_check).setVisibility(View.GONE);
        else findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
    }
}
