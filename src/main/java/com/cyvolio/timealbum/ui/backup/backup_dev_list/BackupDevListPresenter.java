/*
 * Operations the fragment calls on its presenter: the first load, pull refresh, and release on
 * destroy.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

public  interface BackupDevListPresenter {
    void load();

    void refresh();
    void release();

}
