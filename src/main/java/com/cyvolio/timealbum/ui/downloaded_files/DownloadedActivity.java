/*
 * Hosts the downloaded-files screen, where two title-bar segments switch between a
 * DownloadedFilesFragment and a secondary RealVideoFragment in one container. Each fragment is
 * added on its first selection and afterwards only hidden or shown. The right title-bar button
 * opens a SortPopup bound to whichever fragment is current. A choice there is applied to that
 * fragment and saved per device as 0, 1 or 2, which currentSortOrder turns back into a SortType.
 * Back presses go to the current fragment first.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.TopBar;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.video.RealVideoFragment;
import com.cyvolio.timealbum.ui.video.Sortable;
import com.cyvolio.timealbum.ui.video.Sortable.SortType;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 已下载文件Activity
 */
public class DownloadedActivity extends TABaseActivity implements DownloadedFilesFragment.TopBarHost, View.OnClickListener {

    private static final String TAG = "DownloadedActivity";

    TitleBarView titleBar;
    DownloadedFilesFragment filesFragment;
    RealVideoFragment videoFragment;
    /**
     * Fragment chosen by the latest successful selectTab; the sort popup and back handling act on
     * it, and it stays unchanged when the video tab is refused.
     */
    TABaseFragment currentFragment;
    SegmentedControlView segmentedControl;
    TopBar topBar;
    SortPopup sortPopup;

