/*
 * Listens for home-key events: a short press exits the whole app only when the application reports
 * its launch source as FROM_TYPE.XUNLEI_MOBILE, and a long press is just logged.
 */
package com.cyvolio.timealbum;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.common.ApplicationConstantValue;
import com.cyvolio.timealbum.tools.HomeWatcher;

class HomeKeyHandler implements HomeWatcher.OnHomeKeyListener {

    final TimeAlbumApplication application;

    HomeKeyHandler(TimeAlbumApplication application) {

        this.application = application;
    }

    @Override
    public void onHomePressed() {
        XLLog.d("HomeWatcher", "onHomePressed");
        // 由其他应用拉起时，按Home键退出
        if(application.getLaunchSource() == ApplicationConstantValue.FROM_TYPE.XUNLEI_MOBILE){
            XLLog.d("HomeWatcher","onHomePressed 退出手雷带起的app");
            // Exits through the global instance, not the stored application field.
            TimeAlbumApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onHomeLongPressed() {
        XLLog.d("HomeWatcher", "onHomeLongPressed");
    }

}
