/*
 * Lets the user pick which keyword toggles the sniffer includes, stored as a string set in
 * SnifferPreferences. setupViews walks the layout to find every toggle and checks each one against
 * the stored set. A missing or empty set counts as all selected and is saved back at once. Each
 * later toggle change updates the same set and saves it, but the last selected keyword cannot be
 * turned off.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.sniffer.SnifferPreferences;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.ToggleButtonView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MineSearchSettingActivity extends TABaseActivity implements ToggleButtonView.OnCheckedChangeListener {

    /**
     * Holds the text of each checked toggle; it is the set read from SnifferPreferences, or a new
     * one, and is saved back after each change.
     */
    private Set<String> selectedKeywords;
    private List<ToggleButtonView> toggleViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_search_setting);
        setupViews();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.mine_search_manager);
        findViewById(R.id.left_btn).setOnClickListener(new CloseClickListener(this));

        selectedKeywords = SnifferPreferences.getInstance(this).getIncludeFormats();
        if (selectedKeywords == null) {
            selectedKeywords = new HashSet<>();
        }

        toggleViews = new ArrayList<ToggleButtonView>();
        collectToggleButtons((ViewGroup) findViewById(R.id.root_layout));

        // Taken before the loop, because the loop fills the set when it starts empty.
        boolean emptyKeywords = selectedKeywords.isEmpty();
        for (ToggleButtonView toggleView : toggleViews) {
            if (emptyKeywords) {
                // 默认全开
                selectedKeywords.add(toggleView.getText().toString());
                toggleView.setChecked(true);
            } else {
                toggleView.setChecked(selectedKeywords.contains(toggleView.getText().toString()));
            }
            toggleView.setOnCheckedChangeListener(this);
        }
        // Saves even when nothing changed, so a first visit stores the all-selected default.
        SnifferPreferences.getInstance(this).setIncludeFormats(selectedKeywords);
    }

    /**
     * Searches the view tree depth first; each CheckedTextView it finds adds the view two levels
     * above it, cast to ToggleButtonView.
     */
    private void collectToggleButtons(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectToggleButtons((ViewGroup) child);
            } else if (child instanceof CheckedTextView) {
                toggleViews.add((ToggleButtonView) child.getParent().getParent());
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MineSearchSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCheckedChanged(ToggleButtonView view, boolean checked) {
        if (checked) {
            selectedKeywords.add(view.getText().toString());
            SnifferPreferences.getInstance(this).setIncludeFormats(selectedKeywords);
        } else if (selectedKeywords.contains(view.getText().toString()) && selectedKeywords.size() == 1) {
            Toast.makeText(this, R.string.mine_search_error_toast, Toast.LENGTH_SHORT).show();
            view.setChecked(true);
        } else {
            selectedKeywords.remove(view.getText().toString());
            SnifferPreferences.getInstance(this).setIncludeFormats(selectedKeywords);
        }
    }
}
