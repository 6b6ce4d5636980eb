/*
 * Runs the device diagnosis screen. Starting a run switches the layout to the diagnosing state,
 * spins a loading icon and calls presenter.start. The presenter reports progress through
 * showLoading and onQuestionsLoaded and posts messages to DiagnoseHandler: what codes 1000 to 1007
 * open a question dialog for the category in obj, and 1008 marks the run complete. Progress
 * through a category's questions is kept in a private SharedPreferences file so showQuestion can
 * resume at a saved question. That progress is cleared when a run starts, when it is stopped, and
 * when the questions close. The diagnosing flag decides whether Back asks for confirmation.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class DiagnoseNewActivity extends TABaseActivity implements View.OnClickListener,QuestionsCallback {
    private DiagnoseNewPresenter presenter;
    private RelativeLayout topLayout;
    private LinearLayout diagnosingTopLayout,diagnoseBtnLayout,bottomLayout;
    private ImageView loadingImage;
    private TextView statusView,diagnosingTipsView;
    private Button stopButton,restartButton,leftButton;
    private TextView titleView;
    private ListView listView;
    private DiagnoseInfoAdapter adapter;
    /**
     * Set only in onDestroy; both dialog helpers check it so that handler messages arriving later
     * open no dialog on a destroyed activity.
     */
    private boolean destroyed;
    /**
     * Shared with the presenter, which posts its step outcomes here;
     * removeCallbacksAndMessages(null) is how a stop drops outcomes that are still queued.
     */
    private DiagnoseHandler handler;
    /**
     * True from startDiagnose until the run stops, completes or its questions close; onBackPressed
     * reads it.
     */
    boolean diagnosing=false;
    /**
     * Category of the last question shown, -1 before any; the no-argument showQuestion reopens it.
     */
    private int currentCategory=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_new_one);
        handler=new DiagnoseHandler(this);
        destroyed=false;
        // The handler must exist before this line because the presenter keeps it to post results.
        presenter=new DiagnoseNewPresenter(this,handler);
        // The question config is requested before any run; until getQuestionItems returns a list,
        // showQuestion returns without opening a dialog.
        DiagnoseServerConfigManager.getInstance().requestConfig();
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed=true;
    }
    @Override
    public void onBackPressed() {
        // During a run, Back opens the stop confirmation instead of leaving the screen.
        if(diagnosing){
            showStopDialog();
        }else{
            super.onBackPressed();
        }
    }
    final void showStopDialog(){
        ConfirmDialog dialog=new ConfirmDialog(this);
        dialog.setContent("是否停止设备诊断？");
        dialog.setLeftButtonText("停止");
        dialog.setLeftButtonListener(new ResetDialogListener(this));
        dialog.setRightButtonText("不停止");
        dialog.setRightButtonListener(new DismissDialogListener(this));
        // Neither touching outside nor Back closes this dialog, so the user must press one of its
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    private void initViews() {
        diagnoseBtnLayout=(LinearLayout)findViewById(R.id.layout_diagnose_btn);
        topLayout=(RelativeLayout)findViewById(R.id.layout_diagnose_top);
        diagnosingTopLayout=(LinearLayout)findViewById(R.id.layout_diagnoseing_top);
        loadingImage=(ImageView)findViewById(R.id.img_loading);
        diagnosingTipsView=(TextView)findViewById(R.id.tv_diagnoseing_tips);
        statusView=(TextView)findViewById(R.id.tv_diagnose_status);
        stopButton=(Button)findViewById(R.id.btn_stop_diagnose);
        restartButton=(Button)findViewById(R.id.btn_restart_diagnose);
        bottomLayout=(LinearLayout)findViewById(R.id.diagnose_bottom_layout);
        listView=(ListView)findViewById(R.id.ls_diagnose);
        adapter=new DiagnoseInfoAdapter(this);
        listView.setAdapter(adapter);
        leftButton=(Button)findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new BackButtonListener(this));
        titleView=(TextView)findViewById(R.id.titleText);
        titleView.setText(this.getResources().getString(R.string.str_diagnose_title));

        // The start area, the stop button and the restart button all go through onClick.
        diagnoseBtnLayout.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        // The screen opens with only the top start area visible; the diagnosing header and the
        // results area stay hidden until a run starts.
        showInitState();
    }
    private void showDiagnosingState() {
        restartButton.setVisibility(View.GONE);
        diagnosingTopLayout.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        diagnosingTipsView.setText("正在检测");
        bottomLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }
    private void showInitState() {
        diagnosingTopLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
    }
    private void startLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.diagnose_diagnosing_ani_icon);
        // Rotating from 359 to 0 degrees around the image centre (0.5 of its own width and height)
        // spins it counter-clockwise; a repeat count of -1 makes it loop until
        // clearLoadingAnimation, at one turn per second.
        RotateAnimation ra = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1000);
        ra.setRepeatCount(-1);
        ra.setRepeatMode(Animation.RESTART);
        AnimationSet as = new AnimationSet(true);
        // A linear interpolator keeps the speed constant, with no easing at the start and end of
        // each turn.
        as.setInterpolator(new LinearInterpolator());
        as.addAnimation(ra);
        loadingImage.startAnimation(as);
    }
    private void clearLoadingAnimation() {
        loadingImage.clearAnimation();
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, DiagnoseNewActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_diagnose_btn:
            case R.id.btn_restart_diagnose:
                // Saved question progress is cleared before a new run, so the run's first question
                // dialog starts at question 0.
                clearSavedQuestion();
                startDiagnose();
                break;
            case R.id.btn_stop_diagnose:
                stopCurrentDiagnose();
                break;
        }
    }
    @Override
    public void showLoading(String loadingMsg){
        statusView.setText(loadingMsg);
    }
    @Override
    public void onQuestionsLoaded(List<DiagnoseItem> items){
        adapter.setItems(items);
    }
    final void startDiagnose() {
        XLLog.d(TAG,"startDiagnose");
        showDiagnosingState();
        startLoadingAnimation();
        // start empties the result list and begins the chain with the Wi-Fi check.
        presenter.start();
        diagnosing=true;
    }
    /**
     * Leaves the screen for good. Once presenter is set to null here, nothing may call it again;
     * stopCurrentDiagnose keeps it so a restart can reuse it.
     */
    final void stopDiagnose() {
        XLLog.d(TAG,"stopDiagnose");
        // Queued step outcomes are dropped first, so none of them opens a dialog while the
        // activity finishes.
        handler.removeCallbacksAndMessages(null);
        presenter.cancelRequests();
        presenter=null;
        diagnosing=false;
        finish();
    }
    /**
     * Stops the running checks but stays on screen: queued outcomes and pending requests are
     * cancelled, the failure icon replaces the spinner, and the restart button appears.
     */
    private void stopCurrentDiagnose() {
        XLLog.d(TAG,"stopCurrentDiagnose");
        handler.removeCallbacksAndMessages(null);
        presenter.cancelRequests();
        showStopped("");
        clearSavedQuestion();
        clearLoadingAnimation();
        loadingImage.setImageResource(R.drawable.diagnose_complete_fail_icon);
        diagnosing=false;
    }
    /**
     * Reached through message 1008. The stop button is hidden but the restart button is not shown.
     */
    private void showDiagnoseComplete() {
        loadingImage.setImageResource(R.drawable.diagnose_diagnose_complete_usable);
        diagnosingTipsView.setText("检测完成");
        stopButton.setVisibility(View.GONE);
        diagnosing=false;
    }
    private void showQuestion1(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion2(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion3(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion4(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion5(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion6(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion7(int questionCategory) {
        showQuestion(questionCategory);
    }
    private void showQuestion8(int questionCategory) {
        showQuestion(questionCategory);
    }
    void showQuestion() {
        showQuestion(currentCategory);
    }
    /**
     * Example: with (100004, 2) saved, showQuestion(100004) opens question 2, while
     * showQuestion(100005) clears the saved pair and opens question 0. A missing list or question
     * opens nothing. The buttons present on the question decide the dialog shape, and a question
     * with neither button also opens nothing.
     */
    private void showQuestion(int questionCategory) {
        currentCategory = questionCategory;
        int questionNum = 0;
        SharedPrefsDiagnoseQuestionItem savedQuestion = readSavedQuestion();
        if (questionCategory != savedQuestion.questionCategory) {
            clearSavedQuestion();
        } else {
            // A negative saved number, such as the -1 written by clearSavedQuestion, falls back to
            // question 0.
            if (savedQuestion.questionNumber >= 0) {
                questionNum = savedQuestion.questionNumber;
            }
        }
        List<DiagnoseQuestionItem> list = DiagnoseServerConfigManager.getInstance().getQuestionItems(questionCategory);
        if (list == null) {
            return;
        }
        DiagnoseQuestionItem showItem = DiagnoseServerConfigManager.getInstance().getQuestionItem(questionCategory,questionNum);
        if (showItem == null) {
            return;
        }
        // With both buttons, the left one gets the question's toast text, and the right one gets
        // the whole list, the current index and the category along with its restart flag.
        if (showItem.buttonItemLeft != null && showItem.buttonItemRight != null) {
            String contentText = showItem.questionContent;
            String leftButtonText = showItem.buttonItemLeft.buttonText;
            DialogInterface.OnClickListener leftButtonListener = new ShareDialogListener(this,showItem.toastMsg);
            String rightButtonText = showItem.buttonItemRight.buttonText;
            boolean isRestartDiagnose = showItem.buttonItemRight.isRestartDiagnose;
            DialogInterface.OnClickListener rightButtonListener = new NextQuestionDialogListener(this,
                    isRestartDiagnose, list, questionNum,questionCategory);
            showTwoButtonDialog(contentText, leftButtonText, rightButtonText,leftButtonListener, rightButtonListener);
        } else if (showItem.buttonItemLeft != null) {
            boolean isReset = showItem.buttonItemLeft.isRestartDiagnose;
            String buttonBottomText = showItem.buttonItemLeft.buttonText;
            DialogInterface.OnClickListener listenerLeft = new RetryDialogListener(this,isReset, showItem.toastMsg);
            String contentText = showItem.questionContent;
            showOneButtonDialog(contentText, buttonBottomText, listenerLeft);
        } else if (showItem.buttonItemRight != null) {
            boolean isRestartDiagnose = showItem.buttonItemRight.isRestartDiagnose;
            String buttonBottomText = showItem.buttonItemRight.buttonText;
            DialogInterface.OnClickListener listener = new ContinueDialogListener(this,isRestartDiagnose, showItem.toastMsg);
            String contentText = showItem.questionContent;
            showOneButtonDialog(contentText, buttonBottomText, listener);
        }
    }
    void showStopped(String msg) {
        showToast(msg);
        stopButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the questions of this run: saved progress is dropped and the restart button shows.
     */
    final void closeQuestion() {
        clearSavedQuestion();
        stopButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        // Clearing the flag lets Back leave without the stop dialog.
        diagnosing=false;
    }

    final void showAnswer(String answer) {
        // A null or empty answer shows no toast.
        if (!TextUtils.isEmpty(answer)) {
            showToast(answer);
        }
    }

    /**
     * The answer stays as the status line once its toast is gone.
     */
    final void saveAnswer(String answer) {
        // A null or empty answer leaves the current status text in place.
        if (!TextUtils.isEmpty(answer)) {
            statusView.setText(answer);
        }
    }

    private void showOneButtonDialog(String contentText, String buttonText,DialogInterface.OnClickListener buttonListener) {
        if(destroyed){
            return;
        }
        // The header switches to the failure image before the dialog opens; the dialog cannot be
        // cancelled, so only its button closes it.
        loadingImage.setImageResource(R.drawable.diagnose_complete_fail_icon);
        OneButtonDialog2 dialog = new OneButtonDialog2(this);
        dialog.setContentText(contentText);
        dialog.setBottomText(buttonText);
        dialog.setButtonClickListener(buttonListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showTwoButtonDialog(String contentText,String leftText, String rightText, DialogInterface.OnClickListener leftListener,DialogInterface.OnClickListener rightListener) {
        if(destroyed){
            return;
        }
        // The same failure image and non-cancelable behaviour as the one-button dialog apply here.
        loadingImage.setImageResource(R.drawable.diagnose_complete_fail_icon);
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent(contentText);
        dialog.setLeftButtonText(leftText);
        dialog.setLeftButtonListener(leftListener);
        dialog.setRightButtonText(rightText);
        dialog.setRightButtonListener(rightListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    private SharedPrefsDiagnoseQuestionItem readSavedQuestion() {
        SharedPreferences settings =TimeAlbumApplication.getInstance().getSharedPreferences("Diagnose_Question_Prefs", Context.MODE_PRIVATE);
        // Missing keys read as -1, the same values clearSavedQuestion writes, so "never saved" and
        // "cleared" read the same.
        int questionCategory = settings.getInt("Diagnose_QuestionCategory_Key", -1);
        int questionNum = settings.getInt("Diagnose_QuestionNum_Key", -1);
        SharedPrefsDiagnoseQuestionItem item = new SharedPrefsDiagnoseQuestionItem(questionCategory, questionNum);
        return item;
    }
    void saveQuestion(SharedPrefsDiagnoseQuestionItem item) {
        SharedPreferences settings =TimeAlbumApplication.getInstance().getSharedPreferences("Diagnose_Question_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Diagnose_QuestionCategory_Key", item.questionCategory);
        editor.putInt("Diagnose_QuestionNum_Key", item.questionNumber);
        // commit applies the change before returning, so the next readSavedQuestion sees the new
        // pair.
        editor.commit();
    }
    final void clearSavedQuestion() {
        SharedPreferences settings = TimeAlbumApplication.getInstance().getSharedPreferences("Diagnose_Question_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Writes -1 instead of removing the keys; readSavedQuestion returns the same pair either
        // way.
        editor.putInt("Diagnose_QuestionCategory_Key", -1);
        editor.putInt("Diagnose_QuestionNum_Key", -1);
        editor.commit();
    }

    /**
     * Static so that queued messages do not keep the activity alive.
     */
    public static class DiagnoseHandler extends Handler {
        // 最终对宿主的引用是弱引用
        private WeakReference<DiagnoseNewActivity> activityRef;

        public DiagnoseHandler(DiagnoseNewActivity activity) {
            activityRef = new WeakReference<DiagnoseNewActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DiagnoseNewActivity _activity = activityRef.get();
            // If the activity has been collected, every remaining message is dropped instead of
            // being handled.
            if (_activity != null) {
                // Every message stops the spinner before it is handled, including message 1008.
                _activity.clearLoadingAnimation();
                // msg.obj carries the question category
                switch (msg.what) {
                    case 1000:{
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion1(questionNum);
                    }
                        break;
                    case 1001:{
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion2(questionNum);
                    }
                        break;
                    case 1002:{
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion3(questionNum);
                    }
                        break;
                    case 1003:{
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion4(questionNum);
                    }
                        break;
                    case 1004:
                    {
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion6(questionNum);
                    }
                        break;
                    case 1005:
                    {
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion6(questionNum);
                    }
                        break;
                    case 1006:
                    {
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion7(questionNum);
                    }
                        break;
                    case 1007: {
                        int questionNum = (Integer) msg.obj;
                        _activity.showQuestion8(questionNum);
                    }
                        break;
                    // Message 1008 carries no obj; it only marks the run complete.
                    case 1008:{
                        _activity.showDiagnoseComplete();
                    }
                        break;
                }
            }else{
                removeCallbacksAndMessages(null);
            }
        }
    }
    /**
     * Holds the (category, question number) pair stored in the preferences file. As an inner
     * class, each instance needs an enclosing activity.
     */
    public class SharedPrefsDiagnoseQuestionItem extends EmptyHolder {
        public int questionCategory;
        public int questionNumber;
        public SharedPrefsDiagnoseQuestionItem() {
        }
        public SharedPrefsDiagnoseQuestionItem(int category, int num) {
            questionCategory = category;
            questionNumber = num;
        }
    }
}
