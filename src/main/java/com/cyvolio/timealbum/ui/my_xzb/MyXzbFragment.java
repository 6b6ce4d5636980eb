/*
 * Shows the current device's name and offers rows for disk info, rename, admin, diagnose, unmount,
 * reboot, reset and delete. Each action goes to its own presenter built in onCreate, and the
 * fragment implements every matching view interface so the presenters report back through it. The
 * host must be a TABaseActivity, and the loading, toast and finish calls are forwarded to it.
 * Unmount, reboot and reset must first pass DeviceAccessUtil.checkAdvancedPermission, and they are
 * hidden for devices whose isUnknownType is false.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceHeartbeat;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.common_logic.delete_xzb.DeletePresenter;
import com.cyvolio.timealbum.ui.common_logic.delete_xzb.DeletePresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.delete_xzb.DeleteView;
import com.cyvolio.timealbum.ui.common_logic.remotedownload.ActivityProvider;
import com.cyvolio.timealbum.ui.common_logic.remotedownload.RemoteDownloadAction;
import com.cyvolio.timealbum.ui.common_logic.remotedownload.RemoteDownloadActionHandler;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskPresenter;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskView;
import com.cyvolio.timealbum.ui.common_logic.xzb_reboot.RebootPresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_reboot.RebootView;
import com.cyvolio.timealbum.ui.common_logic.xzb_reboot.XzbRebootPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.xzb_rename.XzbRenamePresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_rename.XzbRenamePresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.xzb_rename.XzbRenameView;
import com.cyvolio.timealbum.ui.common_logic.xzb_reset.XzbResetPresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_reset.XzbResetPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.xzb_reset.XzbResetView;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;
import com.cyvolio.timealbum.ui.my_xzb.xzb_disk_info.XzbDiskInfoActivity;

/**
 * 设备信息及管理操作
 */
public class MyXzbFragment extends TABaseFragment implements View.OnClickListener, ActivityProvider, DeleteView, UmountDiskView, RebootView, XzbRenameView, XzbResetView, MyXzbView {

    /**
     * Set in onAttach and used as the Context, the host activity, and the target of loading, toast
     * and finish calls.
     */
    private TABaseActivity activity;
    /**
     * Filled by setDeviceName and setNameAndStatus; it is assigned in initViews, so it stays null
     * until the view exists.
     */
    TextView nameText;
    private UmountDiskPresenter umountPresenter;
    private MyXzbPresenter presenter;
    private XzbResetPresenter resetPresenter;
    private RebootPresenter rebootPresenter;
    private RemoteDownloadAction adminPresenter;
    private DeletePresenter deletePresenter;
    private XzbRenamePresenter renamePresenter;
    private RelativeLayout umountDiskLayout;
    private RelativeLayout resetLayout;
    private RelativeLayout rebootLayout;
    private RelativeLayout deleteLayout;

