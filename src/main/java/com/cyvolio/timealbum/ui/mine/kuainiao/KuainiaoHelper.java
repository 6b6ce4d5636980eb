/*
 * Starts the three Kuainiao device requests on the io scheduler and delivers their results on the
 * Android main thread. It also sorts the integer errno values using the tables in
 * KuainiaoErrorCode. Each start method builds a fresh request and subscribes once, and nothing is
 * kept between calls. The checks are pure tests on a single code, and getKuainiaoError turns a
 * response into display text through a fixed fallback order.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevQueryKuainiaoStatusRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevTurnoffKuainiaoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevTurnonKuainiaoRequest;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 快鸟请求枢纽入口
 */
public class KuainiaoHelper {

    /**
     * With a null device nothing is subscribed, so the subscriber never gets onNext, onError or
     * onCompleted. The returned Subscription is dropped, so unsubscribing the passed Subscriber is
     * how a caller stops delivery.
     */
    public static void queryKuainiaoByDevice(XLDevice device, int pTrialNum, Subscriber<KuainiaoStatusResponse> subscriber) {
        if (null != device) {
            // pTrialNum is passed through unchanged. Because observeOn comes after subscribeOn,
            // the request work stays on io while the subscriber's callbacks run on the main
            // thread.
            new DevQueryKuainiaoStatusRequest(device, pTrialNum,null,0).getStatusObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Follows the same threading and null-device rules as queryKuainiaoByDevice.
     */
    public static void turnonKuainiaoByDevice(XLDevice device, Subscriber<KuainiaoStatusResponse> subscriber) {
        if (null != device) {
            new DevTurnonKuainiaoRequest(device, null,0).getObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public static void turnoffKuainiaoByDevice(XLDevice device, Subscriber<KuainiaoStatusResponse> subscriber) {
        if (null != device) {
            new DevTurnoffKuainiaoRequest(device, null, 0).getObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * A fire-and-forget turn-off in which both actions are empty. The error action is still
     * supplied because RxJava 1 raises OnErrorNotImplementedException when an error arrives with
     * no handler.
     */
    public static void turnoffKuainiaoByDevice(XLDevice device) {
        if (null != device) {
            new DevTurnoffKuainiaoRequest(device, null, 0).getObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<KuainiaoStatusResponse>() {
                        @Override
                        public void call(KuainiaoStatusResponse kuainiaoStatusResponse) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * 是否是支持快鸟
     *
     * @param pErrorCode 错误码
     * @return true 支持 false 不支持
     */
    public static boolean isSupportKuainiao(int pErrorCode) {
        // Only these three codes mean not supported; every other value, including failures such as
        // 300001, returns true. Example: 520 gives false, and 0 gives true.
        if (pErrorCode == KuainiaoErrorCode.ERROR_CODE_IP_NOT_SUPPORT
                || pErrorCode == KuainiaoErrorCode.ERROR_CODE_TEL_NOT_SUPPORT
                || pErrorCode == KuainiaoErrorCode.ERROR_CODE_NOT_SUPPORT_10027) {
            return false;
        }

        return true;
    }

    /**
     * 快鸟错误码判定功能
     *
     * @param pErrorCode 错误码
     * @return 是否成功结果
     */
    public static boolean isKuainiaoSuccess(int pErrorCode) {
        // The codes 812 and 590000 count as success along with 0; 590001 and any other code give
        // false.
        if (pErrorCode == KuainiaoErrorCode.ERROR_CODE_SUCCESS ||
                pErrorCode == KuainiaoErrorCode.ERROR_CODE_HAS_SPEED_UP
                || pErrorCode == KuainiaoErrorCode.ERROR_CODE_LOGIN_SUCCESS
                ) {
            return true;
        }

        return false;
    }

    /**
     * pResponse must be non-null because getErrno is called on it directly. The text is taken from
     * the first non-empty source in this order: errorMap, then getRichmessage, then getMessage,
     * then ERROR_DETAIL_GENERAL. Example: errno 590003 yields the login-failure text even when the
     * response carries its own message. Errno 520 is not mapped, so a non-empty rich message is
     * returned for it.
     */
    public static String getKuainiaoError(KuainiaoStatusResponse pResponse) {
        String error;
        int errorCode = pResponse.getErrno();
        error = KuainiaoErrorCode.errorMap.get(errorCode);
        // TextUtils.isEmpty covers both a null result from the map and an empty string.
        if (TextUtils.isEmpty(error)) {
            error = pResponse.getRichmessage();
            if (TextUtils.isEmpty(error)) {
                error = pResponse.getMessage();
                if (TextUtils.isEmpty(error)) {
                    error = KuainiaoErrorCode.ERROR_DETAIL_GENERAL;
                }
            }
        }
        return error;
    }


    /**
     * 夸带系错误码
     *
     * @param pErrorCode 错误码
     * @return 是否为夸带未知错误
     */
    public static boolean isKuandaiUnknown(int pErrorCode) {
        return pErrorCode == KuainiaoErrorCode.ERROR_CODE_KUANDAI_UNKNOWN;
    }

    /**
     * 查询服务器未知错误
     *
     * @param pErrorCode 错误码
     * @return 是否为查询服务器未知错误
     */
    public static boolean isQueryUnknown(int pErrorCode) {
        // contains boxes the int, so 19999 matches the stored Integer by value and gives true,
        // while 10005 gives false.
        return KuainiaoErrorCode.serverUnknownList.contains(pErrorCode);
    }

    public static boolean isOtherSpeedup(int pErrorCode) {
        return KuainiaoErrorCode.otherHasSppedupList.contains(pErrorCode);
    }


}