    /**
     * Each name is both the segment label and the segment value given to setSegments, and
     * selectTab and setByValue compare against the same strings.
     */
    private interface TabNames {
        String ALL_TAB = "全部";
        String VIDEO_TAB = "影视";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right button only gets this listener in showSortButton, so sort clicks cannot arrive
        // before that runs.
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.right_btn) {
            showSortPopup();
        }
    }

    /**
     * Creates the popup once and rebinds it on later shows so its rows act on the fragment visible
     * now; the cast relies on selectTab disabling the button whenever the current fragment is not
     * Sortable.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new SortPopup((Sortable)currentFragment);
        } else {
            sortPopup.bindSortable((Sortable)currentFragment);
        }
        sortPopup.showAtAnchor(titleBar.getRightButton(), 0, 0, Gravity.BOTTOM|Gravity.LEFT);
    }

    /**
     * 构造静态SortType,默认按时间逆序排序
     */
    public static SortType currentSortOrder() {
        SortType sortType;
        // Reads the per-device value written by SortPopup.onClick: tapping the file-name row
        // stores 2, which this switch maps back to FileName.
        int downloadSort = AppPreferences.getInstance().getDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId());
        switch (downloadSort) {
            case 0: // 时间升序
                sortType = SortType.Time_Asc;
                break;
            case 1: // 时间降序
                sortType = SortType.Time_Desc;

                break;
            case 2: // 文件名排序
                sortType = SortType.FileName;

                break;
            // Any value outside 0 to 2, say 5, gives Time_Desc, the same as 1.
            default:
                sortType = SortType.Time_Desc;
                break;
        }

        return sortType;
    }

    @Override
    public TopBar getTopBar() {
        return topBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) ButterKnife.findById(this, R.id.title_bar);
        titleBar.getLeftButton().setOnClickListener(this);
        titleBar.setSegments(
                new String[]{TabNames.ALL_TAB, TabNames.VIDEO_TAB},
                new String[]{TabNames.ALL_TAB, TabNames.VIDEO_TAB},
                0
        );
        // Selects the all tab before the selection listener is attached, so this first selection
        // does not pass through the listener; it also runs before segmentedControl is assigned,
        // which only the video branch of selectTab reads.
        selectTab(TabNames.ALL_TAB);
        titleBar.setOnSelectionChangedListener(new DownloadedSegmentListener(this));
        titleBar.getTitleText().setVisibility(View.GONE);
        // The files fragment reads this top bar through getTopBar when it builds its edit mode;
        // the transaction committed above runs later, after this field is set.
        topBar = (TopBar) ButterKnife.findById(this, R.id.topbar);
        checkDeviceSort();
        segmentedControl = titleBar.getSegmentedControlView();
    }

    /**
     * Does nothing when there is no current device or it is not in local-only mode; otherwise
     * update info is fetched on the io scheduler and handed to SortSupportCheckAction on the main
     * thread, with errors going to IgnoreErrorAction.
     */
    private void checkDeviceSort() {
        XLLog.d(TAG, "checkDevIfSupportSort");
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null || !device.isLocalOnlyMode()) {
            return;
        }
        device.getUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SortSupportCheckAction(this), new IgnoreErrorAction(this));
    }

    /**
     * Reveals the right button with the sort label and routes its clicks to onClick, which opens
     * the sort popup.
     */
    final void showSortButton() {
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText(R.string.sort_type);
        titleBar.getRightButton().setOnClickListener(this);
    }

    final void selectTab(String tab) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (TabNames.VIDEO_TAB.equals(tab)) {
            // When cinema permission is refused, the segmented control is moved back to the all
            // tab and the transaction is dropped uncommitted, leaving currentFragment and the
            // shown fragment as they were.
            if (!DeviceAccessUtil.checkCinemaPermission(this, XZBDeviceManager.getInstance().getCurrentDevice())) {
                segmentedControl.setByValue(TabNames.ALL_TAB);
                return;
            }
            // The first selection only adds the fragment; later selections hide the other fragment
            // and show this one.
            if (videoFragment == null) {
                tx.add(R.id.container, videoFragment = RealVideoFragment.newSecondaryInstance());
            } else {
                if (filesFragment != null) {
                    tx.hide(filesFragment);
                }
                tx.show(videoFragment);
                videoFragment.applySortFromDownloads();
            }
            currentFragment = videoFragment;
        } else if (TabNames.ALL_TAB.equals(tab)) {
            if (filesFragment == null) {
                tx.add(R.id.container, filesFragment = DownloadedFilesFragment.newInstance(this));
            } else {
                if (videoFragment != null) {
                    tx.hide(videoFragment);
                }
                tx.show(filesFragment);
                // The shown fragment re-reads the stored order because the other tab's popup may
                // have saved a new one meanwhile; setSortType skips the work when the order
                // already matches.
                filesFragment.refreshSortOrder();
            }
            currentFragment = filesFragment;
        }
        tx.commit();
        //只有可排序的页面才启用排序按钮
        titleBar.getRightButton().setEnabled(currentFragment instanceof Sortable);
    }

    @Override
    public void onBackPressed() {
        // onBackKey returning true means the fragment consumed the press, for example by leaving
        // edit mode, so the activity stays open.
        if (!currentFragment.onBackKey()) {
            super.onBackPressed();
        }
    }

    /**
     * One popup instance is kept for the activity's life; each row click applies a sort to the
     * bound Sortable, saves it for the current device and dismisses the window.
     */
    private class SortPopup implements View.OnClickListener {

        TextView nameText;

        TextView timeAscText;

        TextView timeDescText;

        ImageView nameIcon;

        ImageView timeAscIcon;

        ImageView timeDescIcon;

        private PopupWindow popupWindow;

        private Sortable sortable;

        public void bindSortable(Sortable sortable) {
            this.sortable = sortable;
            refreshSortState();
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

        /**
         * Highlights the row matching the bound fragment's order; when that order is null, as in
         * the files fragment before its first sort, every row stays white.
         */
        private void refreshSortState() {
            updateSortViews(sortable.getSortType());
        }

        SortPopup(Sortable sortable) {
            this.sortable = sortable;
            View contentView = LayoutInflater.from(DownloadedActivity.this).inflate(R.layout.sort_file_popup_layout, null);

            nameText = ButterKnife.findById(contentView, R.id.tv_sortby_name);
            timeAscText = ButterKnife.findById(contentView, R.id.tv_sortby_time_asc);
            timeDescText = ButterKnife.findById(contentView, R.id.tv_sortby_time_desc);
            nameIcon = ButterKnife.findById(contentView, R.id.icon_sortby_name);
            timeAscIcon = ButterKnife.findById(contentView, R.id.icon_sortby_time_asc);
            timeDescIcon = ButterKnife.findById(contentView, R.id.icon_sortby_time_desc);
            ButterKnife.findById(contentView, R.id.ll_sortby_name).setOnClickListener(this);
            ButterKnife.findById(contentView, R.id.ll_sortby_time_asc).setOnClickListener(this);
            ButterKnife.findById(contentView, R.id.ll_sortby_time_desc).setOnClickListener(this);

            // Focusable with outside touches on and a transparent background, so tapping outside
            // dismisses it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.sort_popup_anim);
            refreshSortState();
        }

        /**
         * For any non-null type exactly one row gets the selected colour and icon, and the other
         * two get plain ones.
         */
        private void updateSortViews(SortType sortType) {
            nameText.setTextColor(getResources().getColor(sortType == SortType.FileName ? R.color.text_seleted : R.color.white));
            timeAscText.setTextColor(getResources().getColor(sortType == SortType.Time_Asc ? R.color.text_seleted : R.color.white));
            timeDescText.setTextColor(getResources().getColor(sortType == SortType.Time_Desc ? R.color.text_seleted : R.color.white));
            nameIcon.setImageResource(sortType == SortType.FileName ? R.drawable.icon_sort_filename_asc_selected : R.drawable.icon_sort_filename_asc);
            timeAscIcon.setImageResource(sortType == SortType.Time_Asc ? R.drawable.icon_sort_time_asc_selected : R.drawable.icon_sort_time_asc);
            timeDescIcon.setImageResource(sortType == SortType.Time_Desc ? R.drawable.icon_sort_time_desc_selected : R.drawable.icon_sort_time_desc);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Stored codes mirror the switch in currentSortOrder: name 2, ascending time 0,
            // descending time 1. Clicks from any other view change nothing but still dismiss the
            // popup.
            if (id == R.id.ll_sortby_name) {
                sortable.setSortType(SortType.FileName);
                AppPreferences.getInstance().setDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId(), 2);
            } else if (id == R.id.ll_sortby_time_asc) {
                sortable.setSortType(SortType.Time_Asc);
                AppPreferences.getInstance().setDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId(), 0);
            } else if (id == R.id.ll_sortby_time_desc) {
                sortable.setSortType(SortType.Time_Desc);
                AppPreferences.getInstance().setDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId(), 1);
            }
            popupWindow.dismiss();
        }

        public void showAtAnchor(View anchor, int offsetX, int offsetY, int gravity) {
            // Refreshes first because the bound fragment's order may have changed since the popup
            // was last shown.
            refreshSortState();
            PopupWindowCompat.showAsDropDown(this.popupWindow, anchor, offsetX, offsetY, gravity);
        }
    }

}