    public MyXzbFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with no arguments; nothing needs to be set before it is added.
     */
    public static MyXzbFragment newInstance() {
        MyXzbFragment fragment = new MyXzbFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters are built here because onAttach has already run, so getContext returns the
        // activity from which MyXzbPresenterImpl reads its format string.
        umountPresenter = new UmountDiskPresenterImpl(this);
        presenter = new MyXzbPresenterImpl(this);
        resetPresenter = new XzbResetPresenterImpl(this);
        rebootPresenter = new XzbRebootPresenterImpl(this);
        adminPresenter = new RemoteDownloadActionHandler(this);
        deletePresenter = new DeletePresenterImpl(this);
        renamePresenter = new XzbRenamePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_xzb, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the unmount work and drops the registrations of the info, reboot, delete and
        // rename presenters before the fragment is destroyed; without this, MyXzbPresenterImpl
        // would keep receiving device events.
        umountPresenter.cancel();
        presenter.unregisterEvents();
        rebootPresenter.unregister();
        deletePresenter.unregister();
        renamePresenter.unregister();
        super.onDestroy();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.rl_xzb_info).setOnClickListener(this);
        rootView.findViewById(R.id.rl_xzb_rename).setOnClickListener(this);
        rootView.findViewById(R.id.rl_xzb_admin).setOnClickListener(this);
        rootView.findViewById(R.id.rl_diagnose).setOnClickListener(this);
        umountDiskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_umount_disk);
        umountDiskLayout.setOnClickListener(this);
        rebootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reboot);
        rebootLayout.setOnClickListener(this);
        resetLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reset);
        resetLayout.setOnClickListener(this);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_delete_xzb);
        deleteLayout.setOnClickListener(this);

        // nameText is bound here, before onViewCreated triggers the first fetch that writes into
        // it.
        nameText = ButterKnife.findById(rootView, R.id.tv_xzb_name_content);
        final XLDevice currDev = XZBDeviceManager.getInstance().getCurrentDevice();

        // For a known device type the unmount, reboot and reset rows and their dividers are
        // hidden; otherwise their visibility is left as the layout sets it. The delete row is
        // never hidden here.
        if (currDev != null && !currDev.isUnknownType()){
            umountDiskLayout.setVisibility(View.GONE);
            rebootLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ly_divider_line1).setVisibility(View.GONE);
            rootView.findViewById(R.id.ly_divider_line2).setVisibility(View.GONE);
            rootView.findViewById(R.id.ly_divider_line3).setVisibility(View.GONE);
            rootView.findViewById(R.id.ly_divider_padding1).setVisibility(View.GONE);
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not a TABaseActivity throws at attach time, since the fragment needs
        // its showLoading, dismissLoading and showToast.
        if (activity instanceof TABaseActivity) {
            this.activity = (TABaseActivity) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so nameText is already bound when the presenter reports the
        // name.
        presenter.fetchXzbBaseInfo();
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id; ids not listed fall through with no action.
        int vId = v.getId();
        if (vId == R.id.rl_xzb_info) {
            StatHelperConst.user_page_click_19.onEvent();
            XzbDiskInfoActivity.start(activity);
        } else if (vId == R.id.rl_xzb_rename) {
            StatHelperConst.user_page_click_20.onEvent();
            renamePresenter.showRenameDialog();
        } else if (vId == R.id.rl_xzb_admin) {
            adminPresenter.execute();
        } else if (vId == R.id.rl_diagnose) {
            DiagnoseNewActivity.start(getActivity());
            StatHelperConst.user_page_click_10.onEvent();
        } else if (vId == R.id.rl_umount_disk) {
            // The device is read at tap time; if checkAdvancedPermission returns false, the tap
            // stops here, before the statistics event and the presenter call.
            final XLDevice currDev = XZBDeviceManager.getInstance().getCurrentDevice();
            if (!DeviceAccessUtil.checkAdvancedPermission(activity, currDev)) {
                return;
            }
            StatHelperConst.user_page_click_21.onEvent();
            umountPresenter.umountDisk();
        } else if (vId == R.id.rl_reboot) {
            // Uses the same permission gate as unmount; reboot and reset record no statistics
            // event.
            final XLDevice currDev = XZBDeviceManager.getInstance().getCurrentDevice();
            if (!DeviceAccessUtil.checkAdvancedPermission(activity, currDev)) {
                return;
            }
            rebootPresenter.requestReboot();
        } else if (vId == R.id.rl_reset) {
            final XLDevice currDev = XZBDeviceManager.getInstance().getCurrentDevice();
            if (!DeviceAccessUtil.checkAdvancedPermission(activity, currDev)) {
                return;
            }
            resetPresenter.startReset();
        }  else if (vId == R.id.rl_delete_xzb) {
            StatHelperConst.user_page_click_22.onEvent();
            deletePresenter.onDeleteClick();
        }
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onUmountDone() {
        // After a successful unmount the usage is reported as zero with the no-disk text, and the
        // heartbeat is told that the current device's partitions changed.
        setUsageRatio(0);
        showUsageText("未连接硬盘");
        XLLog.d(TAG, "onUmountDiskSuccess");
        XZBDeviceHeartbeat.getInstance().notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());
    }
    @Override
    public void onDeleteResult(boolean success) {
        // Only a successful delete closes the host activity; a failure leaves the screen open.
        if (success){
            activity.finish();
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        nameText.setText(deviceName);
    }

    @Override
    public LoadingDialog showLoading(String message, boolean cancellable) {
        return activity.showLoading(message, cancellable);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoading();
    }

    @Override
    public void showToast(String text) {
        activity.showToast(text);
    }

    @Override
    public void setNameAndStatus(String deviceName, String status) {
        nameText.setText(deviceName);
    }

    @Override
    public void setUsageRatio(float ratio) {

    }

    @Override
    public void showUsageText(String textValue) {

    }

    @Override
    public Context getContext() {
        return activity;
    }
}
