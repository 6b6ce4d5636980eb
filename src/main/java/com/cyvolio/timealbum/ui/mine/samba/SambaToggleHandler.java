/*
 * Applies Samba open and close results to SambaActivity's switches, password controls and state,
 * and records the outcome as the activity result. Opening succeeds only for s == 0 with c == 1,
 * and closing only for s == 0 with c == 0; any other pair puts the screen back in its prior state.
 * A code of -5 produces a network-specific message.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import com.cyvolio.library.utils.XLLog;

class SambaToggleHandler implements SambaActivity.SambaToggleListener {

    final SambaActivity host;

    SambaToggleHandler(SambaActivity activity) {
        this.host = activity;
    }

    @Override
    public void onMessage(String message) {
        host.showLoading(message, false);
    }

    /**
     * samba 打开回调
     *
     * @param s 结果，0 且 c 为 1 时打开成功
     * @param c 返回码，-5 为网络异常
     */
    @Override
    public void onOpenResult(int s, int c) {
        host.dismissLoading();
        // For example, (0, 1) opens Samba, while (0, 0) or (0, -5) counts as a failed open.
        if (s == 0 && c == 1) {
            host.switchSamba.setChecked(true);
            host.sambaState.setEnabled(true);
            host.showPwdInfo();
            // Restores the password controls the same way refreshSwitchState does, based on
            // whether a password is set.
            if(host.sambaState.isSaved()) {//已保存密码
                host.switchSambaPwd.setChecked(true);
                String password = host.sambaState.getPassword();//app在内存中的samba密码
                host.sambaPwdInput.setText(password);//edittext显示密码
                int length = host.sambaPwdInput.getText().toString().length();
                host.sambaPwdInput.setSelection(length);//光标移到末尾
                host.enablePwdInput();//EditText enabled
            } else {//未保存密码
                host.switchSambaPwd.setChecked(false);
                host.disablePwdInput();//EditText disabled
            }
            // Tells the caller that Samba is now on.
            host.setResultStatus(1);
            host.showToast("samba已开启");
        } else {
            // A failed open sets both the switch and sambaState back to off and hides the password
            // controls.
            host.switchSamba.setChecked(false);
            host.sambaState.setEnabled(false);
            if(c == -5) {
                host.showToast("samba打开失败,请检查网络后重试");
            } else {
                host.showToast("samba打开失败");
            }
            host.hidePwdInfo();
            host.setResultStatus(0);
        }
    }

    /**
     * samba 关闭回调
     *
     * @param s 结果，0 且 c 为 0 时关闭成功
     * @param c 返回码，-5 为网络异常
     */
    @Override
    public void onCloseResult(int s, int c) {
        XLLog.info(SambaActivity.TAG, "samba close");
        host.dismissLoading();
        // Closing hides the password section but keeps the saved password in sambaState, so it
        // reappears when Samba is opened again.
        if (s == 0 && c == 0) {//关闭samba
            host.switchSamba.setChecked(false);
            host.sambaState.setEnabled(false);
            host.hidePwdInfo();
            host.setResultStatus(0);
            host.showToast("samba已关闭");
        } else {
            // A failed close keeps Samba on and rebuilds the password controls as they were before
            // the request.
            host.switchSamba.setChecked(true);
            host.sambaState.setEnabled(true);
            if(c == -5) {//网络异常
                host.showToast("samba关闭失败，请检查网络后重试");
            } else {
                host.showToast("samba关闭失败");
            }

            host.showPwdInfo();
            if(host.sambaState.isSaved()) {
                host.switchSambaPwd.setChecked(true);
                host.sambaPwdInput.setText(host.sambaState.getPassword());
                int length = host.sambaPwdInput.getText().toString().length();
                host.sambaPwdInput.setSelection(length);
                host.enablePwdInput();
            } else {
                host.switchSambaPwd.setChecked(false);
                host.disablePwdInput();
            }
            XLLog.error(SambaActivity.TAG, "samba 关闭失败");
            // Reports Samba as still on to the caller.
            host.setResultStatus(1);
        }
    }

    /**
     * Does nothing with state-change notifications.
     */
    @Override
    public void onStateChanged(int s, int c) {
    }
}
