/*
 * Two outcomes of the album chooser: onConfirmed with the chosen configure, or onCancelled.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

/**
 * 选择备份相册的结果回调
 */
public interface ChooseAlbumCallback {
    void onConfirmed(ChooseAlbumConfigure targetConfigure);
    void onCancelled();
}
