/*
 * One-button dialog with a title, body text and a bottom button. initView inflates the layout and
 * installs OneButtonDismissClickListener as the default action; either setButtonClickListener
 * overload replaces it, the first by storing a DialogInterface listener in the button's tag, read
 * back by OneButtonClickListener on each click, the second by wrapping a no-argument callback into
 * such a listener. Null texts are skipped, and a null title shows the tips string resource.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

public class OneButtonDialog2 extends BaseDialog {

	private Context context;
	private TextView titleView;
	private TextView contentView;
	private TextView bottomTextView;
	private View bottomButton;
	private DialogInterface.OnClickListener clickListener = null;

	public OneButtonDialog2(Context context) {
		super(context, R.style.SimpleDialog);
		this.context = context;
		initView();
	}

	public void setTitleText(String title) {
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.tips);
		}

	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setContentText(String content) {
		if (content != null) {
			contentView.setText(content);
		}
	}

	public void setBottomText(String text) {
		if (text != null) {
			bottomTextView.setText(text);
		}
	}

	/**
	 * A null listener keeps the current action.
	 */
	public void setButtonClickListener(DialogInterface.OnClickListener listener) {
		if (listener != null) {
			this.clickListener = listener;
			bottomButton.setTag(this.clickListener);
			bottomButton.setOnClickListener(new OneButtonClickListener(this));
		}
	}
	
	/**
	 * The dialog closes, then the listener runs.
	 */
	public void setButtonClickListener(final OneButtonDialog2ClickListener listener) {
		// The wrapper is never null, so this overload always replaces the button's current action.
		setButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.ButtonClickListener();
			}
		});
	}

	/**
	 * No-argument callback used by the overload above.
	 */
	public interface OneButtonDialog2ClickListener {
		void ButtonClickListener();
	}

	public void setContentGravity(int gravity){
		contentView.setGravity(gravity);
	}

	private void initView() {
		LayoutInflater layout = LayoutInflater.from(context);
		View dialogView = layout.inflate(R.layout.one_button_dialog,
				null);
		contentView = (TextView) dialogView.findViewById(R.id.dlg_content);
		titleView = (TextView) dialogView.findViewById(R.id.dlg_title);
		setCanceledOnTouchOutside(false);
		bottomButton = dialogView.findViewById(R.id.dlg_bottom_btn);
		bottomTextView = (TextView) dialogView.findViewById(R.id.dlg_bottom_text);
		// 显示底部操作按钮
		bottomTextView.setVisibility(View.VISIBLE);
		bottomButton.setVisibility(View.VISIBLE);
		// clickListener is always null here because initView runs from the constructor, so the
		// dismiss action is always installed first.
		if (clickListener == null) {
			setButtonClickListener(new OneButtonDismissClickListener(this));
		}
		this.setContentView(dialogView);
	}

}
