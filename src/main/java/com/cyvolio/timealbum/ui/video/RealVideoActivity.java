/*
 * Hosts one RealVideoFragment in the container and lets the title bar's right button open a sort
 * popup tied to it. On first creation it adds a primary or secondary fragment, depending on
 * preferTimeMode. If the fragment manager already holds a fragment, that one is reused. The popup
 * is built on the first click and is pointed at the current fragment each time after that.
 */
package com.cyvolio.timealbum.ui.video;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.SortFilePopup;
import com.cyvolio.timealbum.ui.view.TitleBarView;

/**
 * 实时视频列表的Activity，可通过标题栏右侧按钮切换排序方式。
 */
public class RealVideoActivity extends TABaseActivity implements View.OnClickListener {

    RealVideoFragment fragment;
    /**
     * Static, so its value is shared by every instance of this activity. It is read only when no
     * fragment exists yet.
     */
    static boolean preferTimeMode = true;

    private TitleBarView titleBar;
    private Button rightButton;
    private SortFilePopup sortPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_video);

        titleBar = ButterKnife.findById(this, R.id.title_bar);
        rightButton = titleBar.getRightButton();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.sort_type);
        rightButton.setOnClickListener(this);

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is found.
        fragment = (RealVideoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            if (preferTimeMode) {
                fragment = RealVideoFragment.newPrimaryInstance();
            } else {
                fragment = RealVideoFragment.newSecondaryInstance();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                showSortPopup();
                break;
        }
    }

    /**
     * The popup is built once and kept. Later clicks only bind it to the current fragment again.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new SortFilePopup(this, fragment);
        } else {
            sortPopup.setController(fragment);
        }
        sortPopup.showAsDropDown(titleBar.getRightButton(), 0, 0, Gravity.BOTTOM | Gravity.LEFT);
    }

}
