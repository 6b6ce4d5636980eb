package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

/**
 * Package-private, so only this package can implement or call it.
 */
interface XZBPresenter {
    void fetchAvatar();

    void fetchUpgradeInfo();

    void fetchPhotoRelatedInfo();

    void fetchRemoteDownloadTaskCnt();

    void fetchDownloadFileCnt();

    void fetchImageCntOnDisk();

    void fetchVideoCntOnDisk();

    void fetchDiskRoom();

    void onResume();

    void onPause();

    void onDestroy();

    void onStart();
}
