/*
 * A title bar that finds its child views after inflation and wires them: the clear button shows
 * only while the input has text, and the back and remote download buttons take listeners from the
 * host. The host also reads the input and progress bar through getters and sets the task count.
 * The child views are found only in onFinishInflate, so the setters and getters need the layout to
 * be inflated first.
 */
package com.cyvolio.sniffer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.sniffer.R;

/**
 * The sniffer's title bar, laid out by its layout's children: a back button, the address and
 * search input with its clear button, the remote download button with its task count, and the
 * page loading progress.
 */
public class SearchTitleBar extends LinearLayout {

    /**
     * Package-visible, unlike the other views, so code in this package can reach it.
     */
    EditText searchInput;
    private View deleteBtn;
    private View gobackBtn;
    private View remoteDownloadBtn;
    private TextView taskCountText;
    private ProgressBar progressBar;

    public SearchTitleBar(Context context) {
        super(context);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchInput = (EditText) findViewById(R.id.search_input);
        deleteBtn = findViewById(R.id.search_delete_btn);
        gobackBtn = findViewById(R.id.go_back_btn);
        remoteDownloadBtn = findViewById(R.id.remote_download_btn);
        taskCountText = (TextView) findViewById(R.id.remote_download_task_count);
        progressBar = (ProgressBar) findViewById(R.id.search_progress);
        // The button starts hidden; afterTextChanged shows it once text is typed and hides it
        // again whenever the input becomes empty.
        deleteBtn.setOnClickListener(new SearchDeleteListener(this));
        deleteBtn.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setGobackBtnClickListener(OnClickListener listener) {
        gobackBtn.setOnClickListener(listener);
    }

    public void setRemoteDownloadBtnClickListener(OnClickListener listener) {
        remoteDownloadBtn.setOnClickListener(listener);
    }

    /**
     * The number of remote tasks, shown on the remote download button; none shows no number.
     */
    public void setTaskCount(int count) {
        // Counts above 99 show 99+, so 150 gives 99+; a zero or negative count still sets the text
        // but hides it.
        taskCountText.setText(count > 99 ? "99+" : String.valueOf(count));
        taskCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public EditText getInputEdit() {
        return searchInput;
    }
}
