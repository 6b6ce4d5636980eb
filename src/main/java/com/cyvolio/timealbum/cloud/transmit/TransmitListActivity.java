/*
 * Hosts the transfer screen: a pager with a download page at index 0 and an upload page at index
 * 1, a tab strip, an add-upload panel and an edit bar. onCreate builds the fragments before the
 * views and pager, because selectTab reads both fragments and the tab views. Pages report
 * selection changes through the SelectionListener callbacks, which switch the title bar and bottom
 * bar between normal and edit mode. Title-bar clicks and the back key are forwarded to the
 * fragment on the current page.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.download.DownloadManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.ui.view.CustomViewPager;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskConfig;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransmitListActivity extends CloudBaseActivity implements SelectionListener {

	/**
	 * These values double as pager positions and as indexes into fragments.
	 */
	public static final int TYPE_DOWNLOAD = 0;
	public static final int TYPE_UPLOAD = 1;
	
	public static final String EXTRA_TRANSMIT_TYPE = "transmitType";

	final static String[] TAB_TITLES = { "下载列表", "上传列表" };

	CustomViewPager pager;

	private FragmentPagerAdapter pagerAdapter;

	List<TransmitBaseFragment> fragments;

	private Button backButton;
	private TextView leftTitle, titleView, rightTitle;
	private TextView downloadTab, uploadTab;
	private View downloadUnderline, uploadUnderline;
	private TextView addButton;
	private LinearLayout addLayout, addTypeLayout;
	private TextView addImageText, addVideoText, addDocText;
	private ImageView addCancelIcon;

	private BottomBar bottomBar;
	private List<EditCallback<XLFileBase>> editItems;

	/**
	 * Any type outside 0 to 1 makes selectInitialTab choose the tab from the current task state.
	 */
	public static void start(Context activity, int type) {
	    Intent i = new Intent(activity, TransmitListActivity.class);
	    i.putExtra(EXTRA_TRANSMIT_TYPE, type);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_transmit_list);

        // List order fixes the page order: index 0 download, index 1 upload, matching
        // TYPE_DOWNLOAD and TYPE_UPLOAD.
        initFragments();
        initViews();
        setupPager();
        this.overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
    }

    private void initFragments() {
        fragments = new ArrayList<TransmitBaseFragment>();
        fragments.add(new XlDownloadFragment());
        fragments.add(new UploadListFragment());
    }

    private void initViews() {
        // Views come from the layout set in onCreate, so this must run after setContentView.
        backButton = ButterKnife.findById(activity, R.id.btn_back);
        leftTitle = ButterKnife.findById(activity, R.id.tv_left_title);
        titleView = ButterKnife.findById(activity, R.id.tv_title);
        rightTitle = ButterKnife.findById(activity, R.id.tv_right_title);
        downloadTab = ButterKnife.findById(activity, R.id.tv_tab_download);
        uploadTab = ButterKnife.findById(activity, R.id.tv_tab_upload);
        downloadUnderline = ButterKnife.findById(activity, R.id.v_underline_download);
        uploadUnderline = ButterKnife.findById(activity, R.id.v_underline_upload);
        pager = ButterKnife.findById(activity, R.id.pager_transmit);
        bottomBar = ButterKnife.findById(activity, R.id.bb_transmit_list);

        backButton.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        uploadTab.setOnClickListener(this);
        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        addButton = ButterKnife.findById(activity, R.id.iv_add);
        addLayout = ButterKnife.findById(activity, R.id.ll_add);
        addTypeLayout = ButterKnife.findById(activity, R.id.ll_add_type);
        addImageText = ButterKnife.findById(activity, R.id.tv_add_image);
        addVideoText = ButterKnife.findById(activity, R.id.tv_add_video);
        addDocText = ButterKnife.findById(activity, R.id.tv_add_doc);
        addCancelIcon = ButterKnife.findById(activity, R.id.iv_add_cancel);
        addButton.setOnClickListener(this);
        addImageText.setOnClickListener(this);
        addVideoText.setOnClickListener(this);
        addDocText.setOnClickListener(this);
        addCancelIcon.setOnClickListener(this);

        initBottomBar();
    }

    private void initBottomBar() {
        // The order of editItems fixes bottom-bar indexes 0, 1 and 2, which onSelectionChanged
        // enables with its rename, move and delete flags.
        editItems = CollectionUtil.newArrayList();

        EditCallback<XLFileBase> resumeTask = new RemoveActionListener(TransmitListActivity.this, R.drawable.transit_btn_start_selector, R.string.str_all_resume);
        EditCallback<XLFileBase> pauseTask = new PauseActionListener(TransmitListActivity.this, R.drawable.transit_btn_pause_selector, R.string.str_all_pause);
        EditCallback<XLFileBase> deleteTask = new MoveActionListener(TransmitListActivity.this, R.drawable.transit_btn_delete_selector, R.string.str_delete);

        editItems.add(resumeTask);
        editItems.add(pauseTask);
        editItems.add(deleteTask);

        for (EditCallback<XLFileBase> eachEdit : editItems) {
            bottomBar.addButton(eachEdit.getTextResId(), eachEdit.getIconResId(), new EditBarClickListener(this, eachEdit));
        }
    }

    private void setupPager() {
        setupAdapter();
        pager.setOnPageChangeListener(new PageChangeListener(this));

        selectInitialTab();
    }

    private void selectInitialTab() {
        // -1 marks a missing extra and falls into the automatic choice below.
        int transmitType = getIntent().getIntExtra(EXTRA_TRANSMIT_TYPE, -1);
        // Automatic choice: download if any download is not successful, else upload if any upload
        // is not complete, else download; e.g. all downloads done and one upload running gives
        // TYPE_UPLOAD.
        if (transmitType < TYPE_DOWNLOAD || transmitType > TYPE_UPLOAD) {
            // 根据状态自动跳到下载或者上传
            boolean hasDownloadingTasks = false;
            Map<Long, DownloadTaskInfo> downloadTasks = XLDownloadManager.getInstance().getTaskMap();
            if (downloadTasks != null) {
                for (Long taskId : downloadTasks.keySet()) {
                    if (downloadTasks.get(taskId).getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                        hasDownloadingTasks = true;
                        break;
                    }
                }
            }
            if (hasDownloadingTasks) {
                transmitType = TYPE_DOWNLOAD;
            } else {
                List<UploadTaskInfo> uploadTasks = UploadManager.getInstance().getTaskList();
                boolean hasUploadingTasks = false;
                if (uploadTasks != null) {
                    for (UploadTaskInfo uploadTask : uploadTasks) {
                        if (uploadTask.getTaskStatus() != UploadTaskConfig.TASK_COMPLETE) {
                            hasUploadingTasks = true;
                            break;
                        }
                    }
                }
                transmitType = hasUploadingTasks ? TYPE_UPLOAD : TYPE_DOWNLOAD;
            }
        }

        // Leaves edit mode before switching pages; selectTab then refreshes the add panel for the
        // new page, since setEditMode read the page still showing.
        setEditMode(false);
        selectTab(transmitType);
    }

    /**
     * Clears both tabs first, so exactly one tab is highlighted for 0 or 1 and none for any other
     * position.
     */
    void selectTab(int position) {
        downloadTab.setSelected(false);
        uploadTab.setSelected(false);

        downloadUnderline.setVisibility(View.INVISIBLE);
        uploadUnderline.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0:
                downloadTab.setSelected(true);
                downloadUnderline.setVisibility(View.VISIBLE);
                break;
            case 1:
                uploadTab.setSelected(true);
                uploadUnderline.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Only moves the pager when it is on another page.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
        // Must follow setCurrentItem, since the add panel depends on the current page.
        updateAddLayout();

        // Each fragment gets true only when it is the selected page.
        fragments.get(0).setEditMode(position == 0);
        fragments.get(1).setEditMode(position == 1);
    }

    private void setupAdapter() {
        pagerAdapter = new TransmitPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent and selectInitialTab
		// would read the old type.
		setIntent(intent);
		selectInitialTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
	    super.finish();
	}


	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    switch (v.getId()) {
	    case R.id.btn_back:
	        finish();
	        break;
	    case R.id.tv_right_title:
	        // The title-bar buttons act on the page's own list, so the click is passed to the
	        // fragment on the current page.
	        fragments.get(pager.getCurrentItem()).onClick(v);
	        break;
	    case R.id.tv_left_title:
	        fragments.get(pager.getCurrentItem()).onClick(v);
	        break;
	    case R.id.tv_tab_download:
	        selectTab(0);
	        break;
	    case R.id.tv_tab_upload:
	        selectTab(1);
	        break;
	    case R.id.iv_add:
	        // Swaps the add button for the choice of image, video or document.
	        StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_add_btn), null);
	        addLayout.setVisibility(View.GONE);
	        addTypeLayout.setVisibility(View.VISIBLE);
	        break;
	    case R.id.tv_add_image:
	        StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_addimage_btn), null);
            // Each add option records its own stat event and opens FileSelectActivity with a
            // different type argument.
            FileSelectActivity.start2(activity, 1);
	        break;
	    case R.id.tv_add_video:
	        StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_addvideo_btn), null);
            FileSelectActivity.start2(activity, 0);
	        break;
	    case R.id.tv_add_doc:
	        StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_adddoc_btn), null);
            FileSelectActivity.start2(activity, 2);
	        break;
	    case R.id.iv_add_cancel:
	        StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_addcancel_btn), null);
	        // Cancel reverses the swap made by the add button.
	        addLayout.setVisibility(View.VISIBLE);
	        addTypeLayout.setVisibility(View.GONE);
	        break;
	    default:
	        break;
	    }
	}

	@Override
	public void onBackPressed() {
		// The current page handles back first, e.g. to leave its edit state; only when onBackKey
		// returns false does the activity do its default back action.
		if (!fragments.get(pager.getCurrentItem()).onBackKey()) {
			super.onBackPressed();
		}
	}

	// 选择改变，用于改变底部编辑栏状态
	@Override
	public void onSelectionChanged(boolean edit, int selectedCount, int totalCount, boolean rename, boolean move,
			boolean delete) {
		// edit false restores the normal title bar; the count, select-all label and bar buttons
		// are only set while editing.
		setEditMode(edit);

		if (edit) {
			// e.g. 3 of 10 selected shows "选择了3/10项" in the title.
			showLoading("选择了" + selectedCount + "/" + totalCount + "项");
			// With all items selected, e.g. 10 of 10, the right button offers deselect all;
			// otherwise select all.
			if (selectedCount >= totalCount) {
				setRightTitle("全不选", false);
			} else {
				setRightTitle("全选", false);
			}
			bottomBar.setItemEnabled(0, rename);
			bottomBar.setItemEnabled(1, move);
			bottomBar.setItemEnabled(2, delete);
		}
	}

	private void setEditMode(boolean enableEdit) {
		// Edit mode hides the tab strip and disables paging and tab clicks, so the page cannot
		// change while items are selected.
		if (enableEdit) {

			backButton.setVisibility(View.INVISIBLE);
			leftTitle.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

			findViewById(R.id.ll_title_tab).setVisibility(View.GONE);
			pager.setPagingEnabled(false);

			downloadTab.setClickable(false);
			uploadTab.setClickable(false);

			// Both add panels are hidden while editing; leaving edit mode brings back the add
			// button only where updateAddLayout allows.
			addLayout.setVisibility(View.GONE);
			addTypeLayout.setVisibility(View.GONE);
		} else {

			backButton.setVisibility(View.VISIBLE);
			leftTitle.setVisibility(View.INVISIBLE);
			titleView.setText("传输列表");
			// With the icon flag set the text argument is ignored and the edit icon is shown
			// instead.
			setRightTitle("编辑", true);
			bottomBar.setVisibility(View.GONE);

			findViewById(R.id.ll_title_tab).setVisibility(View.VISIBLE);
			pager.setPagingEnabled(true);

			downloadTab.setClickable(true);
			uploadTab.setClickable(true);

			updateAddLayout();
		}
	}

	private void updateAddLayout() {
		updateAddLayoutVisibility(false);
	}

	// 更新添加上传按钮布局显示
	private void updateAddLayoutVisibility(boolean hideAdd) {
		// The add button shows only on the upload page, when hideAdd is false and the cloud disk
		// is available; every other case hides it.
		if (pager.getCurrentItem() == 1 && !hideAdd) {

			if (CloudDiskChecker.isCloudDiskAvailable()) {
				addLayout.setVisibility(View.VISIBLE);
			} else {
				addLayout.setVisibility(View.GONE);
			}
		} else {
			addLayout.setVisibility(View.GONE);
		}
		// The type choice always collapses, so each refresh returns to the single add button or
		// nothing.
		addTypeLayout.setVisibility(View.GONE);
	}

	private void showLoading(String message) {
		titleView.setText(message);
	}

	private void setRightTitle(String s, boolean showEditIcon) {
		if (showEditIcon) {
			// Text is cleared so only the edit icon drawable shows; the text branch removes the
			// background again.
			rightTitle.setText("");
			rightTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.transit_edit_btn));
		} else {
			rightTitle.setText(s);
			rightTitle.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onEditBarChanged(boolean hasItems, boolean hideAdd) {
		// Hides the right title button when the current page reports no items, and passes hideAdd
		// on to the add-panel rule.
		if (hasItems) {
			rightTitle.setVisibility(View.VISIBLE);
		} else {
			rightTitle.setVisibility(View.GONE);
		}
		updateAddLayoutVisibility(hideAdd);
	}
}
