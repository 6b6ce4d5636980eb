/*
 * Lets the user pick a storage partition for one of several settings, chosen by the type in the
 * fragment arguments. In remote-download mode, PartitionSettingController loads space entries into
 * StorageSpaceCallback, each pick goes into curPartitionPath, and saveConfig writes it straight to
 * AppPreferences. Other types load through BackupChoosePartitionPresenterImpl, which reports back
 * through the PartitionView methods; the pick is kept in selectedPartition and saved through the
 * presenter. On success, onSetPartitionResult tells the PartitionChosenListener and shows a dialog
 * that returns to the previous screen.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionAdapter;
import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionSettingController;
import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionSettingView;

import java.util.List;

/**
 * 选择分区界面
 */
public class ChoosePartitionFragment extends TABaseFragment implements View.OnClickListener, PartitionView, PartitionSettingView {

    /**
     * Directory key sent with the save request; onCreate sets it by type, and TYPE_DEFAULT leaves
     * it empty.
     */
    private String partitionDirName = "";
    /**
     * Held only in this field and not in the arguments, so a fragment rebuilt by the system has no
     * listener; onSetPartitionResult checks for null.
     */
    private PartitionChosenListener partitionListener;

    public void setPartitionListener(PartitionChosenListener partitionListener) {
        this.partitionListener = partitionListener;
    }

    public interface PartitionChosenListener {
        void onPartitionChosen(String name, String root);
    }

    /**
     * Values of the PARTITION_TYPE_KEY argument; they choose the directory key, the title, the
     * footer text and the loading path.
     */
    public interface PartitionTypes {
        //分区类型
        int TYPE_DEFAULT = 0;
        int TYPE_BACKUP = 1;
        int TYPE_REMOTE_DOWNLOAD = 2;
        int TYPE_SDCARD = 3;
    }

    public static final String CUR_PARTITION_PATH_KEY = "CurPartitionPath";
    public static final String USER_DIR_KEY = "UserDir";
    public static final String PARTITION_TYPE_KEY = "PartitionType";
    /**
     * Set in onAttach and used as context, for the loading indicator and for back navigation.
     */
    TABaseActivity hostActivity;
    ListView partitionList;
    Button rightButton;
    TextView titleView;
    TextView saveConfigView;

    TextView footerTitleView;
    TextView footerInfoView;
    TextView tipsView;

    BackupChoosePartitionAdapter partitionAdapter;
    /**
     * Starts as the current path from the arguments; in remote-download mode each pick replaces
     * it, and it is saved with ":/" appended.
     */
    String curPartitionPath;
    int partitionType;
    /**
     * Null until the user picks a partition in the backup adapter; saveConfig uses it to choose
     * between a device save and a plain success dialog.
     */
    XLUSBInfoResponse.Partition selectedPartition; //选中的分区

    /**
     * Built by StorageSpaceCallback when space entries arrive.
     */
    PartitionAdapter remoteAdapter;
    PartitionAdapter.PartitionSelectListener pathListener = new RemoteDownloadPathListener(this);

    private SpaceListener spaceListener = new StorageSpaceCallback(this);
    /**
     * Backup-adapter selection: it remembers the pick and enables the save button only for a
     * non-null partition.
     */
    BackupChoosePartitionAdapter.PartitionSelectListener adapterListener = new BackupChoosePartitionAdapter.PartitionSelectListener() {
        @Override
        public void onPartitionSelected(final XLUSBInfoResponse.Partition partition) {
            //记录选中的分区
            selectedPartition = partition;
            saveConfigView.setEnabled(partition != null);
        }
    };
    private PartitionPresenter presenter;
    private PartitionSettingController remotePresenter;
    /**
     * Set by type in initViews; buildPathText formats the footer path with it.
     */
    private String partitionInfoFormat;
    /**
     * Read from the arguments; it appears in the footer path, and in remote-download mode it forms
     * the footer text.
     */
    String userDir;
    private SetResultCallback resultCallback = new PartitionFragmentCallback(this);

    //设置分区结果回调
    public interface SetResultCallback {
        /**
         * Reports the outcome of setting a partition; PartitionFragmentCallback implements it with
         * the success and failure dialogs.
         */
        void onSuccess(String root);

        void onFailure(String error);
    }


