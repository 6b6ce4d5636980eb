/*
 * Shows one switch for nearby sharing. On creation it clears WebView cookies, then runs the
 * settings query on an IO thread and delivers the outcome on the main thread. There,
 * ShareQueryAction sets the switch, QueryErrorAction reports failure and LoadingDismissAction
 * hides the loading dialog. Each later toggle sends the new value through SwitchCheckListener.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.observable.NearbySettingsObservable;
import com.cyvolio.timealbum.ui.TABaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearBySettingActivity extends TABaseActivity {


    /**
     * Package-private because the query and set handlers write its checked state directly.
     */
    SwitchButton stationSwitch;

    /**
     * 清除Cookies，避免共享设置接口的调用带上sessionId
     */
    private void clearCookies(Context currentActivity) {
        XLLog.d(TAG, "remove cookie to exclude sessionId");
        // createInstance must run before CookieSyncManager.getInstance() further down, which fails
        // when no instance has been created.
        CookieSyncManager.createInstance(currentActivity);
        CookieManager m = CookieManager.getInstance();
        // Cookies are removed only when either of the two hosts has one, but removeAllCookie then
        // clears cookies for every host, not just these two.
        if (!TextUtils.isEmpty(m.getCookie("http://m.cloudshare.example"))
                || !TextUtils.isEmpty(m.getCookie("http://interface.cloudshare.example"))) {
            XLLog.d(TAG, "cookie is not empty ,remove it before when init ThunderWebView :" + m.getCookie("http://m.cloudshare.example"));
            m.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_setting);
        // Runs before initViews, so the cookies are already gone when the query is issued.
        clearCookies(this);

        initViews();

    }

    private void initViews() {
        stationSwitch = (SwitchButton) ButterKnife.findById(this, R.id.sb_my_station);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("附近设置");

        findViewById(R.id.left_btn).setOnClickListener(new BackClickListener(this));

        stationSwitch.setEnabled(true);

        // Closed again by LoadingDismissAction on completion or by QueryErrorAction on error.
        showLoading("正在获取用户信息", true);

        NearbySettingsObservable.getQueryObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareQueryAction((this)), new QueryErrorAction((this)), new LoadingDismissAction((this)));

        // Attached after the query is subscribed; from here on, each change of the switch sends a
        // set request.
        stationSwitch.setOnCheckedChangeListener(new SwitchCheckListener((this)));
    }

}
