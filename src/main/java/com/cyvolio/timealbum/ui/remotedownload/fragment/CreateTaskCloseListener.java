/*
 * Click handler that closes the create-task screen by finishing the fragment's activity.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

class CreateTaskCloseListener implements View.OnClickListener {
    final CreateTaskFragment createFragment;
    CreateTaskCloseListener(CreateTaskFragment fragement){createFragment=fragement;}

    @Override
    public void onClick(View view) {
        createFragment.getActivity().finish();
    }
}