    /**
     * The path, type and user dir go into the arguments, while the listener is set directly on the
     * instance.
     */
    public static ChoosePartitionFragment newInstance(int type, String curPath, String userDir, PartitionChosenListener listener) {
        ChoosePartitionFragment fragment = new ChoosePartitionFragment();

        Bundle bundle = new Bundle();
        bundle.putString(CUR_PARTITION_PATH_KEY, curPath);
        bundle.putInt(PARTITION_TYPE_KEY, type);
        bundle.putString(USER_DIR_KEY, userDir);
        fragment.setPartitionListener(listener);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The host must be a TABaseActivity, or the cast fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = (TABaseActivity) activity;
    }


    /**
     * Reads the arguments and creates both presenters once; only the one that matches the type is
     * used to load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        userDir = bundle.getString(ChoosePartitionFragment.USER_DIR_KEY);
        curPartitionPath = bundle.getString(CUR_PARTITION_PATH_KEY);
        partitionType = bundle.getInt(PARTITION_TYPE_KEY, PartitionTypes.TYPE_DEFAULT);
        // Maps the type to the directory key passed to savePartition; TYPE_DEFAULT keeps the empty
        // key.
        switch (partitionType) {
            case PartitionTypes.TYPE_BACKUP:
                partitionDirName = "mpdir";
                break;
            case PartitionTypes.TYPE_REMOTE_DOWNLOAD:
                partitionDirName = "tddir";
                break;
            case PartitionTypes.TYPE_SDCARD:
                partitionDirName = "sddir";
                break;
        }
        if (presenter == null) {
            presenter = new BackupChoosePartitionPresenterImpl(this);
        }

        if (remotePresenter == null) {
            remotePresenter = new PartitionSettingController(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backup_choose_partition, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        partitionList = ButterKnife.findById(view, R.id.lv_partitions);
        rightButton = ButterKnife.findById(view, R.id.right_btn);
        titleView = ButterKnife.findById(view, R.id.titleText);
        saveConfigView = (TextView) ButterKnife.findById(view, R.id.btn_save_config);

        rightButton.setVisibility(View.GONE);
        //列表头尾视图
        LayoutInflater headInflater = LayoutInflater.from(hostActivity);
        headInflater.inflate(R.layout.fragment_backup_choose_partition_list_header, null);

        LayoutInflater footInflater = LayoutInflater.from(hostActivity);
        View footView = footInflater.inflate(R.layout.fragment_backup_choose_partition_list_footer, null);
        // The footer is added before any adapter is set and before the lookups below, which search
        // through the list to find the footer's views.
        partitionList.addFooterView(footView, null, false);
        partitionList.setFooterDividersEnabled(false);

        footerTitleView = ButterKnife.findById(partitionList, R.id.tv_foot_cur_backup_partition_title);
        footerInfoView = ButterKnife.findById(partitionList, R.id.tv_foot_cur_backup_partition_info);
        tipsView = ButterKnife.findById(partitionList, R.id.tv_tips);

        // Only the backup type shows the tips; TYPE_DEFAULT sets no title and no path format.
        switch (partitionType) {
            case PartitionTypes.TYPE_BACKUP:
                tipsView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.mine_autobackup_choose_partition_title);
                footerTitleView.setText("当前备份路径");
                partitionInfoFormat = getActivity().getString(R.string.mine_autobackup_cur_partition_format);
                break;
            case PartitionTypes.TYPE_REMOTE_DOWNLOAD:
                titleView.setText(R.string.remote_download_choose_partition_title);
                footerTitleView.setText("当前下载存储路径");
                partitionInfoFormat = getActivity().getString(R.string.remote_download_cur_partition_format);
                break;
            case PartitionTypes.TYPE_SDCARD:
                titleView.setText(R.string.sdcard__choose_partition_title);
                footerTitleView.setText("当前备份路径");
                partitionInfoFormat = getActivity().getString(R.string.sdcard_backup_cur_partition_format);
                break;
        }
        saveConfigView.setEnabled(false); //默认为 false, 除非选中一个分区

        ButterKnife.findById(view, R.id.left_btn).setOnClickListener(this);
        ButterKnife.findById(view, R.id.btn_save_config).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        partitionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Remote download loads space entries through the controller with spaceListener; every
        // other type loads partitions through the presenter.
        if (partitionType == PartitionTypes.TYPE_REMOTE_DOWNLOAD) {
            remotePresenter.loadPartitions(spaceListener);
        } else {
            presenter.loadPartitions();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.btn_save_config:      //确定
                saveConfig();
                break;
        }
    }

    //返回上一页
    public void goBack() {
        // Leaves the screen through the host activity's back handling; both result dialogs end
        // here.
        hostActivity.onBackPressed();
    }

    //保存分区路径
    public void saveConfig() {
        // Remote-download mode stores the letter locally for the device's hardware version and
        // returns with a toast, with no dialog and no device request; for example,
        // curPartitionPath "D" is stored as "D:/".
        if (partitionType == PartitionTypes.TYPE_REMOTE_DOWNLOAD) {
            AppPreferences.getInstance().setRemoteDownloadPrivateLetter(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion(), curPartitionPath + ":/");
            ToastUtil.getInstance().show2("保存成功！");
            return;
        }
        if (null == selectedPartition) { //如果当前没处于设置状态，直接成功了
            showSuccessDialog();
            return;
        }
        // The loading indicator stays up until onSetPartitionResult dismisses it.
        hostActivity.showLoading("请等待", true);
        presenter.savePartition(partitionDirName, selectedPartition.root);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the base teardown.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings once the view is gone.
        ButterKnife.reset(this);
    }

    @Override
    public void showToast2(String msg) {
        Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty root shows the not-set text and disables saving; otherwise the formatted path is
     * shown and saving is enabled, even before a new pick.
     */
    private void updateCurrentPath(String root) {
        if (TextUtils.isEmpty(root)) {
            footerInfoView.setText(R.string.mine_default_save_partition_not_set_2);
            saveConfigView.setEnabled(false);
        } else {
            footerInfoView.setText(buildPathText(root, userDir));
            saveConfigView.setEnabled(true);
        }
    }

