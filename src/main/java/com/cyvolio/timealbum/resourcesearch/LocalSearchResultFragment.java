/*
 * Shows the files found on the disk for a keyword, or a prompt to search the network when none
 * were found. The keyword comes from the arguments written by newInstance, and the results list
 * must be handed over with setResults before the view is built, because initViews reads it only
 * once. The listeners made in bindListeners each receive this fragment and live in the same
 * package, so they can reach the package-visible openSniffResult and openDirectory.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.FileItem;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffResultActivity;
import com.cyvolio.timealbum.tools.stat_helper.SearchStat;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.view.GotoNetSearchBtnView;

import java.util.List;

public class LocalSearchResultFragment extends TABaseFragment {
	
    public static final String ARG_KEYWORD = "SEARCH_RESULT_ARG";
    /**
     * Built in code rather than inflated; it is shown under the list only when there are results.
     */
    private GotoNetSearchBtnView footerButton;
    private GotoNetSearchBtnView netSearchButton;
    private Button backButton;
    private String keyword = "";
    TextView keywordView;
    List<FileItem> results;
    ResultAdapter adapter;
    private ListView resultList;

    public LocalSearchResultFragment() {
    	XLLog.debug(TAG, "empty constructor LocalSearchResultFragment");
    	
    }

    public static LocalSearchResultFragment newInstance(String keyword) {
    	LocalSearchResultFragment fragment = new LocalSearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_localsearch_result, container, false);
        if (getArguments() != null) {
        	// Arguments override any earlier setKeyword value; for example, newInstance(null)
        	// stores a null string, and getString then returns the "" default.
        	keyword = getArguments().getString(ARG_KEYWORD, "");
        }
        initViews(view);
        bindListeners();
        return view;
    }

    private void initViews(final View view) {
		 resultList = (ListView) view.findViewById(R.id.ls_locasearch_result);
		 footerButton = new GotoNetSearchBtnView(getActivity());
		 netSearchButton = (GotoNetSearchBtnView) view.findViewById(R.id.btn_got_netsearch);
		 netSearchButton.setTitle("没有在硬盘中找到相关文件");
		 backButton = (Button) view.findViewById(R.id.btn_back);
		 keywordView = (TextView) view.findViewById(R.id.edt_locasearch_result);
		 // isEmpty also catches a null keyword passed to setKeyword, so the view gets "" in that
		 // case.
		 if(TextUtils.isEmpty(keyword)) {
			 keywordView.setText("");
		 } else {
			 keywordView.setText(keyword);
		 }
		 
		 // Null and empty lists take the same branch: the list is hidden and the net-search button
		 // is shown.
		 if(results!=null && results.size()>0) {
			 resultList.setVisibility(View.VISIBLE);
			 adapter = new ResultAdapter(getActivity(), results);
	    	 // Records the number of results, for example 7 for seven files.
	    	 SearchStat.of(results.size()).onEvent();
	    	 footerButton.setTitle("想要更多资源");
	    	 // The footer is added before setAdapter, which older ListView versions require;
	    	 // passing false keeps it from being selectable as a list item, so taps reach only its
	    	 // own button listener.
	    	 resultList.addFooterView(footerButton,null,false);
	    	 resultList.setAdapter(adapter);
	    	 netSearchButton.setVisibility(View.GONE);
		 } else {
			 netSearchButton.setVisibility(View.VISIBLE);
			 resultList.setVisibility(View.GONE);
			 netSearchButton.setTitle("没有在硬盘中找到相关文件");
		 }
		 
	}
    
    private void bindListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
		 footerButton.setBtnClickListener(new FooterSearchClickListener(this));
		 netSearchButton.setBtnClickListener(new NetSearchClickListener(this));
		 resultList.setOnItemClickListener(new ResultItemClickListener(this));
	}
    
    final void openSniffResult(String keyword) {
    	// An empty keyword launches nothing and shows a toast instead.
    	if(!TextUtils.isEmpty(keyword)) {
    		getActivity().startActivity(SniffResultActivity.createIntent(getActivity(), keyword, true));
    	} else {
    		Toast.makeText(getActivity(), "请输入搜索关键字",Toast.LENGTH_SHORT).show();
    	}
    }

	public void setResults(List<FileItem> results) {
		// Stored by reference and read only in initViews, so a call made after the view exists
		// does not refresh the list on screen.
		this.results = results;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	final void openDirectory(String selectPathName, String path) {
        XLDevice connetedDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device the call does nothing at all; a device that is present but not
        // connected gets a toast instead of navigation.
        if(connetedDevice != null) {
            if(connetedDevice.isConnected()) {
                startActivity(MineQueryDirActivity.createIntent(getActivity(), selectPathName, path, null, false, false, null));
            } else {
                Toast.makeText(getActivity(), R.string.no_connect_device, Toast.LENGTH_SHORT).show();
            }
        }
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLLog.trace("Quill", "localsearchresultfragment onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLLog.trace("Quill", "localsearchresultfragment onDestoryView");
    }

}
