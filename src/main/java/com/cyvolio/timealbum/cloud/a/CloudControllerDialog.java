/*
 * Bottom-anchored dialog with a scale-up animation that loads the controller button layout. It
 * closes only through its cancel icon, since outside touches are ignored.
 */
package com.cyvolio.timealbum.cloud.a;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TADialog;

/**
 * 云端操作后得对话框
 */
public class CloudControllerDialog extends TADialog {
    public CloudControllerDialog(Context context) {
        // Defaults to the shared BaseDialog style so callers need only a context.
        this(context, R.style.BaseDialog);
    }

    public CloudControllerDialog(Context context, int mThemeResId) {
        super(context, mThemeResId);
        setContentView(R.layout.dialog_cloud_controller_button);
        // 设置window属性
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogScaleupAnimation); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_cancel_control_dialog).setOnClickListener(new ControllerCloseListener(this));
    }
}
