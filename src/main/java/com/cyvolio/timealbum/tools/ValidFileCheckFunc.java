/*
 * Rx step that ignores its Boolean input and returns the result of UpdateUtil.isFileMd5Matched,
 * called with true and the ETag of the server response.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Func1;

// 检查已下载的安装包是否合法
class ValidFileCheckFunc implements Func1<Boolean, Boolean> {
    final UpdateUtil updateUtil;
    final QueryUpdateResponse response;

    ValidFileCheckFunc(UpdateUtil updateUtil, QueryUpdateResponse response) {
        this.updateUtil = updateUtil;
        this.response = response;
    }

    @Override
    public Boolean call(Boolean aBoolean) {
        return checkValidFile(aBoolean);
    }

    public Boolean checkValidFile(Boolean toDelete) {
        return updateUtil.isFileMd5Matched(true, response.ETag);
    }
}
