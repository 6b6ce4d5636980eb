/*
 * Confirm button of the ask-admin dialog, which pushes a link request to the device's admin. It
 * reads the presenter's selectedDevice and adminUserId, both set earlier in the bind flow. It
 * builds a prompt from the user's nickname or id and the device name, and sends it with a JSON
 * payload naming the requester and device.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.messagepush.PushTask;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class BindRequestClickListener implements DialogInterface.OnClickListener {
    final PairPresenter presenter;

    BindRequestClickListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        //发送push
        String msg = String.format(Locale.getDefault(), "%s申请关联[%s]，是否允许？",
                                   LoginHelper.getInstance().getUserInfo().getNickNameOrUserId(), presenter.findDeviceName(presenter.selectedDevice.getMac()));
        // If any put throws JSONException, the stack trace is printed and sendPush is never
        // reached, so no request goes out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("msgType", "bindRequest");
            obj.put("srcUserId", LoginHelper.getInstance().getUserInfo().getUserId());
            obj.put("tips", msg);
            obj.put("deviceId", presenter.selectedDevice.getMac());
            PushTask.sendPush(presenter.adminUserId, msg, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
