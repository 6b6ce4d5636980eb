/*
 * Feedback form with one required text field and optional QQ and phone contacts. The commit button
 * is enabled only while the feedback text is non-empty. On commit, length limits are checked
 * first. The keyboard is then hidden and a FeedbackInfo record is built from the inputs, the
 * logged-in user and build details. That record is handed to a stat event, the fields are cleared
 * and a thank-you dialog is shown. While typing, the feedback text is capped by
 * ChineseLengthFilter, which weighs Chinese characters double.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MineFeedbackActivity extends TABaseActivity implements TextWatcher, View.OnClickListener {

    private Button leftButton;

    private Button rightButton;

    private EditText feedbackEdit;

    private EditText contactEdit;
    private EditText contactPhoneEdit;

    /**
     * Replaced by a new dialog on every successful commit.
     */
    OneButtonDialog2 dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_feedback_activity);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.mine_feedback);

        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setBackgroundDrawable(null);
        // Button starts disabled with the disabled colour; afterTextChanged keeps enabled state
        // and colour in step.
        rightButton.setTextColor(getResources().getColor(R.color.edit_btn_disable));
        rightButton.setText(R.string.commit);
        rightButton.setOnClickListener(this);
        rightButton.setEnabled(false);

        feedbackEdit = (EditText) findViewById(R.id.feedback_info);
        // Only the feedback field is watched, so the contact fields never affect the commit
        // button.
        feedbackEdit.addTextChangedListener(this);
        // 150 weighted units: 75 Chinese characters, 150 other characters, or a mix such as 50
        // Chinese plus 50 others.
        InputFilter[] filters = { new ChineseLengthFilter(150) };
        feedbackEdit.setFilters(filters);

        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        contactPhoneEdit = (EditText) findViewById(R.id.feedback_contact_phone);

    }

    public static void start(Context context) {
        Intent i = new Intent(context, MineFeedbackActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            onBackPressed();
        } else if (view == rightButton) {
            String feedbackContent = feedbackEdit.getText().toString();
            String contactContent = contactEdit.getText().toString();
            String contactPhoneContent = contactPhoneEdit.getText().toString();
            // Counts bytes in the default charset, which is UTF-8 on Android, so each Chinese
            // character counts 3; the 75 Chinese characters the filter allows make 225 bytes.
            if (feedbackContent.getBytes().length > 500) {
                showToast("建议内容不能超过500个字符！");
                return;
            } else if (contactContent.length() > 15) {
                showToast("联系QQ内容不能超过15个字符");
                return;
            } else if (contactPhoneContent.length() > 11) {
                showToast("联系电话内容不能超过11个字符！");
                return;
            }

            // Hides the keyboard before the dialog appears over the form.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0);

            FeedbackInfo info = buildFeedbackInfo(feedbackContent, contactContent, contactPhoneContent);

            // The built record goes only to the stat event; nothing else in this class sends it.
            reportFeedbackStat(info);

            // Clearing the feedback text triggers afterTextChanged, which disables the commit
            // button again.
            feedbackEdit.setText("");
            contactEdit.setText("");
            contactPhoneEdit.setText("");

            // 提示用户感谢反馈
            dialog = new OneButtonDialog2(this);
            dialog.setContentText("谢谢您的反馈");
            dialog.setButtonClickListener(new FeedbackDialogClickListener(this));
            dialog.show();
        }
    }

    private void reportFeedbackStat(FeedbackInfo info) {
        StatEvents.feedbackEvent(info).onEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFeedbackActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFeedbackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only an exactly empty string disables the button; whitespace-only text enables it.
        String info = feedbackEdit.getText().toString();

        if (info.equals("")) {
            rightButton.setEnabled(false);
            rightButton.setTextColor(getResources().getColor(R.color.edit_btn_disable));
        } else {
            rightButton.setEnabled(true);
            rightButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Null or empty inputs become "", so every text field of the record is non-null.
     */
    private FeedbackInfo buildFeedbackInfo(String feedbackContent, String contactContent, String contactPhoneContent) {
        FeedbackInfo info = new FeedbackInfo();
        // The current time is passed in whole seconds.
        info.time = TimeUtil.getDateAndTime(System.currentTimeMillis() / 1000);
        info.userName = LoginHelper.getInstance().getUserInfo().getUserName();
        info.userId = LoginHelper.getInstance().getUserInfo().getUserId();
        info.feedbackMsg = TextUtils.isEmpty(feedbackContent) ? "" : feedbackContent;
        info.contactQQ = TextUtils.isEmpty(contactContent) ? "" : contactContent;
        info.contactPhone = TextUtils.isEmpty(contactPhoneContent) ? "" : contactPhoneContent;
        info.appVersion = TimeAlbumApplication.versionName;
        info.phoneModel = android.os.Build.MODEL;
        info.androidVersion = android.os.Build.VERSION.RELEASE;
        return info;
    }

    public class FeedbackInfo extends EmptyHolder {
        @Expose
        public String time;
        @Expose
        public String userName;
        @Expose
        public String userId;
        @Expose
        public String feedbackMsg;
        @Expose
        public String contactQQ;
        @Expose
        public String contactPhone;
        @Expose
        public String appVersion;
        @Expose
        public String phoneModel;
        @Expose
        public String androidVersion;
    }

    /** 根据中英文的方式来过滤输入长度 */
    private class ChineseLengthFilter implements InputFilter {
        /** Regular expression pattern to match Chinese characters. */
        String chinesePattern = "[\\u4e00-\\u9fa5]";
        /** Max length. */
        int   maxLength;

        /**
         * constructor
         * 
         * @param maxLength
         *            maximum length of the input field, each Chinese
         *            character counting twice
         */
        public ChineseLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Weighs the current text outside the replaced span plus the whole insertion. When the
            // sum is over
            // maxLength, the insertion is dropped entirely rather than truncated. With 70 Chinese
            // characters present (weight 140), typing "abc" gives 143 and is kept. Pasting six
            // Chinese characters gives 152 and is rejected.
            String kept = dest.subSequence(0, dstart).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // A deletion passes an empty source, and "" is returned either way, so deletions are
            // never blocked even when the existing text is over the limit.
            return ((kept.length() + countChineseChars(kept))
                    + (source.toString().length() + countChineseChars(source.toString())) > maxLength ? ""
                    : source);
        }

        /**
         * Counts the characters in the range U+4E00 to U+9FA5; for example, "ab中文" gives 2.
         */
        private int countChineseChars(String input) {
            Pattern pattern = Pattern.compile(chinesePattern);
            Matcher matcher = pattern.matcher(input);
            int count = 0;
            int end = 0, start = 0;
            while (matcher.find()) {
                start = 0;
                // The pattern has no capture groups, so groupCount() is 0 and the inner loop adds
                // exactly 1 per match.
                end = matcher.groupCount();
                while (start <= end) {
                    count++;
                    start++;
                }
            }
            return count;
        }
    }

}
