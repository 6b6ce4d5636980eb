/*
 * Hosts a TimelineFragment declared in the layout and acts as its TimelineListener, supplying and
 * driving a bottom toolbar. The window lets content draw under the status bar, and the root layout
 * is padded by the status bar height to compensate. The toolbar is built lazily when the fragment
 * asks for it, added to bottomLayout hidden, and animated in on request. Back presses go to the
 * fragment first.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.ToolBarView;

/**
 * 时光相册 TimeLineActivity
 */
public class TimeLineActivity extends TABaseActivity implements
        TimelineFragment.TimelineListener {

    private static final String TAG = "TimeLineActivity";

    TimelineFragment timelineFragment;
    ViewGroup bottomLayout;
    ToolBarView toolBar;
    boolean animationRunning = false;
    
            

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the status bar; the padding set on rootLayout
        // below pushes content back below it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.timeline_activity);
        // Looked up after setContentView because the fragment is declared in the inflated layout.
        timelineFragment = (TimelineFragment) getSupportFragmentManager()
                .findFragmentById(R.id.timelineFragment);
        timelineFragment.setTimelineListener(this);

        bottomLayout = (ViewGroup) findViewById(R.id.bottomLayout);
        ViewGroup rootLayout = ((ViewGroup) findViewById(R.id.rootLayout));
        rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
        
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Done on each resume of fragments, when the fragment's leftButton exists, so the back
        // icon and listener are reapplied.
        setupTopButton();
    }
    
    private void setupTopButton(){
        timelineFragment.leftButton.setVisibility(View.VISIBLE);
        timelineFragment.leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        timelineFragment.leftButton.setOnClickListener(new BackClickListener(this));
    }
    
    @Override
    public void onBackPressed(){
    	 // The activity finishes only when the fragment reports it did not consume the back press.
    	 if(!timelineFragment.handleBackPressed()){
    		 super.onBackPressed();
    	 } 	
    }

    /**
     * 
     * 获取底部工具条，如果没有会重新创建
     */
    public View createToolBar() {
        // Lazy creation: repeat calls return the same instance, so bottomLayout never gets a
        // second toolbar.
        if (toolBar != null) {
            return toolBar;
        }
        toolBar = new ToolBarView(this);
        toolBar.addButtonByRes(R.string.set_private, R.drawable.btn_private_selector);
        toolBar.addButtonByRes(R.string.download_to_phone,
                R.drawable.btn_download_selector);
        toolBar.findItemView(0).setOnClickListener(new ToolBarFirstClickListener(this));

        toolBar.findItemView(1).setOnClickListener(new ToolBarSecondClickListener(this));

        toolBar.findItemView(2).setOnClickListener(new ToolBarThirdClickListener(this));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        bottomLayout.addView(toolBar, lp);

        // The toolbar starts hidden; the cast to AnimatorListener picks which hide overload
        // receives the null listener.
        toolBar.hide((Animator.AnimatorListener) null);

        return toolBar;
    }

    /**
     * 
     * 展示工具条
     */
    public void showToolBar() {
        // bottomLayout becomes visible even when the toolbar is missing or an animation is already
        // running.
        bottomLayout.setVisibility(View.VISIBLE);
        // While animationRunning is true, further calls skip the show animation.
        if (animationRunning || toolBar == null) {
            return;
        }
        animationRunning = true;
        toolBar.animate().cancel();
        toolBar.show(new ToolBarShowListener(this));
    }

    @Override
    public void onCreateToolBar() {
        createToolBar();
    }

    @Override
    public void onShowToolBar() {
        showToolBar();
    }

    @Override
    public void onHideToolBar() {
    }

    @Override
    public void onHideBottomLayout() {
    }

    @Override
    public ToolBarView getToolBar() {
        return toolBar;
    }

    @Override
    public void updateToolBarState(int editCount) {
        // Zero or negative counts disable items 0 to 2, and positive counts enable them; toolBar
        // must already exist.
        if (editCount <= 0) {
            toolBar.setItemEnabled(false, 0);
            toolBar.setItemEnabled(false, 1);
            toolBar.setItemEnabled(false, 2);
        } else {
            toolBar.setItemEnabled(true, 0);
            toolBar.setItemEnabled(true, 1);
            toolBar.setItemEnabled(true, 2);
        }
    }

}
