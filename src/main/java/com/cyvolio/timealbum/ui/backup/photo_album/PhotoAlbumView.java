/*
 * View contract for the album screen: LoadingHost feedback plus showAlbum, which receives every
 * response the request delivers, whatever its rtn.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;
import com.cyvolio.timealbum.ui.LoadingHost;

public interface PhotoAlbumView extends LoadingHost {
    void showAlbum(DevGetPhotoAlbumResponse response);
}
