/*
 * Device-name editor like RenameDeviceDialog, but with only a confirm button.
 * ExRightButtonListener runs that button's tag callback after the same empty and 30-byte checks.
 * On creation the soft keyboard is asked to stay hidden and focus goes to the content text.
 * FocusCursorListener shows the field's cursor only while the field has focus. ExNameLengthFilter
 * applies the same weight limit of 20 but rejects every change that goes over it.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameDeviceExDialog extends BaseDialog {
    Context context;
    private TextView headerView;
    private TextView contentView;
    public EditText nameEdit;

    TextView rightButton;
    private String pendingName;

    public RenameDeviceExDialog(Context context) {
        this(context, R.style.SimpleDialog);
    }

    public RenameDeviceExDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STATE_HIDDEN keeps the keyboard closed when the dialog opens; ADJUST_RESIZE resizes the
        // window once the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Asks for focus on the content text so the name field does not start focused, which keeps
        // its cursor hidden.
        contentView.requestFocus();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_upadate_devicenameex, null);

        headerView = (TextView) rootView.findViewById(R.id.dlg_title);
        contentView = (TextView) rootView.findViewById(R.id.dlg_showtext);
        nameEdit = (EditText) rootView.findViewById(R.id.dlg_device_name);
        rightButton = (TextView) rootView.findViewById(R.id.dlg_right_btn);

        rootView.setFocusable(true);

        nameEdit.setOnFocusChangeListener(new FocusCursorListener(this));//获取焦点时自动有光标

        InputFilter[] filters = {new ExNameLengthFilter(20)};

        nameEdit.setFilters(filters);
        setContentView(rootView);
    }

    public void setName(String name) {
        nameEdit.setText(name);
    }

    /**
     * Returns the field text as it stands, without the checks the confirm button makes.
     */
    public String getName() {
        return nameEdit.getText().toString();
    }

    public void setHeaderText(String header) {
        headerView.setText(header);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /**
     * The tag is read at click time, so a later call replaces the callback.
     */
    public void setRightButtonListener(DialogInterface.OnClickListener listener) {
        rightButton.setTag(listener);
        rightButton.setOnClickListener(new ExRightButtonListener(this));
    }

    private class ExNameLengthFilter implements InputFilter {

        int maxLength;

        public ExNameLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        String pattern = "[\\u4e00-\\u9fa5]"; // a Chinese character counts twice

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) { // 输入新字符时执行该方法
            // Keeps the text outside the replaced range; replacing the whole field leaves it
            // empty.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            if (kept.length() + countUnits(kept)
                    + source.toString().length() + countUnits(source.toString()) > maxLength) {
                // Unlike RenameDeviceDialog's filter, this also applies to setText, which filters
                // against an empty dest, so setName with a name weighing more than 20 leaves the
                // field empty.
                return "";
            }
            return source;
        }

        private int countUnits(String srcText) {
            String regex = pattern;
            // 创建 Pattern 对象
            Pattern r = Pattern.compile(regex);
            // 现在创建 matcher 对象
            Matcher m = r.matcher(srcText);
            int counter = 0;
            while (m.find()) {
                // Counts one per match, since the pattern has no groups and groupCount is 0.
                for (int i = 0; i <= m.groupCount(); i++) {
                    counter++;
                }
            }
            return counter;
        }
    }

}
