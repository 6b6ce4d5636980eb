/*
 * Hosts two tabs in a title-bar segmented control: the first is a BackupConsumeFragment and the
 * second a TimelineFragment. Each tab fragment is created on first use and afterwards only shown
 * or hidden in R.id.container. The timeline tab reports selection changes back here: starting a
 * selection builds a bottom toolbar, count changes enable or disable its three buttons, and ending
 * a selection animates it away, with ToolBarAnimatorListener removing it afterwards. Back presses
 * go first to a registered BackKeyHandler, then to the fragment back stack, then to the default
 * handling.
 */
package com.cyvolio.timealbum.ui.backup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.BackKeyHandler;
import com.cyvolio.timealbum.ui.BackKeyRegistrar;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.timeline.TimelineFragment;
import com.cyvolio.timealbum.ui.view.TitleBarView;
import com.cyvolio.timealbum.ui.view.ToolBarView;

/**
 * 备份和相册两个标签页
 *
 */
public class BackupAndAlbumActivity extends TABaseActivity implements View.OnClickListener, BackKeyRegistrar, TimelineFragment.SelectionListener {
    /**
     * Tab labels, indexed in parallel with fragmentClasses; they are also the segment values, so a
     * selection callback maps back to an index through indexOf.
     */
    String[] tabNames = {"\u5907\u4efd", "\u76f8\u518c"};
    private Class[] fragmentClasses = {BackupConsumeFragment.class, TimelineFragment.class};
    /**
     * -1 means no tab is shown yet, so the first switchTab has nothing to hide.
     */
    private int currentTab = -1;

    private Fragment[] fragments;

    private TitleBarView titleBar;
    private SegmentedControlView segmentedControl;
    ViewGroup bottomLayout;
    private BackKeyHandler backPressInterceptor;
    ToolBarView toolBar;
    TimelineFragment timelineFragment;
    boolean toolBarHiding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_and_album);
        initViews();
    }

    private void initViews() {
        // Must be allocated before switchTab(0) below, which indexes into it.
        fragments = new Fragment[tabNames.length];

        titleBar = ButterKnife.findById(this, R.id.title_bar);
        titleBar.getLeftButton().setOnClickListener(this);
        // The labels serve as both display names and values, with segment 0 selected to match the
        // switchTab(0) call.
        titleBar.setSegments(tabNames, tabNames, 0);
        titleBar.setOnSelectionChangedListener(new TabSelectionListener(this));
        switchTab(0);
        segmentedControl = titleBar.getSegmentedControlView();

        // Only the toolbar methods use this, so it can be looked up after the first tab switch.
        bottomLayout = (ViewGroup)findViewById(R.id.bottomLayout);

    }

    /**
     * Creates the fragment reflectively the first time a tab is chosen and adds it under tag
     * "tab"+index; on later visits it is shown instead, so its state survives switching. For
     * example, going 0 then 1 then 0 adds tab 0, then adds tab 1 and hides tab 0, then shows tab 0
     * and hides tab 1.
     */
    final void switchTab(int tabIndex) {
        Fragment fragment = null;
        Fragment currentFragment = null;
        boolean shouldAdd = false;
        if (fragments[tabIndex] == null) {
            try {
                fragment = (Fragment)fragmentClasses[tabIndex].newInstance();
                shouldAdd = true;
                // Only the timeline tab reports selections, so it is kept in timelineFragment for
                // the toolbar listeners and wired to this activity.
                if (tabIndex == 1) {
                    timelineFragment = (TimelineFragment)(fragments[1] = fragment);
                    timelineFragment.setSelectionListener(this);
                }
                fragments[tabIndex] = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fragment = fragments[tabIndex];
        if (currentTab != -1) {
            currentFragment = fragments[currentTab];
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shouldAdd) {
            ft.add(R.id.container, fragment, "tab" + tabIndex);
        } else {
            ft.show(fragment);
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Allows the transaction even if the activity state has already been saved, instead of
        // throwing.
        ft.commitAllowingStateLoss();
        currentTab = tabIndex;

    }

    /**
     * Returns 0 when value is absent, so an unknown selection falls back to the first tab.
     */
    int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value))
                return i;
        }
        return 0;
    }

    public TitleBarView getTitleBar() {
        return titleBar;
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftButton()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The registered handler gets first chance, and a true return consumes the press.
        // Otherwise a non-empty back stack is popped, such as a device content page pushed by
        // BackupConsumeFragment, before the activity's default handling runs.
        if (backPressInterceptor == null || !backPressInterceptor.onBackKey()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                super.onBackPressed();
            else getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void register(BackKeyHandler handler) {
        backPressInterceptor = handler;
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onSelectionStart() {
        ensureToolBar();
    }

    @Override
    public void onSelectionReset() {
    }

    @Override
    public void onSelectionEnd() {
        hideToolBarAnimated();
    }

    @Override
    public void onSelectionCountChanged(int selectionCount) {
        if (selectionCount <= 0) {
            toolBar.setItemEnabled(false, 0);
            toolBar.setItemEnabled(false, 1);
            toolBar.setItemEnabled(false, 2);
        } else {
            toolBar.setItemEnabled(true, 0);
            toolBar.setItemEnabled(true, 1);
            toolBar.setItemEnabled(true, 2);
        }
    }


    @Override
    public ToolBarView getToolBar() {
        return toolBar;
    }

    /**
     * Builds the toolbar once and reuses it until ToolBarAnimatorListener clears the field after a
     * hide. Item indices 0, 1 and 2 come from the order in which the buttons are added here.
     */
    public View ensureToolBar() {
        if (toolBar == null) {
            toolBar = new ToolBarView(this);
            toolBar.addButtonByRes(R.string.set_private, R.drawable.btn_private_selector);
            toolBar.addButtonByRes(R.string.download_to_phone, R.drawable.btn_download_selector);
            toolBar.addButtonByRes(R.string.delete, R.drawable.btn_delete_selector);
            toolBar.findItemView(0).setOnClickListener(new SetPrivateClickListener(this));
            toolBar.findItemView(1).setOnClickListener(new DownloadClickListener(this));
            toolBar.findItemView(2).setOnClickListener(new MoreActionClickListener(this));

            FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(toolBar, toolbarParams);
            toolBar.show(null);
        }
        return toolBar;
    }

    public void hideToolBarAnimated() {
        // Runs before the guard, so the bottom layout is made visible even when no hide starts.
        bottomLayout.setVisibility(View.VISIBLE);

        // toolBarHiding stops a second hide from starting while one is running;
        // ToolBarAnimatorListener resets the flag.
        if (toolBarHiding || toolBar == null)
            return;
        toolBarHiding = true;
        toolBar.animate().cancel();
        toolBar.hide(new ToolBarAnimatorListener(this));

    }

}
