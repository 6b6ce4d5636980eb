/*
 * Runs the search screen: a keyword box, a search-type menu and three tabs (hot keywords, history,
 * hot sites) hosted through TabManager. onCreate builds the views, the presenter and the tab
 * manager, wires the listeners, loads saved history and opens the tab named by the launching
 * intent. Searches and list loads go to LocalSearchPresenter. Its results come back through the
 * LocalSearchView callbacks, which close the waiting dialog and then either push data into the
 * fragments or open SearchResultActivity. Search history is kept in memory in historyItems and
 * written to a JSON file in internal storage on every pause.
 */
package com.cyvolio.timealbum.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalSearchActivity extends TABaseActivity implements TabManager.OnTabChangedListener, LocalSearchView {
    /**
     * These values also serve as the segment indexes "0", "1" and "2"; startType is passed as the
     * index of the segment selected at start.
     */
    public static final int TYPE_HOTKEY = 0x0;
    public static final int TYPE_HISTORY = 0x01;
    public static final int TYPE_HOTSITE = 0x02;
    public static final String TAG_HISTORY = "HISTORY";
    public static final String TAG_HOTKEY = "HOTKEY";
    public static final String TAG_HOTSITE = "HOTSITE";
    private static final String KEY_START_TYPE = "START_TYPE";
    private static final String HISTORY_FILE_NAME = "history";
    private static final int SEARCH_LOCAL = 1;
    private static final int SEARCH_NET = 2;
    /**
     * Results of the last search are stored here, not in the intent, before SearchResultActivity
     * is started.
     */
    public static List<DeviceFile> searchResults = new ArrayList<DeviceFile>();
    TabManager tabManager;
    ImageButton clearButton;
    EditText keywordEdit;
    TextView labelText;
    SearchHistoryFragment historyFragment;
    /**
     * Starts in network mode. Only local mode checks the device for a disk and shows a waiting
     * dialog.
     */
    int searchMode = SEARCH_NET;
    private LocalSearchPresenter presenter;
    private TextView cancelText;
    private HotKeysFragment hotKeysFragment;
    private HotSitesFragment hotSitesFragment;
    private SegmentedControlView segmentControl;
    private LinearLayout segmentContainer;
    private int startType;
    private LinearLayout searchBar;
    ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();

    public static Intent newIntent(Activity activity, int type) {
        Intent intent = new Intent(activity, LocalSearchActivity.class);
        intent.putExtra(KEY_START_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localsearch);
        if (getIntent() != null) {
            // A missing extra falls back to history. Without an intent, startType stays 0, which
            // is TYPE_HOTKEY.
            startType = getIntent().getIntExtra(KEY_START_TYPE, TYPE_HISTORY);
        }
        initViews();
        presenter = new LocalSearchPresenter(this);
        tabManager = new TabManager(this, R.id.ll_localsearch_container, 0);
        tabManager.setOnTabChangedListener(this);
        setListeners();
        loadHistory();
        switch (startType) {
            case TYPE_HOTKEY:
                tabManager.switchTab(TAG_HOTKEY);
                break;
            case TYPE_HISTORY:
                tabManager.switchTab(TAG_HISTORY);
                break;
            case TYPE_HOTSITE:
                // Only the sites tab starts with the keyboard hidden.
                hideKeyboard(keywordEdit);
                tabManager.switchTab(TAG_HOTSITE);
                break;
            default:
                tabManager.switchTab(TAG_HISTORY);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause keeps the file current even if the process is killed later without
        // reaching onDestroy.
        saveHistory();
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.tv_localsearch_cancel);
        clearButton = (ImageButton) findViewById(R.id.imgbtn_localsearch_clear);
        searchBar = (LinearLayout) findViewById(R.id.ll_localsearch);
        labelText = (TextView) findViewById(R.id.tv_tv_search_label);
        keywordEdit = (EditText) findViewById(R.id.edt_localsearch);
        segmentContainer = (LinearLayout) findViewById(R.id.ll_segmentview);
        segmentControl = (SegmentedControlView) segmentContainer.findViewById(R.id.localsearch_segmentcontrol);
        try {
            // Any exception from setItems is only printed, and setup carries on.
            segmentControl.setItems(new String[] { "热门", "历史", "站点" }, new String[] { "0", "1", "2" }, startType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchBar.setOnClickListener(new SearchLayoutClickListener(this));
        segmentControl.setOnSelectionChangedListener(new SegmentChangeListener(this));
        keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
        keywordEdit.setOnClickListener(new KeywordClickListener(this));
        cancelText.setOnClickListener(new CancelClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }

    public ArrayList<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) TimeAlbumApplication.getInstance().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) TimeAlbumApplication.getInstance().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    final void showSearchTypeMenu() {
        View menuView = getLayoutInflater().inflate(R.layout.layout_select_searchtype, null);
        // The popup is 110 dp wide and two 43 dp rows high. It is focusable, so it takes touches
        // first.
        final PopupWindow menmuWindow = new PopupWindow(menuView, DimenUtil.dpToPx(110f), DimenUtil.dpToPx(43f) * 2, true);
        menmuWindow.setOutsideTouchable(true);
        // Setting a background drawable, here fully transparent, is what lets touches outside
        // dismiss the popup on older platform versions.
        menmuWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Drops below the label, shifted 18 dp left and 10 dp down.
        menmuWindow.showAsDropDown(labelText, DimenUtil.dpToPx(-18f), DimenUtil.dpToPx(10f));
        menuView.findViewById(R.id.tv_localsearch).setOnClickListener(new LocalSearchTypeListener(this, menmuWindow));
        menuView.findViewById(R.id.tv_netsearch).setOnClickListener(new NetSearchTypeListener(this, menmuWindow));
    }

    //==============Android–Fragment相关===============
    @Override
    public Fragment getFragment(String tag) {
        // Each fragment is created on its first request and kept in a field, so switching back
        // reuses the same instance and the data it loaded. An unknown tag returns null.
        TABaseFragment fragment = null;
        if (TextUtils.equals(tag, TAG_HISTORY)) {
            if (historyFragment == null) {
                historyFragment = SearchHistoryFragment.newInstance();
            }
            fragment = historyFragment;
        } else if (TextUtils.equals(tag, TAG_HOTKEY)) {
            if (hotKeysFragment == null) {
                hotKeysFragment = HotKeysFragment.newInstance();
            }
            fragment = hotKeysFragment;
        } else if (TextUtils.equals(tag, TAG_HOTSITE)) {
            if (hotSitesFragment == null) {
                hotSitesFragment = HotSitesFragment.newInstance();
            }
            fragment = hotSitesFragment;
        }
        return fragment;
    }

    //==============Android–Fragment相关===============
    public void setKeyword(String keyword) {
        // Only fills the edit box; it does not start a search.
        if (TextUtils.isEmpty(keyword)) {
            showToast("搜索关键字不能为空");
            return;
        } else {
            keywordEdit.setText(keyword);
        }
    }

    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast("搜索关键字不能为空");
            return;
        }
        // 本地
        if (searchMode == SEARCH_LOCAL) {
            XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if (xlDevice != null && xlDevice.isOnline() && !xlDevice.hasDisk()) {
                showToast("当前设备未插入硬盘");
            } else {
                showWaitingDialog("正在搜索", true);
                presenter.search(keyword);
            }
        } else {
            // 网络
            presenter.search(keyword);
        }

    }

    public void loadHotKeys() {
        presenter.loadHotKeywords();
    }

    public void loadHotSites() {
        presenter.loadHotSites();
    }

    @Override
    public void hideLoading() {
        hideWaitingDialog();
    }

    @Override
    public void showLoading() {
        // Nothing to do
    }

    public void loadHistory() {
        // An empty or missing file leaves the history empty after the clear below.
        String json = FileUtil.readTextFile(getFilesDir() + File.separator + HISTORY_FILE_NAME);
        historyItems.clear();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            //将从文件中读取来的json串转换成resopne类型
            HistoryContainer historyContainer = gson.fromJson(json, HistoryContainer.class);
            if (historyContainer != null && historyContainer.items.size() != 0) {
                // The parsed list replaces the field, so a list obtained earlier from
                // getHistoryItems is no longer the one in use. An empty saved list leaves the
                // cleared field in place.
                historyItems = (ArrayList<HistoryItem>) historyContainer.items;
            }
        }
    }

    protected HistoryTimeComparator historyComparator = new HistoryTimeComparator();

    public class HistoryTimeComparator implements Comparator<HistoryItem> {

        @Override
        public int compare(HistoryItem lhs, HistoryItem rhs) {
            return compareByTimeDesc(lhs, rhs);
        }

        public int compareByTimeDesc(HistoryItem lhs, HistoryItem rhs) {
            // Negating the case-insensitive comparison of the time strings puts larger strings
            // first, so the order is newest first only if the strings sort lexically by time.
            return -lhs.getTime().compareToIgnoreCase(rhs.getTime());
        }
    }

    private void saveHistory() {
        String filePath = getFilesDir() + File.separator + HISTORY_FILE_NAME;
        // Writes only when the file does not exist yet or is writable; otherwise nothing is saved.
        if (!FileUtil.isPathExists(filePath) || FileUtil.canWrite(filePath)) {
            HistoryContainer container = new HistoryContainer();
            container.items = new ArrayList<HistoryItem>();
            // Sorting also reorders historyItems in memory, not just the saved copy.
            Collections.sort(historyItems, historyComparator);
            // Keeps at most ten entries: with 14 items in memory, the first ten after sorting are
            // written.
            int count = historyItems.size() > 10 ? 10 : historyItems.size();
            List<HistoryItem> sink = new ArrayList<HistoryItem>();
            //取前十个最近搜索的关键字
            for (int i = 0; i < count; i++) {
                sink.add(historyItems.get(i));
            }
            container.items.addAll(sink);
            Gson gson = new Gson();
            String string = gson.toJson(container);
            FileUtil.writeTextToPath(string, filePath);
        }
    }

    @Override
    public void onSearchResult(List<DeviceFile> searchResults) {
        hideWaitingDialog();
        LocalSearchActivity.searchResults = searchResults;
        Intent intent = SearchResultActivity.createIntent(LocalSearchActivity.this);
        Bundle data = new Bundle();
        // The keyword sent is whatever the edit box holds when the results arrive.
        data.putString("KEYWORD", keywordEdit.getText().toString());
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onSearchError(String error) {
        hideWaitingDialog();
        showToast(error);
    }

    @Override
    public void onHotKeysLoaded(List<GetHotSearchKeyWordResponse.HotSearchKeyModel> keys) {
        hideWaitingDialog();
        // hotKeysFragment exists here because loadHotKeys is called from that fragment's own view
        // setup.
        hotKeysFragment.setHotKeys(keys);
    }

    @Override
    public void onHotKeysError(String error) {
        hideWaitingDialog();
        showToast(error);
    }

    @Override
    public void onHotSitesLoaded(List<GetHotSitesListResponse.HotSiteModel> sites) {
        hideWaitingDialog();
        hotSitesFragment.setHotSites(sites);
    }

    @Override
    public void onHotSitesError(String error) {
        hideWaitingDialog();
        showToast(error);
    }

    /**
     * Removal is left to the presenter; this method does not change historyItems.
     */
    public void deleteHistory(String keyword) {
        presenter.deleteKeyword(keyword);
    }

    /**
     * Behaves exactly like search, including the toast for an empty keyword.
     */
    public void searchHistory(String keyword) {
        search(keyword);
    }

    @Override
    public void onTabChanged(TabManager tabManager, String tag) {
    }

}
