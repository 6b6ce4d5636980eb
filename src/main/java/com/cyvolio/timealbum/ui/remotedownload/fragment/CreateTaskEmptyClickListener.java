/*
 * Click handler with an empty onClick; it consumes clicks on the view it is set on and takes no
 * action.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

class CreateTaskEmptyClickListener implements View.OnClickListener {
    final CreateTaskFragment createFragment;
    CreateTaskEmptyClickListener(CreateTaskFragment fragment){createFragment=fragment;}

    @Override
    public void onClick(View v) {
                // 不处理点击事件

            }
        }
