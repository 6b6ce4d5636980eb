/*
 * Reports a speed-up status query to the fragment: a querying label when the query starts, then
 * either a failure label, the fragment's own errno handling, or a status label chosen from the
 * response. Only a successful errno leads to caching, and each cached label is the same one that
 * is then shown.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity;

/**
 * Turns a status query into a status label on the fragment, and caches a definite answer for the
 * box.
 */
class KuainiaoStatusCallback implements KuainiaoSettingsAcivity.QueryCallback {

  final MoreFragmentNew fragment;

    KuainiaoStatusCallback(MoreFragmentNew fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onStart() {
      fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_querying));
    }

    @Override
    public void onResult(KuainiaoStatusResponse response) {
      // A missing response counts as a failed query and is shown without caching.
      if (response == null) {
        fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_fail));
        return;
      }
      int errno = response.getErrno();
      // A non-success errno skips the status checks entirely and goes to the fragment's errno
      // handling instead of a label.
      if (!KuainiaoRequests.isSuccess(errno)) {
        fragment.handleKuainiaoErrno(errno);
      } else if (response.getCan_speedup() == 0) {
        fragment.cacheKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_notsupport));
        fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_notsupport));
      } else if (response.getIs_speed_up() == 0) {
        fragment.cacheKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_off));
        fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_off));
      } else {
        fragment.cacheKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_on));
        fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_success_on));
      }
    }

    @Override
    public void onFailure() {
      // 查询失败
      fragment.showKuainiaoStatus(fragment.getString(R.string.kuainiao_cache_status_query_fail));
    }

    @Override
    public void onSuccess() {
      // The module calls this when the query fails.
      onFailure();
    }
  
}
