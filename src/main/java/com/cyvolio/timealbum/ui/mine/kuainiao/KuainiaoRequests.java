/*
 * Starts status query, turn-on and turn-off requests for a device and classifies the error codes
 * they return. Every request subscribes on the io scheduler and observes on the main thread, so
 * subscriber callbacks run where views can be updated. A null device skips the request, and the
 * subscriber then gets no callback at all. The predicates compare against the error-code constants
 * and lists, and getErrorMessage picks display text through a fallback chain.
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
import rx.schedulers.Schedulers;

public class KuainiaoRequests {

    // 获取快鸟状态
    public static void queryStatus(XLDevice device, int op, Subscriber<KuainiaoStatusResponse> subscriber) {
        if (device != null) {
            DevQueryKuainiaoStatusRequest request = new DevQueryKuainiaoStatusRequest(device, op, null, 0);
            request.getStatusObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    // 开启快鸟
    public static void turnOn(XLDevice device,
                                           Subscriber<KuainiaoStatusResponse> subscriber) {
        if (device != null) {
            DevTurnonKuainiaoRequest request = new DevTurnonKuainiaoRequest(device, null, 0);
            request.getObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    // 关闭快鸟
    public static void turnOff(XLDevice device,
                               Subscriber<KuainiaoStatusResponse> subscriber) {
        if (device != null) {
            DevTurnoffKuainiaoRequest request = new DevTurnoffKuainiaoRequest(device, null, 0);
            request.getObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Fire-and-forget turn-off: the result and any error are both discarded, so nothing is
     * reported and no re-query follows.
     */
    public static void turnOffSilently(XLDevice device) {
        if (device != null) {
            DevTurnoffKuainiaoRequest request = new DevTurnoffKuainiaoRequest(device, null, 0);
            request.getObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptyResponseAction(),
                            new EmptyErrorAction());
        }
    }

    /**
     * Any code other than the three ignored ones returns true; for example 520 gives false and
     * 10003 gives true.
     */
    public static boolean shouldShowError(int errorCode) {
        return errorCode != KuainiaoErrorCodes.CODE_IGNORED_520 &&
                errorCode != KuainiaoErrorCodes.CODE_IGNORED_10029 &&
                errorCode != KuainiaoErrorCodes.CODE_IGNORED_10027;
    }

    public static boolean isSuccess(int errorCode) {
        // Besides 0, codes 812 and 590000 also count as success; any other code, including 590001,
        // does not.
        return errorCode == KuainiaoErrorCodes.CODE_SUCCESS ||
                errorCode == KuainiaoErrorCodes.CODE_ALREADY_ON
                || errorCode == KuainiaoErrorCodes.CODE_LOGIN_SUCCESS;
    }

    /**
     * Order is mapped text, then rich message, then message, then ERROR_MESSAGE_5; errno 590003
     * yields ERROR_MESSAGE_4 even if the response has its own text. The response must be non-null,
     * since getErrno is read first.
     */
    public static String getErrorMessage(KuainiaoStatusResponse response) {
        int errorCode = response.getErrno();
        String errorMessage = KuainiaoErrorCodes.ERROR_MESSAGES.get(errorCode);
        if (errorMessage == null) {
            errorMessage = response.getRichmessage();
            // TextUtils.isEmpty treats null and the empty string alike, so either one falls
            // through to the next source.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = response.getMessage();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = KuainiaoErrorCodes.ERROR_MESSAGE_5;
                }
            }
        }
        return errorMessage;
    }

    public static boolean isQueryUnsupported(int errorCode) {
        return  errorCode == KuainiaoErrorCodes.CODE_QUERY_UNSUPPORTED;
    }

    public static boolean isRetryableError(int errorCode) {
        return KuainiaoErrorCodes.RETRY_ERROR_CODES.contains(errorCode);
    }

    public static boolean isIgnorableError(int errorCode) {
        return KuainiaoErrorCodes.IGNORABLE_ERROR_CODES.contains(errorCode);
    }

}
