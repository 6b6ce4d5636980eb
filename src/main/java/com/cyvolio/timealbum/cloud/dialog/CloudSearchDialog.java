/*
 * Shows the cloud search screen as a dialog with a text field, a clear-text icon, a history list
 * and a clear-history link. The hosting code supplies the editor-action and item-click listeners
 * and pushes history in through setSearchList. The clear-history link empties the shared search
 * buffer held by CloudSearchActivity and redraws the list from it.
 */
package com.cyvolio.timealbum.cloud.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.page.CloudSearchActivity;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.ui.TABaseDialog;

public class CloudSearchDialog extends TABaseDialog {
    Activity mActivity;
    EditText et_search_content;
    private ImageView iv_clear_text;
    private ListView lv_search_list;
    private TextView tv_clear_history;
    private ArrayAdapter mAdapter;

    /**
     * The layout is set before initView because findViewById finds nothing until the content view
     * exists. Every public setter relies on the views found there.
     */
    public CloudSearchDialog(final Activity context) {
        super(context, R.style.BaseDialog);
        mActivity = context;
        setContentView(R.layout.activity_cloud_search);
        initView();
    }

    private void initView() {
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
        lv_search_list = (ListView) findViewById(R.id.lv_search_list);
        tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing so it does not stay open over the activity.
                KeyBoardUtils.closeKeybord(et_search_content, mActivity);
                CloudSearchDialog.this.dismiss();
            }
        });

        iv_clear_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search_content.setText("");
            }
        });

        tv_clear_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloudSearchActivity.SearchBuffer.getInstance().clear();
                // Rebuilding from the emptied buffer also hides the clear-history link, because
                // setSearchList hides it for an empty array.
                setSearchList(CloudSearchActivity.SearchBuffer.getInstance().getSearchHistoryArray());
            }
        });
    }

    public void setSearchText(String text) {
        et_search_content.setText(text);
    }

    public String getSearchText() {
        return et_search_content.getText().toString();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        et_search_content.setOnEditorActionListener(l);
    }

    public void setSearchList(String[] search) {
        // Builds a fresh adapter on every call instead of updating the old one, and the array must
        // be non-null because its length is read below. For example, three past queries give three
        // rows and make the clear link visible, while a zero-length array hides the link.
        mAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_cloud_textview, search);
        lv_search_list.setAdapter(mAdapter);
        if(search.length>0) tv_clear_history.setVisibility(View.VISIBLE);
        else tv_clear_history.setVisibility(View.GONE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        lv_search_list.setOnItemClickListener(l);
    }
}
