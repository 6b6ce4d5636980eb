/*
 * Runs the search entry screen, where one list shows either the saved search history or the hot
 * sites, chosen by a segment control, and a paged flow shows hot keywords. startType picks
 * setupHistoryView or setupHotSiteView. Each of those finds the views, builds a
 * LocalSearchPresenter, asks for hot keywords if none are held, and then calls bindListeners.
 * Results come back through the LocalSearchView callbacks. History is kept as JSON in the app
 * files directory: it is read at setup and its newest ten entries are written in onDestroyView.
 * Hot sites are cached in a second file that counts only on the day it was written. Searches from
 * the history mode ask the host SearchNavigator to show the result page.
 */
package com.cyvolio.timealbum.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse;
import com.cyvolio.timealbum.sniffer.androidutil.SnifferLog;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.search.SearchActivity.SearchNavigation;
import com.cyvolio.timealbum.ui.view.FlowLayout;
import com.cyvolio.timealbum.ui.view.RotateImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LocalSearchFragment extends TABaseFragment implements LocalSearchView
{
    private static final String TAG = LocalSearchFragment.class.getSimpleName();
    /**
     * The ordinals (HISTORY = 0, HOT_SITE = 1) are used as the segment index both ways: setItems
     * gets the initial index and onItemSelected maps the index back with values(). The constant
     * order must match the segment order.
     */
    enum SearchMode
    {
        HISTORY, HOT_SITE
    }
    
    private SegmentedControlView segmentControl;
    
    LocalSearchPresenter presenter;
    LinearLayout historyLayout;
    ScrollView historyScrollView;
    EditText searchEdit;
    private TextView cancelText;
    ImageButton clearButton;
    ListView historyListView;
    LinearLayout clearHistoryLayout;
    LinearLayout noHistoryLayout;
    LinearLayout hotSiteTopLayout;
    ImageView hotSiteTopImage;
    TextView hotSiteTopText;
    private RotateImageView loadingView;

    RelativeLayout flowLayout;
    private RelativeLayout flowChangeLayout;
    
    FlowLayout labelFlowLayout;

    HotKeyAdapter labelAdapter;

    private SearchNavigator activityListener;
    HistoryTimeComparator historyComparator = new HistoryTimeComparator();
    
    /**
     * The visible page of keywords, at most PAGE_SIZE entries, handed to HotKeyAdapter. It is
     * cleared and refilled in place, while allHotKeywords holds the whole list from the presenter.
     */
    List<GetHotSearchKeyWordResponse.HotSearchKeyModel> hotKeywords = new ArrayList<>();
    List<GetHotSearchKeyWordResponse.HotSearchKeyModel> allHotKeywords = new ArrayList<>();
    List<GetHotSitesListResponse.HotSiteModel> hotSites = new ArrayList<>();
    List<HistoryItem> historyItems = new ArrayList<>();
        
    HotSiteAdapter hotSiteAdapter;
    HistoryAdapter historyAdapter;
    
    /**
     * currentMode decides whether async hot-site results and errors reach the UI; setupHotSiteView
     * and refreshListView set it. viewMode follows the segment control.
     */
    SearchMode currentMode = SearchMode.HISTORY;
    /**
     * The editor search action is skipped when the typed text equals this. Item and label clicks
     * update it as well.
     */
    String lastQuery = "";

    private static final String HISTORY_KEY = "history";
    private static final String HOT_SITE_KEY = "hotsite";
    
    /**
     * setupView treats 0 as the history view and any other value as the hot-site view.
     */
    private int startType = 0//0:search from history button;1:search from sites button
            ;

    /**
     * Keywords per page. pageCount is the total divided by this, rounded up, and currentPage is
     * zero-based.
     */
    private static final int PAGE_SIZE = 5;
    int pageCount = 0;
    int currentPage = 0;
    
    SearchMode viewMode = SearchMode.HISTORY;

    /**
     * The platform re-creates fragments through the no-argument constructor, so startType would be
     * lost on re-creation without the value stored by onSaveInstanceState.
     */
    public LocalSearchFragment(int type)
    {
        this.startType = type;
    }

    public LocalSearchFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the start type saved before re-creation and keeps the constructor value when
        // the Bundle has no entry.
        if (savedInstanceState != null)
            startType = savedInstanceState.getInt("startType", startType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("startType", startType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	Log.e("SearchTrace", "LocalSearchFragment onCreateView");
        View v = inflater.inflate(R.layout.fragment_localsearch, container, false);

        setupView(v);

        // Stays null when the host activity is not a SearchNavigator.
        if (getActivity() instanceof SearchNavigator)
        {
            activityListener = (SearchNavigator) getActivity();
        }
        else
        {
            activityListener = null;
        }

        return v;
    }

    private void setupView(View v)
    {
        if(startType == 0)
            setupHistoryView(v);
        else
            setupHotSiteView(v);
    }

    /**
     * Builds the history mode: the hot-site header is hidden, the history list or the no-history
     * panel is shown, the field gets focus and the keyboard, and the segment starts at HISTORY.
     * Hot sites load here only later, when refreshListView runs on a segment switch.
     */
    private void setupHistoryView(View v)
    {
        viewMode = SearchMode.HISTORY;
        hotSiteTopLayout = (LinearLayout) v.findViewById(R.id.ll_hotsist_top);
        hotSiteTopLayout.setVisibility(View.GONE);
        hotSiteTopImage = (ImageView) v.findViewById(R.id.img_localsearch_hotiste_top);
        hotSiteTopImage.setVisibility(View.GONE);
        hotSiteTopText = (TextView) v.findViewById(R.id.tv_hotsite_top);
        // The header text is set although hidden, so that a later switch to hot sites can show it.
        // It is today's date plus a string resource.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date()).toString();
        hotSiteTopText.setText(currentDate + getString(R.string.str_hotsite_top));
        hotSiteTopText.setVisibility(View.GONE);
        
        clearHistoryLayout = (LinearLayout) v.findViewById(R.id.ll_localsearch_clear_history);
        noHistoryLayout = (LinearLayout) v.findViewById(R.id.ll_nohistory);
        historyLayout = (LinearLayout) v.findViewById(R.id.ll_history);
        historyScrollView = (ScrollView) v.findViewById(R.id.sv_history);

        historyLayout.setBackgroundResource(R.color.search_history_bg);
        
        // Must run before the adapter is built, because loadHistory may replace historyItems with
        // a new list object.
        loadHistory();
        
        historyAdapter = new HistoryAdapter(getActivity(), historyItems);

        historyListView = (ListView) v.findViewById(R.id.ls_history);

        if (historyItems != null && historyItems.size() != 0)
        {
            historyLayout.setVisibility(View.VISIBLE);
            noHistoryLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            historyListView.setAdapter(historyAdapter);
            clearHistoryLayout.setVisibility(View.VISIBLE);
            // Runs after setAdapter, since fitListViewHeight returns early when the list has no
            // adapter.
            fitListViewHeight(historyListView);
        }
        else
        {
            noHistoryLayout.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            clearHistoryLayout.setVisibility(View.GONE);
            historyScrollView.setVisibility(View.GONE);
        }

        cancelText = (TextView) v.findViewById(R.id.tv_localsearch_cancel);
        clearButton = (ImageButton) v.findViewById(R.id.imgbtn_localsearch_clear);
        searchEdit = (EditText) v.findViewById(R.id.edt_localsearch);

        searchEdit.requestFocus();
        showKeyboard(searchEdit);

        loadingView = (RotateImageView) v.findViewById(R.id.localsearch_loading);

        // The presenter registers itself on EventBus in its constructor. onDestroyView unregisters
        // it.
        presenter = new LocalSearchPresenter(this);
        
        flowChangeLayout = (RelativeLayout) v.findViewById(R.id.rl_localsearch_flow_change);
        flowLayout = (RelativeLayout) v.findViewById(R.id.rl_localsearch_flow);
        labelFlowLayout = (FlowLayout) v.findViewById(R.id.layout_history_label);
        labelAdapter = new HotKeyAdapter(getActivity(), hotKeywords, labelListener);
        labelFlowLayout.setAdapter(labelAdapter);
        
        // The keyword lists are fields, so they outlive a re-created view. A request is made only
        // when nothing is held yet, and the answer arrives in onHotKeywordsLoaded.
        if (allHotKeywords == null || allHotKeywords.isEmpty())
        {
            presenter.loadHotKeywords();
        }
        
        segmentControl = (SegmentedControlView) v.findViewById(R.id.localsearch_segmentcontrolView);
        try {
            String[] viewTexts = {"搜索历史","热门站点"};
            String[] codes = {"0","1"};
            // The third argument selects the starting segment by ordinal. A failure is only
            // printed, and bindListeners still runs.
            segmentControl.setItems(viewTexts, codes, SearchMode.HISTORY.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindListeners();
    }

    /**
     * Builds the hot-site mode on the same views. The header is shown, the keyword flow is hidden
     * and the keyboard is dismissed. historyAdapter is still built so that a switch to history has
     * it ready. Hot sites come from today's cache or from the presenter.
     */
    private void setupHotSiteView(View v)
    {
        viewMode = SearchMode.HOT_SITE;
        
        historyListView = (ListView) v.findViewById(R.id.ls_history);
        hotSiteTopLayout = (LinearLayout) v.findViewById(R.id.ll_hotsist_top);
        hotSiteTopLayout.setVisibility(View.VISIBLE);
        hotSiteTopImage = (ImageView) v.findViewById(R.id.img_localsearch_hotiste_top);
        hotSiteTopImage.setVisibility(View.VISIBLE);
        hotSiteTopText = (TextView) v.findViewById(R.id.tv_hotsite_top);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date()).toString();
        hotSiteTopText.setText(currentDate + getString(R.string.str_hotsite_top));
        hotSiteTopText.setVisibility(View.VISIBLE);

        cancelText = (TextView) v.findViewById(R.id.tv_localsearch_cancel);
        clearButton = (ImageButton) v.findViewById(R.id.imgbtn_localsearch_clear);
        searchEdit = (EditText) v.findViewById(R.id.edt_localsearch);

        clearHistoryLayout = (LinearLayout) v.findViewById(R.id.ll_localsearch_clear_history);
        noHistoryLayout = (LinearLayout) v.findViewById(R.id.ll_nohistory);
        historyLayout = (LinearLayout) v.findViewById(R.id.ll_history);
        historyScrollView = (ScrollView) v.findViewById(R.id.sv_history);

        historyLayout.setBackgroundResource(R.color.search_history_bg);
        
        noHistoryLayout.setVisibility(View.GONE);
        clearHistoryLayout.setVisibility(View.GONE);
        
        loadHistory();
        historyAdapter = new HistoryAdapter(getActivity(), historyItems);

        loadingView = (RotateImageView) v.findViewById(R.id.localsearch_loading);

        presenter = new LocalSearchPresenter(this);
        
        segmentControl = (SegmentedControlView) v.findViewById(R.id.localsearch_segmentcontrolView);
        try {
            String[] viewTexts = {"搜索历史","热门站点"};
            String[] codes = {"0","1"};
            segmentControl.setItems(viewTexts, codes, SearchMode.HOT_SITE.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
        }

        flowChangeLayout = (RelativeLayout) v.findViewById(R.id.rl_localsearch_flow_change);
        flowLayout = (RelativeLayout) v.findViewById(R.id.rl_localsearch_flow);
        labelFlowLayout = (FlowLayout) v.findViewById(R.id.layout_history_label);
        labelAdapter = new HotKeyAdapter(getActivity(), hotKeywords, labelListener);
        labelFlowLayout.setAdapter(labelAdapter);
        
        if (allHotKeywords == null || allHotKeywords.isEmpty())
        {
            presenter.loadHotKeywords();
        }

        flowLayout.setVisibility(View.GONE);
        historyLayout.setBackgroundResource(R.color.white);

        hideKeyboard(searchEdit);
        // No adapter is set on the list yet in this path, so this call returns early.
        fitListViewHeight(historyListView);
        historyListView.setVisibility(View.VISIBLE);
        historyScrollView.setVisibility(View.VISIBLE);

        // Set before loading starts, so that onHotSitesLoaded and onHotSitesError reach the UI.
        currentMode = SearchMode.HOT_SITE;

        // The header stays hidden while loading, and onHotSitesLoaded shows it again. A cache hit
        // calls onHotSitesLoaded directly. A miss asks the presenter, and the reply arrives later
        // through its onEvent.
        if (hotSites == null || hotSites.isEmpty())
        {
            hotSiteTopText.setVisibility(View.GONE);
            hotSiteTopImage.setVisibility(View.GONE);
            hotSiteTopLayout.setVisibility(View.GONE);
            showLoading();
            if (loadHotSiteCache())
            {
                onHotSitesLoaded(hotSites);
            }
            else
            {
                presenter.loadHotSites();
            }
        }

        bindListeners();
    }

    /**
     * Sets the list's layout height to the sum of its rows and dividers. Each row is built by the
     * adapter and measured with both specs 0, which is UNSPECIFIED. For example, three rows of 120
     * px with a 2 px divider give 360 + 2 * 2 = 364 px. A list with no adapter is left unchanged.
     */
    public static void fitListViewHeight(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        Log.e(TAG, "listView height-->" + params.height);
    }

    /**
     * Reads the JSON history file. Missing or empty text, or a stored list with no entries, leaves
     * historyItems as it was. Malformed JSON makes Gson throw.
     */
    private void loadHistory()
    {
        String history = FileUtil.readTextFile(getActivity().getFilesDir() + File.separator + HISTORY_KEY);

        if (TextUtils.isEmpty(history))
            return;

        Gson gson = new Gson();
        HistoryContainer container = gson.fromJson(history, HistoryContainer.class);
        if (container == null || container.a.size() == 0)
            return;
        historyItems = container.a;
    }

    /**
     * The file is rewritten only if it is absent or the delete succeeds, so a failed delete keeps
     * the old file. historyItems is sorted newest first in place, and only the first ten are
     * written: fourteen entries save the ten newest, three save all three.
     */
    private void saveHistory()
    {
        String filePath = getActivity().getFilesDir() + File.separator + HISTORY_KEY;
        if (!FileUtil.isFileExists(filePath) || FileUtil.deleteFile(filePath))
        {
            HistoryContainer container = new HistoryContainer();
            container.a = new ArrayList<>();
            Collections.sort(historyItems, historyComparator);
            int num = 10;
            if (historyItems.size() <= 10)
                num = historyItems.size();
            List<HistoryItem> saveList = new ArrayList<>();
            for (int i = 0; i < num; ++i)
            {
                saveList.add(historyItems.get(i));
            }
            container.a.addAll(saveList);
            Gson gson = new Gson();
            String history = gson.toJson(container);
            FileUtil.writeTextToPath(history, filePath);
        }
    }

    /**
     * Returns true and replaces hotSites only when the file holds a non-empty list stamped with
     * today's yyyyMMdd string. A file from an earlier day is deleted and false is returned, which
     * sends the caller to the presenter.
     */
    final boolean loadHotSiteCache()
    {
        String hotSiteContent = null;
        String filePath = getActivity().getFilesDir() + File.separator +
                HOT_SITE_KEY;
        hotSiteContent = FileUtil.readTextFile(filePath);

        if (TextUtils.isEmpty(hotSiteContent))
            return false;

        Gson gson = new Gson();
        HotSiteContainer container = gson.fromJson(hotSiteContent,
                HotSiteContainer.class);
        if (container == null || container.b.size() == 0)
            return false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String current = sdf.format(new Date()).toString();
        if (container.a
                .equalsIgnoreCase(current))
        {
            hotSites = container.b;
            return true;
        }
        else
        {
            // delete the old cache file;
            FileUtil.deleteFile(filePath);
            return false;
        }
    }

    /**
     * Stamps the list with today's yyyyMMdd string. It writes only if the old file is absent or
     * was deleted. Each call from onHotSitesLoaded, a cache hit included, rewrites the file with
     * the current day.
     */
    private void saveHotSiteCache()
    {
        String filePath = getActivity().getFilesDir() + File.separator + HOT_SITE_KEY;
        if (!FileUtil.isFileExists(filePath) || FileUtil.deleteFile(filePath))
        {
            HotSiteContainer container = new HotSiteContainer();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            container.a = sdf.format(
                    new Date())
                    .toString();
            container.b = hotSites;
            Gson gson = new Gson();
            String history = gson.toJson(container);
            FileUtil.writeTextToPath(history, filePath);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SnifferLog.log(TAG, "onResume");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // searchEdit is null when no view was ever created.
        if (searchEdit != null)
            hideKeyboard(searchEdit);
        SnifferLog.log(TAG, "onPause");
    }

    /**
     * Needs every view found by the setup methods, which is why both call it last.
     */
    private void bindListeners()
    {
        segmentControl.setOnSelectionChangedListener(new SegmentedControlView.OnSelectionChangedListener() {

            @Override
            public void onItemSelected(int index, String value) {
                // The segment index becomes a SearchMode by ordinal. refreshListView then moves
                // the shared list and currentMode to that mode.
                viewMode = SearchMode.values()[index];
                refreshListView();
            }

        });

        searchEdit.setOnEditorActionListener(new OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is consumed. Any other action returns false so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String query = searchEdit.getText().toString();
                    // Submitting the same text as lastQuery starts no search and no navigation,
                    // but still consumes the action.
                    if(!query.equals(lastQuery))
                    {
                        lastQuery = query;
                        presenter.search(query);
                        activityListener.onNavigate(SearchNavigation.LocalSearch_To_Search_Result, null, query);
                        hideKeyboard(searchEdit);
                    }
                    return true;
                }
                return false;
            }

        });

        // The platform calls beforeTextChanged, onTextChanged and afterTextChanged in that order
        // for each edit.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s)
            {
                if(viewMode == SearchMode.HOT_SITE)
                {
                    hotSiteTopText.setVisibility(View.GONE);
                    hotSiteTopImage.setVisibility(View.GONE);
                    hotSiteTopLayout.setVisibility(View.GONE);
                }
                // With the field emptied, the clear button and the keyword flow are hidden. The
                // list for the current viewMode comes back: history through showListOrNoHistory,
                // hot sites resized and redrawn directly.
                if (TextUtils.isEmpty(s.toString()))
                {
                    clearButton.setVisibility(View.GONE);
                    flowLayout.setVisibility(View.GONE);
                    if(viewMode == SearchMode.HISTORY)
                    {
                        showListOrNoHistory();
                    }
                    else
                    {
                        historyLayout.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.VISIBLE);
                        fitListViewHeight(historyListView);
                        if(historyAdapter != null)
                            historyAdapter.notifyDataSetChanged();
                    }
                    if(hotSiteTopText.getVisibility() != View.VISIBLE && viewMode == SearchMode.HISTORY)
                    {
                        hotSiteTopText.setVisibility(View.GONE);
                        hotSiteTopImage.setVisibility(View.GONE);
                        hotSiteTopLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                if(viewMode == SearchMode.HOT_SITE)
                {
                    hotSiteTopText.setVisibility(View.GONE);
                    hotSiteTopImage.setVisibility(View.GONE);
                    hotSiteTopLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Emptied text shows the keyword flow on a white background in place of the list.
                // If no keywords are held yet, it requests them and returns without changing the
                // layout. Any text hides the flow and restores the tinted background.
                if (TextUtils.isEmpty(s.toString()))
                {
                    if (allHotKeywords == null || allHotKeywords.isEmpty())
                    {
                        presenter.loadHotKeywords();
                        return;
                    }
                    flowLayout.setVisibility(View.VISIBLE);
                    historyLayout.setBackgroundResource(R.color.white);
                    historyListView.setVisibility(View.GONE);
                    
                    if(viewMode == SearchMode.HISTORY)
                        noHistoryLayout.setVisibility(View.GONE);
                    else
                    {
                        if(hotSites != null && hotSites.size() != 0)
                            historyScrollView.setVisibility(View.VISIBLE);
                        else
                            historyScrollView.setVisibility(View.GONE);
                    }
                    clearHistoryLayout.setVisibility(View.GONE);
                }
                else
                {
                    flowLayout.setVisibility(View.GONE);
                    historyLayout.setBackgroundResource(R.color.search_history_bg);
                    clearHistoryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showKeyboard(searchEdit);
                if (!TextUtils.isEmpty(searchEdit.getText()))
                    clearButton.setVisibility(View.VISIBLE);

            }
        });

        // position indexes historyItems or hotSites depending on viewMode. This relies on
        // refreshListView having put the matching adapter on the list.
        historyListView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                String query;
                if (viewMode == SearchMode.HISTORY)
                {
                    query = historyItems.get(position).getHistory();
                    presenter.search(query);
                    activityListener.onNavigate(SearchNavigation.LocalSearch_To_Search_Result, null, query);
                    hideKeyboard(searchEdit);
                }
                else
                {
                    // In hot-site mode the site's encodeHost is searched with the spinner running,
                    // and no navigation happens.
                    showLoading();
                    query = hotSites.get(position).encodeHost;
                    presenter.search(query);
                }
                lastQuery = query;
            }
        });

        clearButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Emptying the text fires the TextWatcher, which runs its empty-text branches.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        cancelText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideKeyboard(searchEdit);
                // overridePendingTransition must follow finish directly. It plays bottom_out as
                // the exit animation, with no enter animation.
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.bottom_out);
            }
        });
        flowChangeLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // pageCount is 0 until keywords load, so a click does nothing. With 12 keywords on
                // page 1, the next page is 2 and shows indices 10 to 11, since end = min(12, 15).
                // The click after that wraps to page 0.
                if(pageCount > 0)
                {
                    // show the next page of hot keywords, wrapping around
                    currentPage = (currentPage + 1) % pageCount;
                    int total = allHotKeywords.size();
                    int end = Math.min(total, (currentPage + 1) * PAGE_SIZE);
                    hotKeywords.clear();
                    for(int i = currentPage * PAGE_SIZE;i < end;++i)
                    {
                        hotKeywords.add(allHotKeywords.get(i));
                    }
                    // A new adapter is set for each page rather than notifying the old one.
                    labelAdapter = new HotKeyAdapter(getActivity(), hotKeywords,labelListener);
                    labelFlowLayout.setAdapter(labelAdapter);
                }
            }
        });
        clearHistoryLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // Clears memory only. saveHistory in onDestroyView later rewrites the file with an
                // empty list, which loadHistory then ignores.
                historyItems.clear();
                noHistoryLayout.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.GONE);
                historyScrollView.setVisibility(View.GONE);
                clearHistoryLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as a list item click, but searches the tapped keyword text. The field is set at
     * construction, before either setup method passes it to HotKeyAdapter.
     */
    private HotKeyAdapter.HotKeyClickListener labelListener = new HotKeyAdapter.HotKeyClickListener()
    {

        @Override
        public void onItemClick(String text)
        {
            String query;
            if(viewMode == SearchMode.HISTORY)
            {
                query = text;
                presenter.search(query);
                activityListener.onNavigate(SearchNavigation.LocalSearch_To_Search_Result, null, query);
                hideKeyboard(searchEdit);
            }
            else
            {
                showLoading();
                query = text;
                presenter.search(query);
            }
            lastQuery = query;
        }
    };

    /**
     * Shows the shared list, or the no-history panel when viewMode is HISTORY with no entries.
     * The clear-history row shows only with history entries.
     */
    private void showListOrNoHistory()
    {
        // Example: HISTORY with no entries shows the no-history panel and hides the scroll view,
        // list and clear row. HOT_SITE shows the list even when it is empty.
        boolean showList = viewMode != SearchMode.HISTORY || (historyItems != null && !historyItems.isEmpty());
        noHistoryLayout.setVisibility(showList ? View.GONE : View.VISIBLE);
        historyScrollView.setVisibility(showList ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(showList ? View.VISIBLE : View.GONE);
        clearHistoryLayout.setVisibility(viewMode == SearchMode.HISTORY && showList ? View.VISIBLE : View.GONE);
    }

    /**
     * Points the shared list at the adapter for viewMode and shows it, or the no-history panel
     * for an empty history. hotSiteAdapter stays null until hot sites load, and fitListViewHeight
     * then returns early.
     */
    final void refreshListView()
    {
        // Keeping currentMode equal to viewMode makes hot-site callbacks that arrive after a
        // switch to history leave the list alone.
        currentMode = viewMode;
        showListOrNoHistory();
        if (viewMode == SearchMode.HISTORY) {
            historyListView.setAdapter(historyAdapter);
        } else {
            // On the first switch to hot sites, a cache hit builds hotSiteAdapter synchronously
            // before the next statement sets it. A miss leaves the list with a null adapter until
            // onHotSitesLoaded.
            if (hotSiteAdapter == null) {
                showLoading();
                if (loadHotSiteCache()) {
                    onHotSitesLoaded(hotSites);
                } else {
                    presenter.loadHotSites();
                }
            }
            historyListView.setAdapter(hotSiteAdapter);
        }
        fitListViewHeight(historyListView);
    }

    /**
     * Orders history newest first by negating a case-insensitive comparison of the time strings.
     * This matches time order only if those strings sort lexically by time. For example, "b"
     * against "a" gives a negative result, so "b" comes first.
     */
    class HistoryTimeComparator implements Comparator
    {

        private HistoryTimeComparator()
        {
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            HistoryItem lh = (HistoryItem) lhs;
            HistoryItem rh = (HistoryItem) rhs;
            return compareByTime(lh, rh);
        }

        public int compareByTime(HistoryItem lhs, HistoryItem rhs)
        {
            String lh = lhs.getTime();
            String rh = rhs.getTime();
            return -lh.compareToIgnoreCase(rh);
        }
    }

    private void showKeyboard(View view)
    {
        // Uses the application context's InputMethodManager. SHOW_FORCED keeps the keyboard up
        // until it is hidden explicitly, as onPause and the cancel click do.
        InputMethodManager imm = (InputMethodManager) TimeAlbumApplication
                .getInstance().getApplicationContext()// applicationContext
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    final void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) TimeAlbumApplication
                .getInstance().getApplicationContext()// applicationContext
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The keyboard is found through the view's window token, so the view must be attached to a
        // window.
        imm.hideSoftInputFromWindow(v.getWindowToken(),
                0);
    }

    /**
     * Only the hot-site callbacks call hideLoading, so a spinner started elsewhere keeps turning
     * until one of them runs.
     */
    public void showLoading()
    {
        loadingView.startRotate();
    }

    public void hideLoading()
    {
        loadingView.stopRotate();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering first stops presenter events from reaching the fragment once its view is
        // gone. The history and hot-site files are then written.
        presenter.unregister();
        saveHistory();
        // Skipped for an empty list, so an earlier day's cache is not replaced by nothing.
        if (hotSites != null && !hotSites.isEmpty())
            saveHotSiteCache();
        Log.e("SearchTrace", "LocalSearchFragment onDestroyView");
    }

    /**
     * The presenter calls onSearchEnd for URL-like queries; this screen does nothing for it or for
     * the other empty callbacks here.
     */
    @Override
    public void onFileListLoaded(List<DeviceFile> resultList)
    {
    }

    @Override
    public void onSearchStart()
    {
    }

    @Override
    public void onSearchEnd()
    {
    }

    @Override
    public void onTextLoaded(String text)
    {
    }

    /**
     * The parameter shadows the visible-page field, hence this. Worked values: 12 keywords give
     * pageCount 3 and a first page of 5; 4 give one page showing all 4; 0 give pageCount 0 and an
     * empty flow. Only the flow's content changes, not its visibility.
     */
    @Override
    public void onHotKeywordsLoaded(List<GetHotSearchKeyWordResponse.HotSearchKeyModel> hotKeywords)
    {
        allHotKeywords = hotKeywords;
        int total = allHotKeywords.size();
        this.hotKeywords.clear();
        pageCount = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
        currentPage = 0;
        int max = pageCount <= 1 ? total : PAGE_SIZE;
        for(int i = 0;i < max;++i)
        {
            this.hotKeywords.add(allHotKeywords.get(i));
        }
        labelAdapter = new HotKeyAdapter(getActivity(), this.hotKeywords,labelListener);
        labelFlowLayout.setAdapter(labelAdapter);
    }

    /**
     * Stores the list, rewrites the day cache and builds hotSiteAdapter only on the first call.
     * Only when currentMode is HOT_SITE is the adapter set, the list resized and the header shown.
     */
    @Override
    public void onHotSitesLoaded(List<GetHotSitesListResponse.HotSiteModel> hotSites)
    {
        hideLoading();
        this.hotSites = hotSites;
        saveHotSiteCache();
        if (hotSiteAdapter == null)
        {
            hotSiteAdapter = new HotSiteAdapter(
                    getActivity(), this.hotSites);
        }
        if (currentMode != SearchMode.HISTORY)
        {
            if (currentMode == SearchMode.HOT_SITE)
            {
                historyListView.setAdapter(hotSiteAdapter);
                fitListViewHeight(historyListView);
                hotSiteTopText.setVisibility(View.VISIBLE);
                hotSiteTopImage.setVisibility(View.VISIBLE);
                hotSiteTopLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHotSitesError(String err)
    {
        hideLoading();

        // Errors are shown only while the hot-site mode is active.
        if (currentMode == SearchMode.HOT_SITE)
        {
            Toast toast = Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onHistoryError(String err)
    {
        // Hot-keyword failures arrive here and are shown only in the history mode.
        if (currentMode == SearchMode.HISTORY)
        {
            Toast toast = Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
