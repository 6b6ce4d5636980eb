package com.cyvolio.timealbum.ui.downloaded_files;

import android.app.Activity;

import java.util.List;

/**
 * file: IDownloadedFilePresenter.java
 * package: com.cyvolio.timealbum.ui.downloaded_files
 * des: 已转存的文件列表展示相关Presenter
 */
public interface IDownloadedFilePresenter {

    /**
     * 加载所有已经存到手机的文件列表
     */
    public void loadAll();

    /**
     * 将文件从设备中删除
     *
     * @param act
     * @param filelist 要删除的文件列表
     */
    public void deleteFilesFromDev(Activity act, List<DownloadedFilesViewModel> filelist);



    /**
     * 将选中文件保存到本地
     *
     * @param filelist 要保存到SD卡的文件列表
     * @return true/false 该状态表示项目中是否包含要转存到SD卡上的文件
     */
    public boolean storeToMobile(List<DownloadedFilesViewModel> filelist);
}