    /**
     * Fills the type's format with the root and the user dir, whose shared markers FileUtil
     * replaces; a null or empty user dir becomes "".
     */
    private String buildPathText(String root, String userDir) {
        return String.format(partitionInfoFormat, root, TextUtils.isEmpty(userDir) ? "" : FileUtil.replaceSharedMarkers(userDir));
    }

    @Override
    public void onPartitionsLoaded(boolean success, List<XLUSBInfoResponse.Partition> partitions) {
        hostActivity.dismissLoading();
        String curPartitionName = null;
        String curPartitionRoot = null;
        // On failure no adapter is set and both values stay null, so the footer shows the not-set
        // text.
        if (success) {
            partitionAdapter = new BackupChoosePartitionAdapter(getActivity(), partitions);
            partitionAdapter.setSelectedRoot(curPartitionPath);
            partitionAdapter.setListener(adapterListener);
            partitionList.setAdapter(partitionAdapter);

            // Finds the partition whose root equals the current path; if several match, the last
            // one wins.
            for (XLUSBInfoResponse.Partition partition : partitions) {
                if (TextUtils.equals(curPartitionPath, partition.root)) {
                    curPartitionName = partition.partName;
                    curPartitionRoot = partition.root;
                }
            }
        }
        // Prefers the partition name and falls back to its root; for example, a match with an
        // empty partName and root "/mnt/a" shows "/mnt/a".
        updateCurrentPath(!TextUtils.isEmpty(curPartitionName) ? curPartitionName : curPartitionRoot);
    }

    @Override
    public void onSetPartitionResult(boolean success) {
        hostActivity.dismissLoading();
        if (success) {
            // selectedPartition was non-null when saveConfig asked for this save, so its name and
            // root are what get reported.
            if (partitionListener != null) {
                partitionListener.onPartitionChosen(selectedPartition.partName, selectedPartition.root);
            }
            showSuccessDialog();
        }
    }

    //显示弹窗
    final void showSuccessDialog() {
        // No dialog is shown once the fragment is detached from its activity.
        if (getActivity() != null) {
            OneButtonDialog2 dialog = new OneButtonDialog2(getActivity());
            dialog.setContentText(getString(R.string.set_success));
            dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    goBack();
                }
            });
            dialog.show();
        }
    }

    /**
     * Appends the error text to the failure message; closing this dialog also leaves the screen.
     */
    final void showFailureDialog(String error) {
        if (getActivity() != null) {
            OneButtonDialog2 dialog = new OneButtonDialog2(getActivity());
            dialog.setContentText(getString(R.string.set_fail) + error);
            dialog.setButtonClickListener(new PartitionExitDialogListener(this));
            dialog.show();
        }
    }

    //空间加载回调
    public interface SpaceListener {
        void onSpacesLoaded(List<RemoteDownloadBoxSpaceResponse.SpaceEntity> spaces);
    }
}
