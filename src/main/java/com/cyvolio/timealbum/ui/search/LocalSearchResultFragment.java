/*
 * Shows the files found on the device for a keyword, or a prompt to search the web when none were
 * found. Tapping a result opens its directory when the current device is online. Both net-search
 * buttons open NetSearchResultActivity with the trimmed, lowercased keyword text. Results and
 * keyword are given through the setters before the fragment is added; an argument from
 * newInstance, when present, replaces the keyword in onCreateView.
 */
package com.cyvolio.timealbum.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.sniffernew.sniff.NetSearchResultActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.view.GotoNetSearchBtnView;

import java.util.List;

public class LocalSearchResultFragment extends TABaseFragment
{
    private static final String TAG = LocalSearchFragment.class
            .getSimpleName();
    public static final String ARG_SEARCH_RESULT = "SEARCH_RESULT_ARG";
    LocalSearchResultAdapter resultAdapter;
    List<DeviceFile> results;
    private GotoNetSearchBtnView netSearchButton;
    private TextView cancelText;
    TextView keywordText;
    private ListView resultListView;
    private GotoNetSearchBtnView footerNetSearchButton;
    private String keyword = "";

    public static LocalSearchResultFragment newInstance(String keyword)
    {
        LocalSearchResultFragment fragment = new LocalSearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_RESULT, keyword);
        fragment.setArguments(args);

        return fragment;
    }

    public LocalSearchResultFragment()
    {
        XLLog.log(TAG, "empty constructor LocalSearchResultFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_localsearch_result, container, false);

        // Without arguments, the keyword set through setKeyword is kept.
        if (getArguments() != null)
        {
            keyword = getArguments().getString(ARG_SEARCH_RESULT, "");
        }

        initViews(v);

        setListeners();

        return v;
    }

    private void initViews(View v)
    {
        resultListView = (ListView) v.findViewById(R.id.ls_locasearch_result);

        footerNetSearchButton = new GotoNetSearchBtnView(getActivity());
        netSearchButton = (GotoNetSearchBtnView) v.findViewById(R.id.btn_got_netsearch);

        netSearchButton.setTitle("没有在硬盘中找到相关文件");

        cancelText = (TextView) v.findViewById(R.id.tv_localsearch_result_cancel);
        keywordText = (TextView) v.findViewById(R.id.edt_locasearch_result);

        if(TextUtils.isEmpty(keyword))
        {
            keywordText.setText("");
        }
        else
            keywordText.setText(keyword);
        // Results exist only if setResults was called before the view was built. Null or empty
        // results show the net-search button in place of the list.
        if (results != null && results.size() > 0)
        {
            resultListView.setVisibility(View.VISIBLE);
            resultAdapter = new LocalSearchResultAdapter(getActivity(),
                    results);
            footerNetSearchButton.setTitle("想要更多资源");
            // The footer is added before setAdapter, since older platform versions reject
            // addFooterView after an adapter is set. false makes the footer unselectable.
            resultListView.addFooterView(footerNetSearchButton, null, false);
            resultListView.setAdapter(resultAdapter);

            netSearchButton.setVisibility(View.GONE);

        }
        else
        {
            netSearchButton.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            netSearchButton.setTitle("没有在硬盘中找到相关文件");
        }
    }

    private void setListeners()
    {
        keywordText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Popping the back stack undoes the hide-and-add transaction of SearchActivity, so
                // the search screen returns.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        cancelText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getActivity().finish();
                getActivity().overridePendingTransition(0,
                        R.anim.bottom_out);
            }
        });

        footerNetSearchButton.setBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view)
            {
                openNetSearch(keywordText.getText()
                        .toString().trim().toLowerCase());
            }
        });

        netSearchButton.setBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view)
            {
                openNetSearch(keywordText.getText()
                        .toString().trim().toLowerCase());
            }
        });
        resultListView.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header and an unselectable footer, position maps directly to an index in
                // results.
                DeviceFile file = results.get(position);
                openDirectory(file.path, file.name);
            }
        });
    }
    
    final void openNetSearch(String keyword)
    {
        if (TextUtils.isEmpty(keyword))
        {
            Toast toast = Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT);
            toast.show();
        }
        else
        {
            Intent sniffer = NetSearchResultActivity
                    .getIntent(getActivity(), keyword,true);
            getActivity().startActivity(sniffer);
        }
    }

    public void setResults(List<DeviceFile> results)
    {
        this.results = results;
    }
    
    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    /**
     * Does nothing when there is no current device. An offline device gets a toast instead of the
     * directory screen.
     */
    final void openDirectory(String dir, String title)
    {
        XLDeviceManager manager = XLDeviceManager.getInstance();
        XLDevice defaultDevice = manager.getCurrentDevice2();
        if (defaultDevice != null)
        {
            if (defaultDevice.isOnline())
            {
                Intent intent = MineQueryDirActivity.createIntent(getActivity(),
                        dir, title, null, false);
                startActivity(intent);
            }
            else
                Toast.makeText(getActivity(), R.string.no_connect_device, Toast.LENGTH_SHORT)
                        .show();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        XLLog.e("SearchTrace", "localsearchresultfragment onDestoryView");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        XLLog.e("SearchTrace", "localsearchresultfragment onDestoryView");
    }
}
