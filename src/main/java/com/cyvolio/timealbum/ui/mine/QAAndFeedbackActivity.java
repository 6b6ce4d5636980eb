/*
 * Lists the help questions from a string array, each row with the same icon, and hands row clicks,
 * the feedback button and the back button to listeners. qaPageArray holds the page URLs and
 * itemList holds the rows, both filled in onCreate. reportItemClick, viewToWebBoardpage and
 * openMoreHelp are the hooks those listeners call back into; the last two open a WebViewActivity.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助与反馈: the common questions, each opening its help page, a last row for the customer
 * service page, and the feedback button.
 */
public class QAAndFeedbackActivity extends TABaseActivity {

    /**
     * One event per row position, eight in all; reportItemClick ignores positions outside this
     * array.
     */
    private static final StatHelperConst[] ITEM_EVENTS = {StatHelperConst.help_page_0, StatHelperConst.help_page_1,
            StatHelperConst.help_page_2, StatHelperConst.help_page_3, StatHelperConst.help_page_4,
            StatHelperConst.help_page_5, StatHelperConst.help_page_6, StatHelperConst.help_page_7};

    /**
     * The page of each question row, by position.
     */
    String[] qaPageArray;

    /**
     * Filled in onCreate from the title array, in array order, so row position matches the title's
     * index.
     */
    List<StatusMessage> itemList = new ArrayList<StatusMessage>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, QAAndFeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_feedback_mine);
        ((TextView) findViewById(R.id.titleText)).setText(R.string.qa_feedback_title);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Taken as-is from UrlConfig.qaPageUrls; row i maps to page i only as long as this array
        // and the title array stay in the same order.
        qaPageArray = UrlConfig.qaPageUrls;
        for (String title : getResources().getStringArray(R.array.qa_item_titles)) {
            itemList.add(new StatusMessage(R.drawable.qa_item_icon_mine, title));
        }
        ListView listView = (ListView) findViewById(R.id.lv_qa_list);
        listView.setAdapter(new HelperListAdapter(itemList, this));
        listView.setOnItemClickListener(new QAItemClickListener(this));
        findViewById(R.id.btn_feedback).setOnClickListener(new FeedbackClickListener(this));
    }

    /**
     * The bounds check lets extra rows, such as the customer service row, be clicked without
     * sending an event.
     */
    void reportItemClick(int index) {
        if (index >= 0 && index < ITEM_EVENTS.length) {
            ITEM_EVENTS[index].onEvent();
        }
    }

    void viewToWebBoardpage(String url, String title) {
        WebViewActivity.start(this, url, title, true);
    }

    void openMoreHelp() {
        // Uses the last row's text as the page title, so the title array must not be empty.
        WebViewActivity.start(this, UrlConfig.moreHelpUrl, itemList.get(itemList.size() - 1).message, true);
    }
}
