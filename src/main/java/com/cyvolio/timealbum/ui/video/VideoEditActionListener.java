/*
 * Carries out the option picked in the long-press menu of a video item. The chosen label is
 * compared against string resources, and the dialog's extra holds the file the menu was opened
 * for. Each branch then hands off to the activity, the download manager, the device player or the
 * directory browser. Privacy changes and deletion are refused with a toast when the user is logged
 * out.
 */
package com.cyvolio.timealbum.ui.video;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

import java.util.ArrayList;
import java.util.List;

class VideoEditActionListener implements FileEditDialog.FileEditListener {

    final VideoItemLongClickListener parent;

    VideoEditActionListener(VideoItemLongClickListener videoItemLongClickListener) {
        parent = videoItemLongClickListener;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String text, Object extra) {
        dialog.dismiss();
        // Matching is by displayed text, so these resources must yield exactly the labels
        // VideoItemLongClickListener put in the menu.
        if(text.equals(parent.activity.getString(R.string.set_private)) || text.equals(parent.activity.getString(R.string.set_public))){
            if(LoginHelper.getInstance().getUserInfo().isLoggedOut()){
                Toast.makeText(parent.activity, "你尚未登录，不能进行该操作", Toast.LENGTH_SHORT).show();
            }else{
                parent.activity.toggleFilePrivacy((XLFileBase) extra);
            }
        }else if(text.equals(parent.activity.getString(R.string.video_edit_dialog_cache))){
            // The download manager takes a list, so the single file is wrapped in a one-element
            // list before the task is created and the cache event is counted.
            List<XLFileBase> files = new ArrayList<>();
            files.add((XLFileBase) extra);
            XLDownloadManager.getInstance().createDownloadTasks(files);
            StatHelperConst.buffer_statistic_7.onEvent();
        }else if(text.equals(parent.activity.getString(R.string.delete))){
            if(LoginHelper.getInstance().getUserInfo().isLoggedOut()){
                Toast.makeText(parent.activity, "你尚未登录，不能进行该操作", Toast.LENGTH_SHORT).show();
            }else{
                parent.activity.showDeleteDialog((XLFileBase) extra);
            }
        }else if(text.equals(parent.activity.getString(R.string.video_edit_dialog_select))){
            final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            // A current device that is not reachable over the LAN gets a remote-playback warning
            // instead; with no current device at all, playback is still attempted.
            if(device != null && !device.isLanAvailable()){
                DialogUtil.showRemoteVideoWarning(parent.activity);
            }else {
                // The extra must be a VideoFile here. The file is recorded as recently added
                // before its default URL is played on the device.
                RecentAddFileTask.addFileToPath(null, null, ((VideoFile)extra).getPath(), ((VideoFile)extra).getMediaId(), 3, null);
                OperateResourceUtil
                        .playVideoOnDevice(parent.activity, ((VideoFile) extra).getDefaultUrl(0), OperateResourceUtil.OpenResourceType.movie_sub_dirs);
            }
        }else if(text.equals(parent.activity.getString(R.string.local_file))){
            // Opens the directory browser on the folder that contains the file, passing that
            // folder's name and the file's own name.
            String path = FileUtil.getParentPath(((XLFileBase) extra).getPath());
            String name = FileUtil.getFileName(path);
            parent.activity.startActivity(MineQueryDirActivity.createIntent(parent.activity, path, name, FileUtil.getFileName(((XLFileBase) extra).getPath()), false, false, null));
        }
    }
}
