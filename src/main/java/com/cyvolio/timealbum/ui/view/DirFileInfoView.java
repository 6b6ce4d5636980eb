/*
 * Builds a white, padded vertical panel of four text lines and a centred button in its
 * constructor; setData fills the lines from one file through format string resources. The button
 * does nothing until a listener is set with setOnKnowBtnClickListener.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.TimeUtil;

/**
 * The details of a file on the box: name, folder, size and date, with a button that closes them.
 */
public class DirFileInfoView extends LinearLayout {

	private final TextView nameText;
	private final TextView pathText;
	private final TextView sizeText;
	private final TextView timeText;
	private final Button knowButton;

	public DirFileInfoView(Context context) {
		this(context, null);
	}

	public DirFileInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 16dp of padding on every side, in pixels for this screen.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// addLine appends in call order, so these four calls fix the order of the lines on screen,
		// above the button added last.
		nameText = addLine();
		pathText = addLine();
		sizeText = addLine();
		timeText = addLine();
		knowButton = new Button(context);
		knowButton.setText(R.string.i_know);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(knowButton, lp);
	}

	private TextView addLine() {
		TextView text = new TextView(getContext());
		text.setTextColor(0xFF333333);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return text;
	}

	public void setOnKnowBtnClickListener(OnClickListener listener) {
		knowButton.setOnClickListener(listener);
	}

	public void setData(XLFileBase file) {
		// Each line is its format resource with one value filled in; file must not be null.
		nameText.setText(getContext().getString(R.string.dir_file_info_name, file.getFileName()));
		pathText.setText(getContext().getString(R.string.dir_file_info_path, FileUtil.getParentPath(file.getPath())));
		sizeText.setText(getContext().getString(R.string.dir_file_info_size, FileSizeFormatter.formatSize(file.getMediaId())));
		timeText.setText(getContext().getString(R.string.dir_file_info_time, TimeUtil.getDateAndTime(file.getAttributes())));
	}
}
