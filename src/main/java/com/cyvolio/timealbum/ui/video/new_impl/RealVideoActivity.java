/*
 * Hosts a RealVideoFragment in the container, plus a title-bar button that opens a sort popup for
 * it. The static useGridMode flag decides which fragment factory is used. The popup is created
 * once and then pointed at the current fragment each time it opens.
 */
package com.cyvolio.timealbum.ui.video.new_impl;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.SortPopupWindow;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class RealVideoActivity extends TABaseActivity implements View.OnClickListener {
    RealVideoFragment videoFragment;
    private TitleBarView titleBar;
    private Button rightButton;
    private SortPopupWindow sortPopup;

    /**
     * 选择以哪种类型创建视频列表
     */
    static boolean useGridMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_video);

        titleBar = ButterKnife.findById(this, R.id.title_bar);
        rightButton = titleBar.getRightButton();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.sort_type);
        rightButton.setOnClickListener(this);

        // When the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is made and added only when none is found; otherwise two would stack in the
        // container.
        videoFragment = (RealVideoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (videoFragment == null) {
            // True picks source type 0, false picks source type 1.
            if (useGridMode) {
                videoFragment = RealVideoFragment.newInstanceSortType0();
            } else {
                videoFragment = RealVideoFragment.newInstanceSortType1();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, videoFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn) {
            showSortPopup();
        }
    }

    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new SortPopupWindow(this, videoFragment);
        } else {
            // Reusing the popup but resetting its target keeps it tied to the fragment found or
            // created in onCreate.
            sortPopup.setSortable(videoFragment);
        }
        // Anchored below and left-aligned to the right button, with no offset.
        sortPopup.show(titleBar.getRightButton(), 0, 0, Gravity.BOTTOM | Gravity.LEFT);
    }

}
