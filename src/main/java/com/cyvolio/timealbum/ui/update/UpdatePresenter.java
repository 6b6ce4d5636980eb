/*
 * Contract for checking app and device updates. The soft query comes first; in
 * UpdatePresenterImpl, startHardUpdateQuery returns false until the soft check completes.
 */
package com.cyvolio.timealbum.ui.update;

/**
 * 检查升级Presenter接口
 */
public interface UpdatePresenter {

    public static final String TAG = "UpdatePresenter";

    /**
     * 去服务器查询是否有新版本可以升级
     */
    public void querySoftUpdate();

    @Deprecated
    public void onDeprecatedCall();

    /**
     * 取消presenter和view的联系，用于避免内存泄露
     */
    public void detachView();

    /**
     * 是否已经查询过软件升级
     *
     * @return 是否已设置标志位， 是：软件已查询过，没有更新或者已触发更新。否：当前掉用是在查询之前，或查询过程中。
     */
    public boolean isSoftQueried();

    public boolean startHardUpdateQuery();
}
