/*
 * Loads an album directory by path; results come back to the view.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

public interface PhotoAlbumPresenter {
    void loadAlbum(String path);
}
