/*
 * Shows a backup device list and, when a device is chosen, a content page for it, both in
 * R.id.container through the fragment manager that hosts this fragment. Selecting a device pushes
 * the content page onto the back stack, so back returns to the list. Confirming a device replaces
 * the container contents without a back-stack entry. A request to set up backup opens the settings
 * screen, or a login dialog if the user is logged out.
 */
package com.cyvolio.timealbum.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.backup.backup_dev_content.BackUpDevContentFragment;
import com.cyvolio.timealbum.ui.backup.backup_dev_list.BackUpDevListFragment;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupSettingActivityNew;

public class BackupConsumeFragment extends TABaseFragment
        implements BackUpDevListFragment.DevSelectCallback {

    BackUpDevListFragment devListFragment;
    BackUpDevContentFragment devContentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_back_up,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looking up the tag first avoids adding a second list fragment when one is already
        // present, such as after the view is recreated.
        devListFragment = (BackUpDevListFragment) getFragmentManager().findFragmentByTag("DevListTag");
        if (devListFragment == null) {
            devListFragment = new BackUpDevListFragment();
            getFragmentManager().beginTransaction().add(R.id.container,devListFragment,"DevListTag")
                    .commit();
        }
    }

    @Override
    public void onDeviceSelected(String sn, String brand) {
        devContentFragment = BackUpDevContentFragment.newInstance(sn,brand,false);
        // The back-stack entry lets a host that pops the back stack on back, as
        // BackupAndAlbumActivity does, remove this page and reveal the list again.
        getFragmentManager().beginTransaction().add(R.id.container,devContentFragment,
                "DevContentTag").addToBackStack(null).commit();
    }

    @Override
    public void onInitRequested() {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(getActivity());
        } else {
            startActivity(new Intent(getActivity(), BackupSettingActivityNew.class));
        }
    }

    @Override
    public void onDeviceConfirmed(String sn, String brand) {
        devContentFragment = BackUpDevContentFragment.newInstance(sn,brand,true);
        // Replace drops whatever the container holds, and with no back-stack entry, back does not
        // return to it.
        getFragmentManager().beginTransaction().replace(R.id.container,devContentFragment,
                "DevContentTag").commitAllowingStateLoss();
    }
}
