/*
 * Screen where the user chooses between the device's default scan directories and a custom set. On
 * creation it queues two DevGetScanDirRequest calls, type 0 handled by DefaultDirsCallback and
 * type 1 by CustomDirsCallback. syncRadioState then checks the radio that matches the two saved
 * lists. Custom paths come back from ScanDirSelectActivity through onActivityResult, are sorted
 * and shown in the list. Leaving with changes asks for confirmation, and saving first goes through
 * a confirmation dialog.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetScanDirRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 扫描目录设置
 */
public class ScanDirSettingActivity extends TABaseActivity implements View.OnClickListener {

    RadioButton defaultRadio;
    RadioButton selfDefineRadio;
    TextView manageText;
    ImageView enterIcon;
    LinearLayout addLayout;
    private ListView listView;

    BaseAdapter adapter;

    private static final int REQUEST_SELECT_DIR = 30001;

    /**
     * Paths chosen for the custom setting; they are passed to ScanDirSelectActivity, replaced by
     * its result and kept sorted by pathComparator.
     */
    List<String> selectedPaths = new ArrayList<String>();
    boolean defaultSelected = false;
    boolean selfDefineSelected = false;
    /**
     * The saved lists from the device; comparing them decides the initial radio and whether
     * leaving counts as a change.
     */
    List<String> savedDefaultPaths = new ArrayList<String>();
    List<String> savedSelfDefinePaths = new ArrayList<String>();

    /**
     * Orders selectedPaths after each return from the selector.
     */
    private Comparator<String> pathComparator = new PathComparator(this);

    public static void launch(Context ctx) {
        Intent it = new Intent(ctx, ScanDirSettingActivity.class);
        ctx.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scandir_setting);

        initViews();

        loadScanDirs();
    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.titleText);
        tv.setText("扫描目录设置");

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.GONE);

        defaultRadio = (RadioButton) findViewById(R.id.rb_default_scandir);
        selfDefineRadio = (RadioButton) findViewById(R.id.rb_self_define_scandir);
        manageText = (TextView) findViewById(R.id.tv_manage_scandir);
        enterIcon = (ImageView) findViewById(R.id.iv_enter_scandir);
        addLayout = (LinearLayout) findViewById(R.id.ll_add_scandir);
        listView = (ListView) findViewById(R.id.lv_scandir_list);
        findViewById(R.id.btn_save).setOnClickListener(this);
        addLayout.setOnClickListener(this);

        defaultRadio.setOnCheckedChangeListener(new DisableOthersOnCheckListener(this));
        selfDefineRadio.setOnCheckedChangeListener(new EnableOthersOnCheckListener(this));

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ScanDirListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Replaces the first matching device mount-path prefix with that device's display name, then
     * localizes the directory names. replaceFirst treats the mount path as a regular expression.
     * On any exception the path is returned as converted up to that point.
     */
    final String toDisplayPath(String s) {
        String ss;
        try {
            for (XZBDeviceDetail device : RemoteFilePathUtil.getDevicesForId(XZBDeviceManager
                    .getInstance().getCurrentDeviceInfo().getHardwareVersion())) {
                if (s.startsWith(device.getMountPath())) {
                    s = s.replaceFirst(device.getMountPath(), device.getDisplayName());
                    break;
                }
            }
            ss = RemoteFilePathUtil.getInstance().localizeDirNames(s, false);
        } catch (Exception e) {
            ss = s;
            e.printStackTrace();
        }
        return ss;
    }

    private void loadScanDirs() {
        showLoading("正在查询...", true);
        // The type 0 and type 1 requests are queued together and may reply in either order; the
        // loading shown here is dismissed only in syncRadioState.
        DevGetScanDirRequest defaultDirsRequest = new DevGetScanDirRequest(
                XZBDeviceManager.getInstance().getCurrentDevice(), 0,
                new DefaultDirsCallback(this), 0);
        RequestManager.getInstance().getRequestQueue().add(defaultDirsRequest);

        DevGetScanDirRequest customDirsRequest = new DevGetScanDirRequest(
                XZBDeviceManager.getInstance().getCurrentDevice(), 1,
                new CustomDirsCallback(this), 0);
        RequestManager.getInstance().getRequestQueue().add(customDirsRequest);
    }

    /**
     * Acts only when both flags are true. If the two lists have equal size and the default list
     * contains every custom path, the default radio is checked, e.g. ["/a","/b"] against
     * ["/b","/a"]. Any other difference checks the custom radio.
     */
    void syncRadioState(boolean selectedLoaded, boolean allLoaded) {
        if(selectedLoaded && allLoaded) {
            dismissLoading();
            if (savedDefaultPaths.size() == savedSelfDefinePaths.size()
                    && savedDefaultPaths.containsAll(savedSelfDefinePaths)) {
                defaultRadio.setChecked(true);
            } else {
                selfDefineRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            handleExit();
            break;
        case R.id.ll_default_scandir:
            if (!defaultRadio.isChecked()) {
                defaultRadio.setChecked(true);
            }
            break;
        case R.id.ll_self_define_scandir:
            if (!selfDefineRadio.isChecked()) {
                selfDefineRadio.setChecked(true);
            }
            break;
        // Passes the current selection so the selector starts from it; the result comes back in
        // onActivityResult under REQUEST_SELECT_DIR.
        case R.id.ll_add_scandir: {
            ScanDirSelectActivity.start(this, selectedPaths, REQUEST_SELECT_DIR);
        }
            break;
        case R.id.btn_save: {
            confirmSave();
        }
            break;
        }
    }

    private void confirmSave() {
        DialogUtil.showTwoButtonDialog(this, "提示", "保存该设置并生效，将需要一定时间，请确认是否继续？", "取消",
                "确认", new DismissDialogListener(this), new SaveScanDirsClickListener(this));
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    private void handleExit() {
        if (hasChanges()) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    /**
     * With the custom radio checked, a change means selectedPaths differs from the saved custom
     * list in size or content. With the default radio checked, a change means the saved default
     * and custom lists differ. Switching to default therefore counts as a change whenever the
     * device's saved custom list differs from its defaults.
     */
    private boolean hasChanges() {
        boolean changed = false;
        if (selfDefineRadio.isChecked()) {
            changed = selectedPaths.size() != savedSelfDefinePaths.size()
                    || !selectedPaths.containsAll(savedSelfDefinePaths) ? true : false;
        } else {
            changed = savedDefaultPaths.size() != savedSelfDefinePaths.size()
                    || !savedDefaultPaths.containsAll(savedSelfDefinePaths) ? true : false;
        }
        return changed;
    }

    private void showDiscardDialog() {
        DialogUtil.showTwoButtonDialog(this, "提示", "您修改了扫盘目录设置，尚未保存，退出本界面将放弃本次修改内容。", "取消",
                "确认", new CancelDialogListener(this), new FinishActivityListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless the selector returned RESULT_OK with data; a missing "selectedPaths"
        // extra leaves the current selection unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_DIR && data != null) {
            ArrayList<CharSequence> newPaths = data.getCharSequenceArrayListExtra("selectedPaths");
            if (newPaths != null) {
                selectedPaths.clear();
                for (CharSequence path : newPaths) {
                    selectedPaths.add(path.toString());
                }
                // Sorting before notifyDataSetChanged keeps the shown order independent of the
                // order the selector returned.
                Collections.sort(selectedPaths, pathComparator);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
