/*
 * Applies the result of clearing the Samba password to SambaActivity. Code 0 resets the activity's
 * in-memory state, the input field and the locally stored password, and each other known code
 * shows its own failure message. An unlisted code only dismisses the progress indicator.
 */
package com.cyvolio.timealbum.ui.mine.samba;

class SambaPasswordHandler implements SambaActivity.SambaPasswordListener {

    final SambaActivity host;

    SambaPasswordHandler(SambaActivity activity) {
        this.host = activity;
    }

    @Override
    public void onMessage(String message) {
        host.showLoading(message, false);
    }

    @Override
    public void onPasswordResult(int result) {
        host.dismissLoading();
        switch (result) {
            // Both savedState fields are reset to match, so confirmExit no longer finds unsaved
            // changes after the clear.
            case 0://关闭samba密码成功
                host.showToast("关闭samba密码成功");
                host.sambaState.setSaved(false);//不保存samba密码
                host.sambaState.setPassword("");
                host.sambaPwdInput.setText("");
                SambaPrefs.savePassword(host, "");
                host.disablePwdInput();
                host.savedState.enabled = host.sambaState.isSaved();
                host.savedState.password = host.sambaState.getPassword();
                break;
            case 1://密码长度>=32或不是数字字母组合
                host.showToast("关闭samba密码失败(密码长度>= 32 或者密码不是数字字母组合)");
                break;
            case 2://（开关未打开）
                host.showToast("关闭samba密码失败(开关未打开)");
                break;
            case -1://base64解码失败
                host.showToast("关闭samba密码失败(base64解码失败)");
                break;
            case -2://保存密码到flash失败
                host.showToast("关闭samba密码失败(保存密码到flash失败)");
                break;
            case -3://重启smb失败
                host.showToast("关闭samba密码失败(重启smb失败)");
                break;
            case -4://未知错误
                host.showToast("关闭samba密码失败");
                break;
            case -5://网络异常
                host.showToast("关闭samba密码失败，请检查网络后重试");
                // After a network failure the password is still in effect, so the password switch
                // is turned back on.
                host.switchSambaPwd.setChecked(true);
                break;
        }
    }
}
