/*
 * Entry point asking the presenter to load a photo album directory or file.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

public interface IPhotoAlbumPresenter {
    void getPathData(String dirOrFile);
}
