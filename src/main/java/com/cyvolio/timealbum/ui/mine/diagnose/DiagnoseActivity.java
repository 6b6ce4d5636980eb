/*
 * Runs the device diagnosis screen. The diagnose button toggles a check run by DiagnosePresenter,
 * which reports back through onDiagnoseProgress with the growing list of DiagnoseInfo rows. The
 * diagnosing flag is the state everything shares: it decides whether the button starts or stops a
 * run, whether Back and the title-bar left button ask for confirmation, and whether the list
 * follows the newest row. Starting a run shows the progress area, spins the top icon and slides
 * the top, button and bottom layouts up. A row with step 14 ends the run, picks the final icon
 * from its status, and shows the other rows sorted.
 */
package com.cyvolio.timealbum.ui.mine.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.Collections;
import java.util.List;

public class DiagnoseActivity extends TABaseActivity implements View.OnClickListener ,DiagnoseListener
{
    static final String TAG = "DiagnoseActivity";
    /**
     * Created in onCreate after initViews and given this activity; it must exist before any click,
     * because startDiagnose and stopDiagnose call it.
     */
    private DiagnosePresenter presenter;
    private DiagnoseInfoAdapter adapter;
    /**
     * Set by startDiagnose and cleared by stopDiagnose or by a step-14 result. It starts false, so
     * the first click on the diagnose button starts a run.
     */
    private boolean diagnosing;
    TextView titleView;
    FrameLayout topLayout;
    ListView listView;
    LinearLayout progressLayout;
    LinearLayout buttonLayout;
    TextView progressText;
    TextView diagnoseButton;
    TextView bottomTipsText;
    TextView resultTitle;
    ImageView topImage;		// 顶部检测图标
    LinearLayout bottomLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose);
        
        initViews();
        
        presenter = new DiagnosePresenter(this);
    }

    private void initViews()
    {
        titleView = ButterKnife.findById(this, R.id.titleText);
        topLayout = ButterKnife.findById(this, R.id.layout_diagnose_top);
        listView = ButterKnife.findById(this, R.id.listView);
        progressLayout = ButterKnife.findById(this, R.id.layout_progress);
        buttonLayout = ButterKnife.findById(this, R.id.layout_diagnose_btn);
        progressText = ButterKnife.findById(this, R.id.tv_diagnose_progress);
        diagnoseButton = ButterKnife.findById(this, R.id.tv_diagnose);
        
        resultTitle = ButterKnife.findById(this, R.id.diagnose_result_title);
        bottomTipsText = ButterKnife.findById(this, R.id.tv_diagnose_bottom_tips);
        
        topImage = ButterKnife.findById(this, R.id.image_diagnose_top);
        
        bottomLayout = ButterKnife.findById(this, R.id.bottom_layout);
        
        titleView.setText(this.getResources().getString(R.string.diagnose_topbar_title));
        // The adapter copies each list passed to setItems, so later changes to that list show only
        // after the next progress callback.
        adapter = new DiagnoseInfoAdapter(this);
        listView.setAdapter(adapter);
        
        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.tv_diagnose).setOnClickListener(this);
    }
    
    /**
     * 设置动画
     */
    private void startAnimations()
    {
    	topImage.setImageResource(R.drawable.diagnose_diagnosing_ani_icon);
    	// Half the height is used for both pivot coordinates, so the spin is centred only when the
    	// image is square.
    	int rotate = topImage.getHeight() / 2;
    	// Going from 359 to 0 degrees turns the icon anticlockwise, one turn every 2000 ms,
    	// restarting until stopAnimation clears it.
    	RotateAnimation mRotateAnimation = new RotateAnimation(359, 0, rotate, rotate);
		mRotateAnimation.setDuration(2000);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		
    	
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new LinearInterpolator());
		set.addAnimation(mRotateAnimation);
		topImage.startAnimation(set);
		
		// 不重复执行动画操作
		if (topLayout.getPaddingTop()!=DimenUtil.dpToPx(20)) {
			
			// Moves the top layout up 40dp (20 + 20) over 400 ms; the other axes stay at 0.
			TranslateAnimation transAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, -DimenUtil.dpToPx(20+20));
			transAnim.setDuration(400);
			
			transAnim.setAnimationListener(new TopLayoutAnimListener(DiagnoseActivity.this));
			
			// The button layout, and below it the bottom layout, both move up 80dp (50 + 30),
			// twice the top layout's distance, over the same 400 ms.
			TranslateAnimation buttonLayoutTransAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, -DimenUtil.dpToPx(50+30));
			buttonLayoutTransAnim.setDuration(400);
			
			buttonLayoutTransAnim.setAnimationListener(new ButtonLayoutAnimListener(DiagnoseActivity.this));
			
			
			
			TranslateAnimation bottomLayoutTransAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, -DimenUtil.dpToPx(50+30));
			bottomLayoutTransAnim.setDuration(400);
			
			bottomLayoutTransAnim.setAnimationListener(new BottomLayoutAnimListener(DiagnoseActivity.this));
			
			
			
			// Each translation gets its own set with a linear interpolator, so the three layouts
			// start together and move at constant speed for equal durations.
			AnimationSet topLayoutSet = new AnimationSet(true);
			topLayoutSet.setInterpolator(new LinearInterpolator());
			topLayoutSet.addAnimation(transAnim);
			topLayout.startAnimation(topLayoutSet);
			
			
			AnimationSet buttonLayoutSet = new AnimationSet(true);
			buttonLayoutSet.setInterpolator(new LinearInterpolator());
			buttonLayoutSet.addAnimation(buttonLayoutTransAnim);
			buttonLayout.startAnimation(buttonLayoutSet);
			
			AnimationSet bottomLayoutSet = new AnimationSet(true);
			bottomLayoutSet.setInterpolator(new LinearInterpolator());
			bottomLayoutSet.addAnimation(bottomLayoutTransAnim);
			bottomLayout.startAnimation(bottomLayoutSet);
		}
    }
    
    /**
     * 停止动画
     */
    private void stopAnimation()
    {
    	// Only the spin is cleared; the top image keeps the diagnosing drawable until
    	// onDiagnoseProgress sets a result icon.
    	topImage.clearAnimation();
    }
    
    
    @Override
    public void onClick (View v)
    {
        // The left title-bar button behaves like Back. The diagnose button toggles between start
        // and stop and relabels itself each time.
        int vId = v.getId();
        if(vId == R.id.left_btn){
            if(diagnosing){
                showExitDialog();
            }else{
                finish();
            }
        }else if (vId == R.id.tv_diagnose){
            if(!diagnosing){
                diagnoseButton.setText(this.getResources().getString(R.string.diagnose_btn_stop));
                startDiagnose();
            }else{
                stopDiagnose();
                diagnoseButton.setText(this.getResources().getString(R.string.diagnose_btn_rebegin));
            }
        }
    }
    
    /**
     * Resets the screen for a run by hiding the tips and showing the result title with the
     * diagnosing text and the progress area. It starts the animations before it sets the flag and
     * calls the presenter.
     */
    private void startDiagnose()
    {
    	if(bottomTipsText.getVisibility() == View.VISIBLE){
    		bottomTipsText.setVisibility(View.GONE);
    	}
    	
    	if (resultTitle.getVisibility()!=View.VISIBLE) {
    		resultTitle.setVisibility(View.VISIBLE);
    	}
    	resultTitle.setText(getString(R.string.diagnose_result_title_diagnosing));
        if(progressLayout.getVisibility()!=View.VISIBLE){
            progressLayout.setVisibility(View.VISIBLE);
        }
        startAnimations();
        // The flag is set before presenter.start, so a callback made during start sees an active
        // run, and a step-14 result that clears the flag is not overwritten afterwards.
        diagnosing = true;
        
        StatHelperConst.detect_start.onEvent();
        
        presenter.start();
    }

    /**
     * Clears the spin and the flag before asking the presenter to retry; the caller updates the
     * button label.
     */
    final void stopDiagnose()
    {
    	stopAnimation();
        diagnosing = false;
        presenter.retry();
    }
    
    /**
     * startActivity()
     */
    public static void start(Context context){
        // Launches the screen with no extras.
        context.startActivity(new Intent(context,DiagnoseActivity.class));
    }

    @Override
    public void onDiagnoseProgress(List<DiagnoseInfo> infos)
    {
        // The list must be non-empty. Its newest row is taken as the current step, out of 14.
        DiagnoseInfo lastInfo = infos.get(infos.size() - 1);
        // 第14步为检测结束
        if(lastInfo.step == 14){
            diagnoseButton.setText(this.getResources().getString(R.string.diagnose_btn_rebegin));
            resultTitle.setText(getString(R.string.diagnose_result_title_complete));
            diagnosing = false;
            stopAnimation();
            // Status 1, 2 and 3 each pick a result icon; any other status leaves the diagnosing
            // drawable in place.
            if (lastInfo.status == 1) {
            	topImage.setImageResource(R.drawable.diagnose_diagnose_complete_usable);
			} else if(lastInfo.status == 2){
				topImage.setImageResource(R.drawable.diagnose_top_icon);
			} else if (lastInfo.status == 3){
				topImage.setImageResource(R.drawable.diagnose_diagnose_complete_unusable);
			}
            //删除最后一条数据
            infos.remove(infos.size() - 1);
            // The step-14 row only carries the summary, so it is removed from the caller's own
            // list first. The sort uses DiagnoseInfo's natural ordering.
            Collections.sort(infos);
            progressLayout.setVisibility(View.GONE);
            adapter.setItems(infos);
            // After sorting, the list jumps back to the first row instead of following the last
            // one.
            listView.setSelection(0);

            // Asks the device manager to refresh devices for the logged-in user, tagged with the
            // source "diagnose".
            XZBDeviceManager.getInstance().refreshDevices(LoginHelper.getInstance().getUserInfo().getUserId(), "diagnose");
        }else{
            // Percentage by step, truncated by the cast: step 7 gives 50, and step 13 gives 92
            // (92.86 cut down).
            int progress =(int)(100.0 * lastInfo.step / 14.0);
            progressText.setText(String.valueOf(progress));
            adapter.setItems(infos);
            // The list scrolls to the newest row only during an active run, so after a stop any
            // further update leaves the scroll position alone.
            if(diagnosing){
                listView.setSelection(infos.size() - 1);
            }
        }
    }
    
    /**
     * 手Back，弹出确认对话框
     */
    @Override
    public void onBackPressed() {
    	// Same rule as the left title-bar button: leaving during a run needs confirmation.
    	if (diagnosing) {
    		showExitDialog();
		} else {
			super.onBackPressed();
		}
    }
    
    /**
     * 退出弹框
     */
    private void showExitDialog(){
    	// The cancel and confirm listeners each receive this activity.
    	DialogUtil.showLeaveDetectDialog(this, new ExitCancelListener(this), new ExitConfirmListener(this));
    }
}
