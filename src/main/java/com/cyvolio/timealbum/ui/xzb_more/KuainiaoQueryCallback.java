/*
 * Receives the outcome of a kuainiao status query and turns it into text on the fragment's status
 * line, adding a matching toast for successful answers. onStart shows the querying text. onResult
 * picks one message by checking errno, then can_speedup, then is_speed_up. Error codes go to the
 * fragment's handleKuainiaoQueryResult.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity;

class KuainiaoQueryCallback implements KuainiaoSettingsAcivity.QueryCallback {
    final MoreFragment fragment;

    KuainiaoQueryCallback(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_querying));
    }

    @Override
    public void onSuccess() {
        fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_fail));
    }

    @Override
    public void onResult(KuainiaoStatusResponse rsp) {
        // A null response is shown as a failed query, with no toast.
        if (rsp == null) {
            fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_fail));
        } else {
            int errno = rsp.getErrno();
            // Errno is checked first, so the two flags are only read from a successful response. A
            // device with can_speedup 0 reports not-supported whatever is_speed_up says. For
            // example, can_speedup 1 with is_speed_up 0 gives the off message, and 1 with 1 gives
            // the on message.
            if (!KuainiaoRequests.isSuccess(errno)) {
                fragment.handleKuainiaoQueryResult(errno);
            } else if (rsp.getCan_speedup() == 0) {
                fragment.showToast2(fragment.getString(R.string.kuainiao_cache_status_query_success_notsupport));
                fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_notsupport));
            } else if (rsp.getIs_speed_up() == 0) {
                fragment.showToast2(fragment.getString(R.string.kuainiao_cache_status_query_success_off));
                fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_off));
            } else {
                fragment.showToast2(fragment.getString(R.string.kuainiao_cache_status_query_success_on));
                fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_on));
            }
        }
    }

    @Override
    public void onFailure() {
    }
}
