/*
 * Builds a two-button confirmation dialog from the dialog_confirm_dialog layout, with a title, a
 * content text and a checkbox that starts hidden. Button callbacks are stored as
 * DialogInterface.OnClickListener tags on the button views. ConfirmLeftListener and
 * ConfirmRightListener read the tag at click time and pass which 0. Until a callback is replaced,
 * both buttons only dismiss. Checkbox changes reach the checked field through CheckChangeListener,
 * and tapping the root layout dismisses only while setCanceledOnTouchOutside(true) has made it
 * clickable.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

public class ConfirmDialog extends BaseDialog {
    private LinearLayout container;
    private TextView contentView;
    TextView rightButton;
    TextView leftButton;
    CheckBox deleteCheckBox;
    protected LinearLayout rootLayout;
    /**
     * Null means key presses go straight to the default dialog handling.
     */
    private DialogInterface.OnClickListener keyListener = null;
    private Context context;
    private TextView titleView;
    /**
     * Follows the checkbox through CheckChangeListener; setChecked changes only this flag, not the
     * box on screen.
     */
    private boolean checked = false;


    public ConfirmDialog(Context context) {
        this(context, R.style.SimpleDialog);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }


    public ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    /**
     * Null falls back to the tips string resource; an empty string, as set in initViews, leaves
     * the title blank but still visible.
     */
    public void setTitleText(String title) {
        if (title != null)
            titleView.setText(title);
        else
            titleView.setText(R.string.tips);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleTextSize(long size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * Null is ignored and the previous text stays; the other setters here that test for null
     * behave the same way.
     */
    public void setContent(String content) {
        if (content != null)
            contentView.setText(content);

    }

    /**
     * The value is extra spacing added in pixels, with the line-height multiplier left at 1.
     */
    public void setContentLineSpacing(int lineSpacing) {
        contentView.setLineSpacing(lineSpacing, 1.0f);
    }

    public void setContent(SpannableString content) {
        if (content != null)
            contentView.setText(content);

    }


    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setContentTextSize(long size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Behaves exactly like setContent(SpannableString).
     */
    public void setContent2(SpannableString content) {
        if (content != null)
            contentView.setText(content);

    }

    public void setLeftButtonText(String label) {
        if (label != null)
            leftButton.setText(label);

    }

    public void setRightButtonText(String label) {
        if (label != null)
            rightButton.setText(label);

    }

    public void setRightButtonBackground(Drawable backgroud) {
        if (backgroud != null)
            rightButton.setBackgroundDrawable(backgroud);

    }

    public void setRightButtonBackgroundResource(int drawableId) {
        rightButton.setBackgroundResource(drawableId);

    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * The listener lives in the button's tag so ConfirmLeftListener can find it at click time; a
     * later call replaces it.
     */
    public void setLeftButtonListener(OnClickListener listener) {
        leftButton.setTag(listener);
        leftButton.setOnClickListener(new ConfirmLeftListener(this));

    }

    /**
     * Closes the dialog, then runs the listener.
     */
    public void setLeftButtonListener(OnButtonClickListener listener) {
        setLeftButtonListener(new ButtonDismissListener(listener));
    }

    public void setRightButtonListener(OnButtonClickListener listener) {
        // Wraps the callback the same way the left-button overload does.
        setRightButtonListener(new ButtonDismissListener(listener));
    }

    /**
     * Called with the key code as its which argument on every key-down, before the default
     * handling.
     */
    public void setKeyListener(OnClickListener listener) {
        this.keyListener = listener;

    }

    public void setRightButtonListener(OnClickListener listener) {
        rightButton.setTag(listener);
        rightButton.setOnClickListener(new ConfirmRightListener(this));

    }

    public void setRootBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setRootBackground(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_confirm_dialog, null);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.dlg_root);
        container = (LinearLayout) rootView.findViewById(R.id.dlg_container);
        // A clickable container takes taps on itself, so they do not fall through to a clickable
        // view behind it, such as rootLayout when touch-outside cancel is on.
        container.setClickable(true);
        titleView = (TextView) rootView.findViewById(R.id.dlg_title);
        contentView = (TextView) rootView.findViewById(R.id.dlg_content);
        leftButton = (TextView) rootView.findViewById(R.id.dlg_left_btn);
        rightButton = (TextView) rootView.findViewById(R.id.dlg_right_btn);
        deleteCheckBox = (CheckBox) rootView.findViewById(R.id.dlg_delete_file);

        // The box is unchecked before the listener is attached, so this does not trigger
        // CheckChangeListener and it matches checked starting as false.
        deleteCheckBox.setVisibility(View.GONE);
        deleteCheckBox.setChecked(false);
        deleteCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));


        // default listeners
        ConfirmDismissListener listener = new ConfirmDismissListener(this);
        // One shared listener that only dismisses; later setLeftButtonListener or
        // setRightButtonListener calls replace it for each button.
        setLeftButtonListener(listener);
        setRightButtonListener(listener);

        this.setContentView(rootView);
        // Goes through the override below, so rootLayout must already be looked up at this point.
        this.setCanceledOnTouchOutside(false);

        // default values
        setTitleVisibility(View.VISIBLE);
        // An empty string, not null, so the tips fallback is not used.
        setTitleText("");
        setTitleTextSize(15);
        setContentTextSize(14);
        setContentColor(Color.parseColor("#999999"));
        setRightButtonTextColor(Color.parseColor("#387aff"));


        rootLayout.setOnClickListener(new ConfirmCancelListener(this));
        // setOnClickListener makes a view clickable, so this restores the state that
        // setCanceledOnTouchOutside(false) chose above.
        rootLayout.setClickable(false);
    }


    public TextView getLeftButton() {
        return leftButton;
    }

    public CheckBox getDeleteCheckBox() {
        return deleteCheckBox;
    }


    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }


    /**
     * The key listener is notified and the event still reaches the default handling, such as
     * cancelling on the back key, because the super result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            keyListener.onClick(this, keyCode);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps rootLayout clickable exactly when outside touches should cancel, so
     * ConfirmCancelListener dismisses on a root tap only in that case.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        rootLayout.setClickable(cancel);
    }


    public boolean isChecked() {
        return checked;
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }


    /**
     * Hiding uses GONE, so the box takes no space in the layout.
     */
    public void setDeleteCheckVisible(boolean visible) {
        if (visible) {
            deleteCheckBox.setVisibility(View.VISIBLE);
        } else {
            deleteCheckBox.setVisibility(View.GONE);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Callback with no arguments, used by the overloads that wrap it in ButtonDismissListener.
     */
    public interface OnButtonClickListener {
        void onClick();
    }
}
