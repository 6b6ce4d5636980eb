package com.cyvolio.timealbum.ui.common_logic.remotedownload;

/**
 * 执行用户点击远程下载后所做的操作。
 * <p/>
 * 具体的注释比较长，直接在代码中写了
 *
 */
public interface RemoteDownloadAction {
    /**
     * 用户点击了远程下载功能时调用这个方法来执行之后的流程。
     * <p/>
     * 包含检查 1.是否登录 2.当前是否有可用设备 3.设备访问是否受限 4.PID 为空
     * 5.查询状态 6.进入下载管理页面
     * <p/>
     */
    void execute();
}
