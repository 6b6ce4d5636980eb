/*
 * Submit handler for the create-task screen. It extracts URLs from the input text and removes
 * duplicates. Each URL is wrapped in a UrlTaskInfo, and the download manager is asked to create
 * the tasks on the current device. The returned cookie is stored in createTaskCookie. The loading
 * indicator shown here is dismissed here only when no URL is found.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.List;

class CreateTaskSubmitListener implements View.OnClickListener {
    final CreateTaskFragment createFragment;
    CreateTaskSubmitListener(CreateTaskFragment fragment){createFragment=fragment;}

    @Override
    public void onClick(View v) {
                // 创建远程下载任务
                if (!TextUtils.isEmpty(createFragment.urlInput.getText().toString())) {

                    // Empty input never reaches this point, so nothing is shown and no message is
                    // given for it.
                    createFragment.hostActivity.showLoading("正在创建任务", false);

                    // URLs are extracted first and duplicates removed after; text holding one link
                    // twice plus a second link yields two entries.
                    List<String> urls = UrlUtils.removeDuplicates(UrlUtils
                            .extractUrls(createFragment.urlInput.getText().toString()));

                    // Non-empty text with no URL in it ends here: loading is hidden and a toast
                    // reports the failure.
                    if (urls.isEmpty()) {
                        createFragment.hostActivity.dismissLoading();
                        createFragment.hostActivity
                                .showToast("非法url，创建失败");
                        return;
                    }
                    // One UrlTaskInfo is made per URL, in list order, with only its url field
                    // filled in.
                    RemoteDownloadManger.UrlTaskInfo[] urlTasks = new RemoteDownloadManger.UrlTaskInfo[urls.size()];
                    int index = 0;
                    for (String url : urls) {
                        urlTasks[index] = new RemoteDownloadManger.UrlTaskInfo();
                        urlTasks[index].url = url;
                        index++;
                    }

                    // Both branches make the same call except for the last string, which labels
                    // the source as a scan or a typed link.
                    if (createFragment.urlFromScan) {
                        createFragment.createTaskCookie = RemoteDownloadManger
                                .getInstance().createUrlTasks(createFragment.getActivity(),
                                        XZBDeviceManager.getInstance()
                                                .getCurrentDevice(),
                                        urlTasks, true, "创建任务界面-扫码");
                    } else {
                        createFragment.createTaskCookie = RemoteDownloadManger
                                .getInstance().createUrlTasks(createFragment.getActivity(),
                                        XZBDeviceManager.getInstance()
                                                .getCurrentDevice(),
                                        urlTasks, true, "创建任务界面-链接");
                    }
                }
            }
        }
