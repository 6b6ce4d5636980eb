/*
 * Shows hot search keywords as labels in a FlowLayout, one page of at most eight at a time. When
 * the view is built with no keys cached, it asks the hosting LocalSearchActivity to show a waiting
 * dialog and load them. The activity later hands the result to setHotKeys, which rebuilds the
 * first page. A click listener on the change area handles paging over allKeys, and keyword clicks
 * go through the shared callback.
 */
package com.cyvolio.timealbum.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse.HotSearchKeyModel;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HotKeysFragment extends TABaseFragment {

    private static final int PAGE_SIZE = 8;
    LocalSearchActivity activity;
    FlowLayout flowLayout;
    HotKeyAdapter adapter;
    private RelativeLayout flowChangeLayout;
    /**
     * Number of pages for allKeys, rounded up: 20 keys give 2 full pages with 4 left over, so 3
     * pages.
     */
    int pageCount = 0;
    int pageIndex = 0;
    ArrayList<HotSearchKeyModel> pageKeys = new ArrayList<>();
    ArrayList<HotSearchKeyModel> allKeys = new ArrayList<>();
    HotKeyAdapter.HotKeyClickListener callback = new HotKeyCallback(this);

    public static HotKeysFragment newInstance() {
        HotKeysFragment fragment = new HotKeysFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_hotkey, container, false);
        if (getActivity() instanceof LocalSearchActivity) {
            activity = (LocalSearchActivity) getActivity();
        }
        initViews(parentView);
        setListeners();
        return parentView;
    }

    private void initViews(View v) {
        flowChangeLayout = (RelativeLayout) v.findViewById(R.id.rl_localsearch_flow_change);
        flowLayout = (FlowLayout) v.findViewById(R.id.layout_history_label);
        // allKeys survives while the activity reuses this fragment instance, so a recreated view
        // shows the cached keys instead of loading them again.
        if (allKeys == null || allKeys.size() == 0) {
            activity.showWaitingDialog("正在加载关键字列表", false);
            activity.loadHotKeys();
        } else {
            int size = allKeys.size();
            pageKeys.clear();
            pageCount = size % PAGE_SIZE == 0 ? (size / PAGE_SIZE) : (size / PAGE_SIZE) + 1;
            pageIndex = 0;
            // With one page every key is copied; otherwise the first eight fill page 0, so 20 keys
            // give keys 0 to 7.
            for (int i = 0; i < (pageCount == 1 ? size : PAGE_SIZE); i++) {
                pageKeys.add(allKeys.get(i));
            }
            adapter = new HotKeyAdapter(activity, pageKeys, callback);
            flowLayout.setAdapter(adapter);

        }
    }

    public void setHotKeys(List<HotSearchKeyModel> keys) {
        // The list is cast, so callers must pass an ArrayList. An empty list gives zero pages and
        // an empty page.
        this.allKeys = (ArrayList<HotSearchKeyModel>) keys;
        int size = allKeys.size();
        pageKeys.clear();
        pageCount = size % PAGE_SIZE == 0 ? (size / PAGE_SIZE) : (size / PAGE_SIZE) + 1;
        pageIndex = 0;
        for (int i = 0; i < (pageCount <= 1 ? size : PAGE_SIZE); i++) {
            pageKeys.add(allKeys.get(i));
        }
        adapter = new HotKeyAdapter(activity, pageKeys, callback);
        flowLayout.setAdapter(adapter);
    }

    private void setListeners() {
        flowChangeLayout.setOnClickListener(new FlowChangeListener(this));
    }

}
