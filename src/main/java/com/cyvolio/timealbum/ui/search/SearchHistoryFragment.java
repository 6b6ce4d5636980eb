/*
 * Shows the search history list inside a ScrollView, or an empty-state layout when there is no
 * history. onCreateView takes the host LocalSearchActivity, initViews reads the history items from
 * it and chooses which of the two layouts is visible, and bindListeners attaches the clear-history
 * and item click listeners. updateHistory makes the same visible-layout choice again for new data.
 * After each adapter change, fixListViewHeight sets the list's height to the sum of its rows, so
 * the whole list lays out inside the ScrollView.
 */
package com.cyvolio.timealbum.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.util.ArrayList;

public class SearchHistoryFragment extends TABaseFragment {
	public static final String HISTORY_DATAS_ARG_KEY = "HISTORY_DATAS_ARG";
	private static final String TAG = SearchHistoryFragment.class.getSimpleName();
	private   ListView historyListView;
	LocalSearchActivity activity;
	ScrollView historyScrollView;
	HistoryAdapter adapter;
	ArrayList<HistoryItem> historyItems = null;
	LinearLayout noHistoryLayout;
	private LinearLayout clearHistoryLayout;
	
	LocalSearchActivity.HistoryTimeComparator historyCallback = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searchhistory, container,false);
		// activity and historyCallback are set only for a LocalSearchActivity host; initViews
		// reads activity.getHistoryItems(), so the fragment must be hosted by that activity.
		if (getActivity() instanceof LocalSearchActivity) {
			activity = (LocalSearchActivity) getActivity();
			historyCallback = activity.historyComparator;
		}
		initViews(view);
		bindListeners();
		return view;
	}

	public static SearchHistoryFragment newInstance() {
		SearchHistoryFragment fragment = new SearchHistoryFragment();
		return fragment;
	}
	
	/**
	 * Touches the views, so it must run after onCreateView; a null or empty list shows the empty
	 * layout, otherwise a new adapter replaces the old one.
	 */
	public void updateHistory(ArrayList<HistoryItem> newDatas){
		
		historyItems=newDatas;
		if ((historyItems == null) || (historyItems.size() <= 0)) {
			historyScrollView.setVisibility(View.GONE);
			noHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			historyScrollView.setVisibility(View.VISIBLE);
			noHistoryLayout.setVisibility(View.GONE);
			adapter = new HistoryAdapter(getActivity(), historyItems);
			historyListView.setAdapter(adapter);
			// Recomputed after setAdapter because the row count, and so the total height, has
			// changed.
			fixListViewHeight(historyListView);
		}
	
	}

	private void initViews(View view) {
		historyScrollView = (ScrollView) view.findViewById(R.id.sv_history);
		historyListView = (ListView) view.findViewById(R.id.ls_history);
		historyItems = activity.getHistoryItems();
		noHistoryLayout = (LinearLayout)view.findViewById(R.id.ll_nohistory);
		clearHistoryLayout=(LinearLayout)view.findViewById(R.id.ll_localsearch_clear_history);
		if ((historyItems == null) || (historyItems.size() == 0)) {
			historyScrollView.setVisibility(View.GONE);
			noHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			historyScrollView.setVisibility(View.VISIBLE);
			noHistoryLayout.setVisibility(View.GONE);
			adapter = new HistoryAdapter(activity, historyItems);
			historyListView.setAdapter(adapter);
			 fixListViewHeight(historyListView);
		}		
		
	}
	
	private void bindListeners(){
		clearHistoryLayout.setOnClickListener(new ClearHistoryClickListener(this));
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
	}
	/**
	 * 动态设置listview的高度
	 * @param listView
	 */
	public static void fixListViewHeight(ListView listView) {     
	    ListAdapter adapter = listView.getAdapter();     
	    if (adapter == null) {     
	        return;     
	    }     
	    int totalHeight = 0;     
	    for (int i = 0; i < adapter.getCount(); i++) {     
	        // Passing a null convertView makes the adapter build a fresh row for measuring instead
	        // of reusing one.
	        View listItem = adapter.getView(i, null, listView);     
	        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
	        listItem.measure(0, 0);      
	        totalHeight += listItem.getMeasuredHeight();     
	    }     
	    ViewGroup.LayoutParams params = listView.getLayoutParams();     
	    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
	    listView.setLayoutParams(params);  
	    XLLog.e(TAG, "listView height-->"+params.height);
	} 

}
