/*
 * Turns the stages of a Kuainiao status query into status text on a MyXzbFragmentNew: a querying
 * message at start, a failure message on failure or a null reply, and a not-supported, off or on
 * message for a successful reply. Only the three success texts are passed to saveKuainiaoStatus,
 * and error codes go to handleKuainiaoQueryResult.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity;

class KuainiaoStatusListener implements KuainiaoSettingsAcivity.QueryCallback {

    final MyXzbFragmentNew fragment;

    KuainiaoStatusListener(MyXzbFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // Each callback catches all exceptions and only prints them, so a getString call on a
        // fragment that is no longer attached does not crash the caller.
        try {
            String cacheStatus = fragment.getString(R.string.kuainiao_cache_status_querying);
            fragment.showKuainiaoStatus(cacheStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        try {
            String cacheStatus = fragment.getString(R.string.kuainiao_cache_status_query_fail);
            fragment.showKuainiaoStatus(cacheStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(KuainiaoStatusResponse response) {
        try {
            if (response == null) {
                String cacheStatus = fragment.getString(R.string.kuainiao_cache_status_query_fail);
                fragment.showKuainiaoStatus(cacheStatus);
            } else {
                int errno = response.getErrno();
                // Non-success codes are handed to the fragment as they are; nothing is shown or
                // saved here for them.
                if (!KuainiaoRequests.isSuccess(errno)) {
                    fragment.handleKuainiaoQueryResult(errno);
                } else {
                    // can_speedup is checked first, so a reply with can_speedup 0 reads as not
                    // supported whatever is_speed_up holds; with can_speedup 1 and is_speed_up 0
                    // the off text is used, and any other pair gives on.
                    if (response.getCan_speedup() == 0) {
                        String cacheStatus =  fragment.getString(R.string.kuainiao_cache_status_query_success_notsupport);
                        fragment.saveKuainiaoStatus(cacheStatus);
                        fragment.showKuainiaoStatus(cacheStatus);
                    } else if (response.getIs_speed_up() == 0) {
                        String cacheStatus = fragment.getString(R.string.kuainiao_cache_status_query_success_off);
                        fragment.saveKuainiaoStatus(cacheStatus);
                        fragment.showKuainiaoStatus(cacheStatus);
                    } else {
                        String cacheStatus = fragment.getString(R.string.kuainiao_cache_status_query_success_on);
                        fragment.saveKuainiaoStatus(cacheStatus);
                        fragment.showKuainiaoStatus(cacheStatus);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The module calls this when the query fails: the failure text is shown but not saved, as in
     * onFailure.
     */
    @Override
    public void onSuccess() {
        onFailure();
    }
}
