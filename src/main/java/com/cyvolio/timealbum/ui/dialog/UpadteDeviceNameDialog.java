/*
 * Shows a dialog for renaming a device, with a title, a message, a name field, a clear icon and
 * two buttons. The constructor builds every view, so the setters can fill them in before the
 * dialog is shown. An input filter caps the field at 20 weight units, where a common CJK character
 * weighs two and any other character weighs one. The right button rejects an empty name or one
 * over 30 bytes before it calls the caller's listener; the left button calls its listener without
 * any check.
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

public class UpadteDeviceNameDialog extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvShowText;
    public EditText mEtDeviceName;
    TextView mLeftBtn;
    TextView mRightBtn;
    Context mContext;
    private String mOldDeviceName;

    public UpadteDeviceNameDialog(Context context) {
        this(context, R.style.SimpleDialog);
    }

    public UpadteDeviceNameDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The views are built here rather than in onCreate, so calls such as setOldDeviceName work
        // on a dialog that has not been shown yet.
        initUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // selectAll replaces the caret set just before it, so the whole name ends up selected.
        // onCreate runs on the first show, after the setters, so typing replaces the preset name.
        mEtDeviceName.setSelection(mEtDeviceName.getText().length());
        mEtDeviceName.selectAll();
    }

    private void initUI() {
        View contentV = LayoutInflater.from(mContext).inflate(R.layout.dlg_upadate_devicename, null);
        mTvTitle = (TextView) contentV.findViewById(R.id.dlg_title);
        mTvShowText = (TextView) contentV.findViewById(R.id.dlg_showtext);
        mEtDeviceName = (EditText) contentV.findViewById(R.id.dlg_device_name);
        mLeftBtn = (TextView) contentV.findViewById(R.id.dlg_left_btn);
        mRightBtn = (TextView) contentV.findViewById(R.id.dlg_right_btn);
        
        contentV.setFocusable(true);

        // 处理清除
        contentV.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtDeviceName.setText("");
            }
        });

        // 限制输入长度
        InputFilter[] filters = new InputFilter[] { new NameLengthFilter(20) };
        // This allows at most 20 weight units: for example 20 Latin letters, 10 Chinese
        // characters, or 6 Chinese characters plus 8 letters.
        mEtDeviceName.setFilters(filters);
        setContentView(contentV);
    }

    public void setOldDeviceName(String name) {
        mEtDeviceName.setText(name);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setShowText(String title) {
        mTvShowText.setText(title);
    }

    public void setLeftBtnText(String text) {
        mLeftBtn.setText(text);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    public void setLeftBtnListener(OnClickListener listener) {
        // The listener is stored in the button's tag and read back on each click; the dialog and 0
        // are passed as its arguments.
        mLeftBtn.setTag(listener);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnClickListener) mLeftBtn.getTag()).onClick(UpadteDeviceNameDialog.this, 0);
            }
        });
    }

    public void setRightBtnListener(OnClickListener listener) {
        mRightBtn.setTag(listener);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBytes uses the platform default charset, which on Android is UTF-8. There
                // each of these Chinese characters takes three bytes, so ten of them come to
                // exactly 30 and pass, while eleven come to 33 and show the second toast.
                if(TextUtils.isEmpty(mEtDeviceName.getText())){
                    Toast.makeText(mContext, "设备名称不能为空", Toast.LENGTH_SHORT).show();
                }else if (mEtDeviceName.getText().toString().getBytes().length > 30) {
                    Toast.makeText(mContext, "名称最多支持10个中文字符！", Toast.LENGTH_SHORT).show();
                }else{
                    ((OnClickListener) mRightBtn.getTag()).onClick(UpadteDeviceNameDialog.this, 0);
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
            // The text that stays is dest with the range dstart..dend cut out. For example,
            // replacing "b" in "abc" leaves "ac".
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int destCount = kept.length() + getChineseCount(kept);
            // The whole source is weighed, not just the range start..end.
            int sourceCount = source.toString().length() + getChineseCount(source.toString());
            // An insertion that is too long is dropped in full, not cut short. When the field is
            // empty, any insertion is accepted whatever its weight, so a name set on an empty
            // field can go past 20 units.
            if ((destCount + sourceCount) > MAX_EN && !dest.toString().isEmpty()) {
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
                // The pattern has no capturing groups, so groupCount() is 0 and this loop adds
                // exactly one for each match.
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
    }

}
