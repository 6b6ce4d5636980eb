/*
 * Receives photo album listings from the device so the view can display them.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;
import com.cyvolio.timealbum.ui.LTView;

public interface IPhotoAlbumView extends LTView {
    void onLoadData(DevGetPhotoAlbumResponse resp);
}
