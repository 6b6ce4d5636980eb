/*
 * Full-screen search dialog whose cancel, clear-text and clear-history buttons are wired to
 * separate listener classes in this package. Those listeners reach back into the dialog through
 * package-private fields. Owners supply the search action and the result-click handling. They feed
 * history words through setHistoryItems, which the clear-history listener also calls after wiping
 * the history.
 */
package com.cyvolio.timealbum.cloud.a;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TADialog;

/**
 * 搜索对话框（全屏）
 */
public class CloudSearchDialog extends TADialog {
    /**
     * Package-private so ClearTextListener and CloudSearchCancelListener can reach the input field
     * directly.
     */
    EditText searchInput;
    private ImageView clearButton;
    private ListView resultList;
    private TextView clearHistoryButton;
    private ArrayAdapter adapter;
    Activity ownerActivity;

    public CloudSearchDialog(Activity ownerActivity) {
        super(ownerActivity, R.style.BaseDialog);
        this.ownerActivity = ownerActivity;
        setContentView(R.layout.activity_cloud_search);
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_clear_text);
        resultList = (ListView) findViewById(R.id.lv_search_list);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        findViewById(R.id.tv_cancel).setOnClickListener(new CloudSearchCancelListener(this));
        clearButton.setOnClickListener(new ClearTextListener(this));
        clearHistoryButton.setOnClickListener(new ClearHistoryListener(this));
    }

    public void setKeyword(String keyword) {
        searchInput.setText(keyword);
    }

    public String getKeyword() {
        return searchInput.getText().toString();
    }

    public void setOnSearchListener(TextView.OnEditorActionListener listener) {
        searchInput.setOnEditorActionListener(listener);
    }

    /**
     * Builds a fresh adapter on every call rather than updating the old one. words must be
     * non-null; an empty array hides the clear-history button and any entries show it.
     */
    public void setHistoryItems(String[] words) {
        adapter = new ArrayAdapter(getContext(), R.layout.item_cloud_textview, words);
        resultList.setAdapter(adapter);
        if (words.length > 0) {
            clearHistoryButton.setVisibility(View.VISIBLE);
        } else {
            clearHistoryButton.setVisibility(View.GONE);
        }
    }

    public void setOnResultClickListener(AdapterView.OnItemClickListener listener) {
        resultList.setOnItemClickListener(listener);
    }
}
