/*
 * Bottom-anchored dialog holding the cloud controller buttons, opened with a scale-up window
 * animation. Touching outside does not close it; the cancel icon dismisses it. The one-argument
 * constructor applies the base dialog theme.
 */
package com.cyvolio.timealbum.cloud.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseDialog;

public class ControllerDialog extends TABaseDialog {

    public ControllerDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public ControllerDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_cloud_controller_button);
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogScaleupAnimation);
        window.setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_cancel_control_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
