/*
 * Shows a one-button variant of the device-rename dialog that also exposes the typed name through
 * getDeviceName. When the dialog opens, the soft keyboard stays hidden and focus is asked for the
 * message view. The name field shows its cursor only while it has focus. The same 20-unit weighted
 * filter applies here, but with no exception for an empty field. The button checks the name for
 * emptiness and a 30-byte limit before it calls the listener.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpadteDeviceNameDialogEx extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvShowText;
    public EditText mEtDeviceName;
    TextView mRightBtn;
    Context mContext;
    private String mOldDeviceName;

    public UpadteDeviceNameDialogEx(Context context) {
        this(context, R.style.SimpleDialog);
    }

    public UpadteDeviceNameDialogEx(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus is asked for the message view, so the name field does not hold it on open. This
        // only works if the layout lets that view take focus.
        mTvShowText.requestFocus();
    }

    private void initUI() {
        View contentV = LayoutInflater.from(mContext).inflate(R.layout.dlg_upadate_devicenameex, null);
        mTvTitle = (TextView) contentV.findViewById(R.id.dlg_title);
        mTvShowText = (TextView) contentV.findViewById(R.id.dlg_showtext);
        mEtDeviceName = (EditText) contentV.findViewById(R.id.dlg_device_name);
        mRightBtn = (TextView) contentV.findViewById(R.id.dlg_right_btn);
        
        contentV.setFocusable(true);
        
        // The cursor follows focus, so the field shows no blinking caret while the user has not
        // tapped into it.
        mEtDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mEtDeviceName.setCursorVisible(true);
                }else{
                    mEtDeviceName.setCursorVisible(false);
                }
            }
        });

        // 限制输入长度
        InputFilter[] filters = new InputFilter[] { new NameLengthFilter(20) };
        mEtDeviceName.setFilters(filters);
        setContentView(contentV);
    }

    public void setOldDeviceName(String name) {
        mEtDeviceName.setText(name);
    }
    
    public String getDeviceName(){
        // This returns the field's text as it is. The checks in the button handler are not applied
        // here.
        return mEtDeviceName.getText().toString();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setShowText(String title) {
        mTvShowText.setText(title);
    }

    public void setRightBtnListener(OnClickListener listener) {
        mRightBtn.setTag(listener);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With UTF-8 as Android's default charset, ten of these Chinese characters come to
                // 30 bytes and pass, while a mixed name such as 9 Chinese characters plus 4
                // letters comes to 31 bytes and is refused.
                if(TextUtils.isEmpty(mEtDeviceName.getText())){
                    Toast.makeText(mContext, "设备名称不能为空", Toast.LENGTH_SHORT).show();
                }else if (mEtDeviceName.getText().toString().getBytes().length > 30) {
                    Toast.makeText(mContext, "名称最多支持10个中文字符！", Toast.LENGTH_SHORT).show();
                }else{
                    ((OnClickListener) mRightBtn.getTag()).onClick(UpadteDeviceNameDialogEx.this, 0);
                }
                
            }
        });
    }

    /**
     * 限制输入长度
     */
    private class NameLengthFilter implements InputFilter {

        int MAX_EN; // 最大英文字符长度 一个汉字算两个字母
        String regEx = "[\\u4e00-\\u9fa5]"; // unicode编码，判断是否为汉字

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text that stays is dest with dstart..dend removed, so a replacement is weighed
            // against what remains and not against the old text.
            String kept = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            int destCount = kept.length() + getChineseCount(kept);
            int sourceCount = source.toString().length() + getChineseCount(source.toString());
            // There is no exception for an empty field here. Calling setOldDeviceName with 11
            // Chinese characters on an empty field weighs 22, which is over 20, so the whole name
            // is dropped and the field stays empty.
            if ((destCount + sourceCount) > MAX_EN ) {
                return "";
            } else {
                return source;
            }
        }

        /**
         * 获取字符串中中文字符的数量
         */
        private int getChineseCount(String str) {
            int count = 0;

            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                // With no capturing groups, groupCount() is 0, so each match adds exactly one.
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
    }

}
