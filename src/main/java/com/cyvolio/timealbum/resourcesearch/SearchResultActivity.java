/*
 * Hosts LocalSearchResultFragment and passes it the keyword from the "KEYWORD" intent extra
 * together with this activity's results list.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.FileItem;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends TABaseActivity  {

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private LocalSearchResultFragment resultFragment;
	private String keyword;
	private List<FileItem> results = new ArrayList<FileItem>();

	/**
	 * Adds no extras, so the keyword stays null unless the caller puts one in; newInstance then
	 * yields a fragment whose keyword is "".
	 */
	public static Intent createIntent(Activity activity) {
		return new Intent(activity, SearchResultActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		if(getIntent()!=null && getIntent().getExtras()!=null) {
			keyword = getIntent().getExtras().getString("KEYWORD", "");
		}

		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment itself, so it is added only
		// on the first creation to avoid a duplicate.
		if (savedInstanceState == null) {
			resultFragment = LocalSearchResultFragment.newInstance(keyword);
			// The fragment keeps this same list object; if it is empty when the view is built, the
			// fragment shows the net-search button.
			resultFragment.setResults(results);
			transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.search_result_container, resultFragment);
			transaction.commit();
		}
	}
}
