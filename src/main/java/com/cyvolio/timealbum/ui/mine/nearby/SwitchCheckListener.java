/*
 * Sends the switch's new state to the server on every change. It shows a loading dialog and
 * records an open or close statistics event. It then runs the set request on an IO thread and
 * handles the outcome on the main thread. The requested state is handed to the result and error
 * handlers so they can revert the switch on failure.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import android.widget.CompoundButton;

import com.cyvolio.timealbum.net.observable.NearbySettingsObservable;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NearBySettingActivity activity;

    SwitchCheckListener(NearBySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.showLoading("正在设置", false);

        if (isChecked) {
            StatHelperConst.station_mine_open.onEvent();
        } else {
            StatHelperConst.station_mine_close.onEvent();
        }

        // The state goes out as an int: checked sends 1, unchecked sends 0.
        NearbySettingsObservable.getSetObservable(isChecked ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SetResultAction(this, isChecked), new SetErrorAction(this, isChecked), new SetDoneAction(this));
    }
}
