/*
 * Package-private presenter contract for the main fragment: requests to fetch or refresh user,
 * update, device, download, image and video data, plus hooks mirroring the fragment lifecycle.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

interface XZBPresenter {
    void onUserInfoChanged();

    void fetchUpdateState();

    void fetchDeviceInfo();

    void refreshRemoteDownload();

    void refreshDownloadedCount();

    void fetchImageCount();

    void refreshVideoCount();

    void fetchDeviceStatus();

    void onResume();

    void onPause();

    void onDestroy();

    void onStop();
}
