/*
 * Builds a dialog that shows the clipboard URL list with a title, a message and two buttons, and
 * exposes the URLs left ticked. initViews inflates the layout, applies default styling and wires
 * the adapter to a ListStateListener, so unticking every row disables the right button and ticking
 * one enables it again. Each button's callback is stored in that button's tag and read back by
 * LeftClickListener or RightClickListener. A button does nothing on click until its listener
 * setter has been called.
 */
package com.cyvolio.timealbum.ui.dialog.clipboard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

import java.util.List;

public class ClipboardUrlDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    /**
     * Package-visible so the click listener classes can read the callback kept in each button's
     * tag.
     */
    TextView leftButton;
    TextView rightButton;
    private LinearLayout listContainer;
    private ListView urlList;
    private Context context;
    private ClipboardUrlAdapter adapter;

    public ClipboardUrlDialog(Context context) {
        this(context, R.style.SimpleDialog);
    }

    public ClipboardUrlDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_clipboard_url, null);
        titleView = ButterKnife.findById(dialogContent, R.id.dlg_title);
        contentView = ButterKnife.findById(dialogContent, R.id.dlg_content);
        leftButton = ButterKnife.findById(dialogContent, R.id.dlg_left_btn);
        rightButton = ButterKnife.findById(dialogContent, R.id.dlg_right_btn);
        listContainer = ButterKnife.findById(dialogContent, R.id.fragment_container);
        urlList = ButterKnife.findById(dialogContent, R.id.url_list);
        setContentView(dialogContent);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        setTitleVisibility(View.VISIBLE);
        setTitle("温馨提示");
        setTitleTextSize(15);
        setContentTextSize(14);
        setContentTextColor(Color.parseColor("#999999"));
        setRightButtonTextColor(Color.parseColor("#387aff"));
        // The adapter takes its snapshot of clipboard URLs at this point, when the dialog is
        // constructed.
        adapter = new ClipboardUrlAdapter(getContext());
        urlList.setAdapter(adapter);
        // No notification fires here, so the right button keeps its initial state until the first
        // toggle; all rows start ticked, so that state matches.
        adapter.setListener(new ListStateListener(this));
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setContentTextSize(float size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setLeftButtonText(String label) {
        leftButton.setText(label);
    }

    public void setLeftButtonListener(final DialogInterface.OnClickListener listener) {
        // The callback travels through the view tag; LeftClickListener casts it back and calls it
        // with this dialog and 0.
        leftButton.setTag(listener);
        leftButton.setOnClickListener(new LeftClickListener(this));
    }

    public void setRightButtonText(String label) {
        rightButton.setText(label);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonListener(final DialogInterface.OnClickListener listener) {
        rightButton.setTag(listener);
        rightButton.setOnClickListener(new RightClickListener(this));
    }

    /**
     * Also swaps the text colour to common_text_color or gray, replacing the colour set in
     * initViews after the first selection change.
     */
    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        if (enabled) {
            rightButton.setTextColor(getContext().getResources().getColor(R.color.common_text_color));
        } else {
            rightButton.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
    }

    public List<String> getSelectedUrls() {
        return adapter.getSelectedUrls();
    }

    /**
     * Shrinks the container only for one or two URLs. The new height is the current height times
     * size divided by 3 in integer math, plus 30: height 300 with size 2 gives 600 / 3 = 200, then
     * 230. Size 0 gives 30. Each call scales the current height again, so repeated calls keep
     * shrinking it.
     */
    public void adjustListHeight(int size) {
        int max = 2;
        if (size <= max) {
            ViewGroup.LayoutParams params = listContainer.getLayoutParams();
            params.height = (int) Math.ceil(params.height * size / 3) + 30;
            listContainer.setLayoutParams(params);
        }
    }

}
