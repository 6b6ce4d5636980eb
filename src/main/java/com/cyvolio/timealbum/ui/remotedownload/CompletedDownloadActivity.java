/*
 * Hosts the completed-downloads screen with two tabs, all and video, swapping one fragment into
 * the content area and using the title bar both for tabs and as a selection toolbar. The chosen
 * tab is read from preferences in onCreate and written back in onDestroy, so the next launch opens
 * on it. showFragment sets mMode before committing, and onAttachFragment uses mMode to capture the
 * OtherFragment that the delete, select-all and back actions talk to. enterSelectionMode and
 * exitSelectionMode swap the title bar between its tab and selection layouts and slide the edit
 * bar in or out.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.remotedownload.fragment.OtherFragment;
import com.cyvolio.timealbum.ui.video.VideoFragment;
import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class CompletedDownloadActivity extends TABaseActivity {

    /**
     * These values match the segment values "0" and "1" and the int stored in preferences.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_VIDEO = 1;
    private static final int ANIM_DURATION = 200;
    private FragmentManager mFragmentManager;
    public OtherFragment mOtherFragment;
    private TitleBarView mTitleBar;
    LinearLayout mEditBar;
    private Button mDeleteButton;
    /**
     * Current tab; stays TAB_ALL when no preference has been stored.
     */
    int mMode = TAB_ALL;
    private AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private int mPendingState = 0;
    private boolean mToastShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_download_activity);
        mMode = AppPreferences.getInstance(). getInt("completed_download_mode_default",mMode);
        mFragmentManager = getSupportFragmentManager();
        mEditBar = (LinearLayout) findViewById(R.id.editBar);
        mDeleteButton = (Button) findViewById(R.id.delete_btn);
        mDeleteButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete acts only on the all tab while its list is in select mode; otherwise the
                // tap does nothing.
                if(mMode == TAB_ALL && mOtherFragment!= null && mOtherFragment.isSelectMode()){
                    mOtherFragment.deleteSelectedItems();
                }
            }
        });

        mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The values "0" and "1" are what showFragment later passes to setByValue to keep the
        // control in step.
        mTitleBar.setSegments(new String[]{"全部", "影视"}, new String[]{"0", "1"}, mMode);
        mTitleBar.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMode == TAB_ALL && mOtherFragment!= null && mOtherFragment.isSelectMode()){
                    mOtherFragment.selectAll();
                }
            }
        });

        mTitleBar.setOnSelectionChangedListener(new SegmentedControlView.OnSelectionChangedListener() {
            @Override
            public void onItemSelected(int newSelectState, String newStateValue) {
                if(newSelectState == TAB_ALL){
                    showFragment(TAB_ALL);
                    // Records in a preference flag whether the user's last pick was the video tab.
                    AppPreferences.getInstance().setBoolean(AppPreferences.REMOTE_DOWNLOAD_USER_CLICK_HEAD_VIDEO_ICON,false);
                }
                else if(newSelectState == TAB_VIDEO){
                    showFragment(TAB_VIDEO);
                    AppPreferences.getInstance().setBoolean(AppPreferences.REMOTE_DOWNLOAD_USER_CLICK_HEAD_VIDEO_ICON,true);
                }
            }
        });
        mTitleBar.getTitleText().setVisibility(View.GONE);
        showFragment(mMode);
    }



    /**
     * Each call builds a new fragment and replaces what was in R.id.content, so the previous tab's
     * state is not kept. It also moves the segmented control to match, which lets onCreate sync
     * the control with the stored mode.
     */
    public void showFragment(int selectState){
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            // Set before the commit so onAttachFragment, which runs when the transaction executes,
            // already sees the new tab.
            mMode = selectState;

            TABaseFragment fragment;
            if (mMode == TAB_VIDEO){
                fragment = VideoFragment.newInstance(1);
                mTitleBar.getSegmentedControlView().setByValue("1");
            }
            else{
                fragment = new OtherFragment();
                mTitleBar.getSegmentedControlView().setByValue("0");
            }

            transaction.replace(R.id.content,fragment);
            transaction.commit();
    }

    public static void start4(Activity activity){
        activity.startActivity(new Intent(activity,CompletedDownloadActivity.class));
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // On the all tab the attached fragment is kept as mOtherFragment; a fragment of another
        // type fails the cast and is skipped.
        try {
            if(mMode != TAB_VIDEO)
                mOtherFragment= (OtherFragment) fragment;
        } catch (ClassCastException ignore) { }
    }

    /**
     * On the all tab, back first returns a non-normal list to normal and finishes only once the
     * list is normal; the video tab finishes at once.
     */
    @Override
    public void onBackPressed() {
        if(mMode == TAB_ALL){
            if(mOtherFragment.getAdapter().mListType == OtherFragment.DownloadListAdapter.ListType.LIST_TYPE_NORMAL){
                finish();
            }
            else {
                mOtherFragment.setListType(OtherFragment.DownloadListAdapter.ListType.LIST_TYPE_NORMAL );
            }
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("dev_tag","CompletedDownloadActivity onDestroy ");
        AppPreferences.getInstance().setInt("completed_download_mode_default",mMode);
    }

    /**
     * Shows the text at most once per activity instance; later calls are dropped.
     */
    public void showToastOnce(String text){
        if(!mToastShown){
            showToast(text , Toast.LENGTH_SHORT);
            mToastShown = true ;
        }
    }

    public void showEditBar(){
        // Cancelling stops any running hide animation. Resetting to the title-bar-height offset
        // makes the bar always slide in over that full distance, even if it was caught halfway.
        mEditBar.animate().cancel();
        mEditBar.setTranslationY( (int)getResources().getDimension(R.dimen.title_bar_height));
        mEditBar.animate().translationY(0).setDuration(ANIM_DURATION).setInterpolator(mInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        }).start();
    }

    public void hideEditBar(){
        mEditBar.animate().cancel();
        // Slides from the bar's current position, so a hide that interrupts a show continues from
        // where it was.
        mEditBar.animate().translationY((int)getResources().getDimension(R.dimen.title_bar_height)).setDuration(ANIM_DURATION).setInterpolator(mInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        }).start();
    }

        /**
         * Hides the tab control, turns the right button into select-all and the left into cancel,
         * and starts the title at zero selected; setTitleText updates it later.
         */
        public void enterSelectionMode(){
            mTitleBar.getSegmentedControlView().setVisibility(View.GONE);
            mTitleBar.getRightButton().setText("全选");
            mTitleBar.getRightButton().setBackgroundResource(0);
            mTitleBar.getRightButton().setPadding(DimenUtil.dpToPx(4),DimenUtil.dpToPx(2),DimenUtil.dpToPx(4),DimenUtil.dpToPx(2));
            mTitleBar.getRightButton().setVisibility(View.VISIBLE);

            mTitleBar.getLeftButton().setText("取消");
            mTitleBar.getLeftButton().setBackgroundResource(0);
            mTitleBar.getTitleText().setVisibility(View.VISIBLE);
            mTitleBar.getTitleText().setText("已选择0项");
            showEditBar();
        }

        /**
         * Restores the back arrow and tab control, hides select-all and the title, and slides the
         * edit bar out.
         */
        public void exitSelectionMode(){
            mTitleBar.getLeftButton().setText("");
            mTitleBar.getLeftButton().setBackgroundResource(R.drawable.topbar_back_white_btn_selector);
            mTitleBar.getSegmentedControlView().setVisibility(View.VISIBLE);
            mTitleBar.getTitleText().setVisibility(View.GONE);
            mTitleBar.getRightButton().setText("");
            mTitleBar.getRightButton().setVisibility(View.GONE);

            hideEditBar();
        }



    public void setTitleText(String text){
        mTitleBar.getTitleText().setText(text);
    }

    public TitleBarView getTitleBar(){
        return mTitleBar ;
    }
}
