/*
 * Shows a titled menu of text rows, one for each string in the list given to the constructor, with
 * a 1dp divider after each row. Rows are built once in initViews, so later changes to the list do
 * not show up. A tap on a row goes through FileEditItemClickListener to itemCallback with the
 * row's text and the current extra object. While no callback is set, taps do nothing.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;

import java.util.List;

public class FileEditDialog extends BaseDialog {
    /**
     * Read at click time, so it may be set or changed after construction.
     */
    FileEditListener itemCallback;
    /**
     * Handed back unchanged with each selection; null is passed through as is.
     */
    Object extra;
    private List<String> items;
    private Activity activity;
    private TextView titleView;
    private String titleText;

    public FileEditDialog(Activity activity, List<String> items, String titleText) {
        super(activity, R.style.dc_bt_dialog);
        this.activity = activity;
        this.items = items;
        this.titleText = titleText;
        initViews();
    }

    public void setItemCallback(FileEditListener itemCallback) {
        this.itemCallback = itemCallback;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.file_edit_dialog, null);
        setContentView(rootView);

        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.file_editdlg_container);
        titleView = (TextView) rootView.findViewById(R.id.video_dlg_title);
        titleView.setText(titleText);
        // An empty list leaves only the title; rows with the same string cannot be told apart by
        // the callback, because it receives only the text.
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            TextView view = new TextView(activity);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(50.0F));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DimenUtil.dpToPx(23.0F);
            view.setLayoutParams(lp);
            view.setText(item);
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // Ids start at 1, so three items get ids 1, 2 and 3.
            view.setId(i + 1);
            view.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(view);
            // Each row gets its own listener, and every one of them is tied to this dialog.
            view.setOnClickListener(new FileEditItemClickListener(this));
            ImageView line = new ImageView(activity);
            line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(1.0F)));
            line.setBackgroundResource(R.color.mine_line_color);
            container.addView(line);
        }
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public static interface FileEditListener {
        abstract void onItemSelected(FileEditDialog dialog, String txt, Object extra);
    }
}
