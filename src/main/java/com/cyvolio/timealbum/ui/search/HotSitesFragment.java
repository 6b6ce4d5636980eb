/*
 * Lists the popular sites under a header that starts with today's date. When the view is created
 * it either shows cached sites or asks the hosting LocalSearchActivity to load them behind a
 * waiting dialog; the activity passes the result to setHotSites. After each adapter is set,
 * fitListViewHeight stretches the ListView to its full content height, so every row shows without
 * the list scrolling on its own.
 */
package com.cyvolio.timealbum.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotSitesFragment extends TABaseFragment {
    LocalSearchActivity activity;
    private HotSiteAdapter adapter;
    private ListView listView;
    private List<GetHotSitesListResponse.HotSiteModel> hotSites = new ArrayList<GetHotSitesListResponse.HotSiteModel>();
    private android.widget.TextView dateView;

    public static HotSitesFragment newInstance() {
        HotSitesFragment fragment = new HotSitesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_hotsite, container, false);
        if (getActivity() instanceof LocalSearchActivity) {
            activity = (LocalSearchActivity) getActivity();
        }
        initViews(parentView);
        setListeners();
        return parentView;
    }

    public void setHotSites(List<GetHotSitesListResponse.HotSiteModel> sites) {
        // The given list becomes the backing data for the new adapter and replaces any cached
        // list.
        this.hotSites = sites;
        adapter = new HotSiteAdapter(getActivity(), this.hotSites);
        listView.setAdapter(adapter);
        // 动态设置listview的高度
        HotSitesFragment.fitListViewHeight(listView);
    }

    private void initViews(View v) {
        dateView = (TextView) v.findViewById(R.id.tv_hotsite_top);
        // Formats the current date in the default time zone as year-month-day, and the resource
        // text is appended after it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date()).toString();
        dateView.setText(date + getString(R.string.str_hotsite_top));
        listView = (ListView) v.findViewById(R.id.ls_hotsite);
        // A null or empty list triggers a network load. The activity reuses this fragment
        // instance, so later views show the cached list instead.
        if (hotSites == null || hotSites.size() == 0) {
            activity.showWaitingDialog("正在获取热门站点列表", false);
            activity.loadHotSites();
        } else {
            adapter = new HotSiteAdapter(getActivity(), hotSites);
            listView.setAdapter(adapter);
            // 动态设置listview的高度
            HotSitesFragment.fitListViewHeight(listView);
        }
    }

    private void setListeners() {
        listView.setOnItemClickListener(new HotSiteItemClickListener(this));
    }

    /**
     * Measures every row with an unspecified size, sums the heights and adds one divider between
     * each pair of rows: three 48 px rows with 1 px dividers give 144 + 2 = 146 px. Returns
     * without changes when no adapter is set.
     */
    public static void fitListViewHeight(ListView hotSiteLs) {
        ListAdapter listAdapter = hotSiteLs.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, hotSiteLs);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = hotSiteLs.getLayoutParams();
        params.height = totalHeight + hotSiteLs.getDividerHeight()
                * (listAdapter.getCount() - 1);
        hotSiteLs.setLayoutParams(params);
    }

}
