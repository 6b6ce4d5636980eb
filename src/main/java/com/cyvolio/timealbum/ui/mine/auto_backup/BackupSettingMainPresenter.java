/*
 * Presenter contract to fetch backup config, react to newly saved config, and clean up.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

public interface BackupSettingMainPresenter {
    void fetchConfig();

    void onDestroy();

    void onNewConfigSaved();
}
