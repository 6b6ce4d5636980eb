/*
 * Click handler on the create-task screen that opens the activity for picking a torrent file from
 * external storage.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.ui.remotedownload.BtFileFromExternalStorageActivity;

class CreateTaskBtFileClickListener implements View.OnClickListener {
    final CreateTaskFragment createFragment;
    CreateTaskBtFileClickListener(CreateTaskFragment fragment){createFragment=fragment;}

    @Override
    public void onClick(View v) {
                // 选择bt种子文件
                BtFileFromExternalStorageActivity.start(createFragment.getActivity());
            }
        }
