/*
 * Maps the raw reset response to its integer rtn field for getResetObservable. It returns -3 for
 * an empty body, invalid JSON or a missing rtn. Every exception is caught, so these cases emit a
 * value rather than an error.
 */
package com.cyvolio.timealbum.net.task;

import android.text.TextUtils;

import org.json.JSONObject;

import rx.functions.Func1;

class ResetDeviceResultMapper implements Func1<String, Integer> {

    final ResetDeviceRequestTask task;

    ResetDeviceResultMapper(ResetDeviceRequestTask task) {
        this.task = task;
    }

    @Override
    public Integer call(String response) {
        return parseRtn(response);
    }

    public Integer parseRtn(String response) {
        int rtn = -3;
        try {
            if (TextUtils.isEmpty(response)) {
                throw task.new ResetDeviceException("reponse is empty");
            }
            JSONObject jsonObject = new JSONObject(response);
            rtn = jsonObject.getInt("rtn");
        } catch (Exception e) {

        }
        return rtn;
    }
}
