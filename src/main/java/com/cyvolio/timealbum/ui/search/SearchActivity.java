/*
 * Hosts the search flow in one container. It first adds a LocalSearchFragment built with the start
 * type from the intent, then switches between it and a LocalSearchResultFragment as onNavigate
 * asks.
 */
package com.cyvolio.timealbum.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.List;

public class SearchActivity extends TABaseActivity implements SearchNavigator
{

    private LocalSearchFragment localFragment;
    private LocalSearchResultFragment resultFragment;
    public static final int START_TYPE_LOCAL = 0;
    public static final int START_TYPE_RESULT = 1;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    
    private int startType = START_TYPE_LOCAL;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search);
        
        fragmentManager = getSupportFragmentManager();
        
        if(getIntent() != null)
            startType = getIntent().getIntExtra("StartType", START_TYPE_LOCAL);
        // After re-creation the fragment manager restores the fragment itself, and localFragment
        // stays null until showResultFragment looks it up.
        if (savedInstanceState == null)
        {
            localFragment = new LocalSearchFragment(startType);
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_searchcontainer, localFragment);
            transaction.commit();
        }
    }

    @Override
    public void onNavigate(SearchNavigation type, Object result, String keyword)
    {
        switch (type)
        {
            case LocalSearch_To_Search_Result:
                showResultFragment(result,keyword);
                break;
            case Search_Result_To_LocalSearch:
                showLocalFragment(result);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new result fragment on each call, with result cast to a list of DeviceFile. The
     * search fragment is hidden, not removed, so it keeps its views and state. The back stack
     * entry lets Back or popBackStack reverse the step.
     */
    private void showResultFragment(Object result,String keyword)
    {
        resultFragment = new LocalSearchResultFragment();
        resultFragment.setResults((List<DeviceFile>) result);
        resultFragment.setKeyword(keyword);
        if (localFragment == null
                && fragmentManager.findFragmentById(R.id.fl_searchcontainer) instanceof LocalSearchFragment)
        {
            localFragment = (LocalSearchFragment) fragmentManager.findFragmentById(R.id.fl_searchcontainer);
        }
        transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.hide(localFragment);
        transaction.add(R.id.fl_searchcontainer, resultFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Removes the result fragment and shows the search fragment without a back stack entry.
     */
    private void showLocalFragment(Object result)
    {
        if (localFragment == null)
        {
            localFragment = new LocalSearchFragment(0);
        }
        transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.remove(resultFragment);
        transaction.show(localFragment);
        transaction.commit();
    }


    /**
     * onNavigate handles only LocalSearch_To_Search_Result and Search_Result_To_LocalSearch. The
     * other two values reach the default branch and do nothing.
     */
    public enum SearchNavigation
    {
        /**
         * LocalSearchFragment onSearch
         */
        LocalSearch_To_Search_Result,
        LocalSearch_To_NetSearch,
        
        Search_Result_To_LocalSearch,
        
        Search_Result_To_NetSearch;
    }

}
