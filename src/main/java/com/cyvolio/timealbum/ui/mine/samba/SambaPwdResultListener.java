/*
 * Turns password-change progress and result codes into loading and toast feedback on
 * SambaActivity, and on success records and persists the new password.
 */
package com.cyvolio.timealbum.ui.mine.samba;

class SambaPwdResultListener implements SambaActivity.SambaPasswordListener {

    final SambaActivity activity;

    SambaPwdResultListener(SambaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String startPwdHint) {
        activity.showLoading(startPwdHint, false);
    }

    @Override
    public void onPasswordResult(int resultCode) {
        // The loading indicator is dismissed for every code, including unknown codes that show no
        // toast.
        activity.dismissLoading();
        if (resultCode == 0) { //成功
            activity.showToast("samba密码设置成功");
            activity.sambaState.setSaved(true);
            // The password is read from the input field when the result arrives, not captured when
            // the request was sent. It is mirrored into savedState, whose enabled flag takes the
            // saved flag that was just set to true.
            activity.sambaState.setPassword(activity.sambaPwdInput.getText().toString());
            activity.savedState.enabled = activity.sambaState.isSaved();
            activity.savedState.password = activity.sambaState.getPassword();

            SambaPrefs.savePassword(activity, activity.sambaState.getPassword());
        } else if (resultCode == 1) { //1	密码长度>= 32 或者密码不是数字字母组合
            activity.showToast("samba密码设置失败(密码长度>= 32 或者密码不是数字字母组合)");
        } else if (resultCode == 2) { //2	 smb开关未打开
            activity.showToast("samba密码设置失败(开关未打开)");
        } else if (resultCode == -1) { 	//-1 		密码base64解码失败
            activity.showToast("samba密码设置失败(base64解码失败)");
        } else if (resultCode == -2) { //-2	 	密码保存到flash中失败
            activity.showToast("samba密码设置失败(保存密码到flash失败)");
        } else if (resultCode == -3) { //-3 		重启smbd进程失败
            activity.showToast("samba密码设置失败(重启smb失败)");
        } else if (resultCode == -4) { //-4 		其他错误
            activity.showToast("samba密码设置失败");
        } else {//错误码，表示设置失败
            // -5 is reported when no network was available, and in that case no request was sent.
            if (resultCode == -5) {
                activity.showToast("samba密码设置失败，请检查网络后重试");
            }
        }
    }

}
