/*
 * Three display states of the backup settings main screen: loading, empty and config shown.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

public interface BackupSettingMainView {

    public void showLoading();

    public void showEmpty();

    public void showConfig();

}
