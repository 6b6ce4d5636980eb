/*
 * Hosts a LocalSearchResultFragment for a local search, passing it the keyword from the "KEYWORD"
 * intent extra and the result list kept in the static LocalSearchActivity.searchResults.
 */
package com.cyvolio.timealbum.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:搜索结果列表
 */
public class SearchResultActivity extends TABaseActivity {
	private LocalSearchResultFragment resultFragment;
	private String keyword;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private List<DeviceFile> results = new ArrayList<DeviceFile>();
	

	public static Intent createIntent(Activity activity){
		return new Intent(activity, SearchResultActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		/**获取Intent传过来的参数*/
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			// A missing key yields an empty string; if the intent has no extras at all, keyword
			// stays null.
			keyword = getIntent().getExtras().getString("KEYWORD","");
		}
		fragmentManager = this.getSupportFragmentManager();
		// Replaces the empty list created at the field with the shared static list.
		results = LocalSearchActivity.searchResults;
		
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would duplicate it; the restored one does not get setResults from here.
		if(savedInstanceState==null){	
			resultFragment = LocalSearchResultFragment.newInstance(keyword);
			resultFragment.setResults(results);
			transaction = fragmentManager.beginTransaction();		
			transaction.add(R.id.search_result_container, resultFragment);
			transaction.commit();
		}
	}
	
}
