/*
 * Searches files on the current device by keyword, keeps a short keyword history, and lets the
 * user select results and act on them. onCreate builds two label maps from the device's
 * partitions, creates the listener objects, and then inflates the views that use them.
 * searchKeyword shows a loading dialog, hands the keyword and searchCallback to the presenter, and
 * records the keyword in history. showSearchResults takes the FileListState array, gives each file
 * a readable secondary path, and rebuilds the image index used by the viewer. Select mode shares
 * selectedItems with the adapter, and the bottom toolbar, delete results (showResults) and
 * exitSelectMode all read or reset that list.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DirectoryFileItem;
import com.cyvolio.timealbum.dev.FileListState;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.view.DirFileInfoView;
import com.cyvolio.timealbum.ui.view.GotoNetSearchBtnView;
import com.cyvolio.timealbum.ui.view.ToolBarViewForMineDir;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalSearchActivity extends TABaseActivity
        implements View.OnClickListener, LocalSearchView {
    /**
     * Used to build each partition's private-folder key in initDevicePaths, and in showResults to
     * spot a selected system folder by name.
     */
    private static final String privateDirName = ".private";

    private static final String sharedDirName = "shared_x9";

    /**
     * Filled with searchResults.size() wherever the result count is refreshed.
     */
    private static final String searchCountFormat = "搜索结果数：%d";
    private static final String TAG = "query_dir_tag";
    /**
     * Captured once in onCreate and read only by initDevicePaths; the quick-access and image code
     * fetch the current device from XZBDeviceManager again instead.
     */
    private XLDevice device;
    
    /**
     * onSuccess receives an array of which showSearchResults reads only element 0, so the array
     * must have at least one slot.
     */
    public interface SearchCallback {
        void onSuccess(FileListState[] result);

        void onFailure(String errorTips);
    }

    /**
     * Built with the same selectedItems instance the activity holds, and toggleSelection reads
     * selectedItems.size() right after the adapter's toggleSelection to update the title.
     */
    LocalSearchAdapter resultAdapter;

    private LocalSearchHistoryAdapter historyAdapter;

    /**
     * A LocalSearchPresenter, despite the field name; it runs the search, stores and clears
     * history, and adds files to download.
     */
    LocalSearchPresenter historyStore;
    
    private TextView quickAccessButton;

	/**
     * 显示进度期间为 true，此时屏蔽返回键
     */
    private boolean backDisabled;
    /**
     * Emptied by exitSelectMode; index 0 is what showFirstFileInfo displays, and every toolbar
     * action works on this list.
     */
    List<XLFileBase> selectedItems = new ArrayList<XLFileBase>();
    /**
     * Replaced wholesale by showSearchResults with results[0].files, so the initial empty list
     * only serves until the first search.
     */
    List<XLFileBase> searchResults = new ArrayList<XLFileBase>();
    private View.OnClickListener knowButtonListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemClickListener historyClickListener;
    private TextWatcher searchTextWatcher;
    private TextView.OnEditorActionListener editorActionListener;
    private View.OnClickListener gotoNetSearchListener;

    private View.OnClickListener quickAccessListener;
    private View.OnClickListener cacheListener;
    private View.OnClickListener deleteListener;
    private View.OnClickListener detailListener;
    private View.OnClickListener extraClickListener;
    
    ImageButton clearButton;
    private Button leftButton;
    TextView cancelOrSelectAllButton;
    TextView titleView;
    EditText searchInput;
    LinearLayout searchResultLayout;
    ListView searchResultList;
    RelativeLayout resultCountLayout;
    TextView resultCountText;
    private TextView toolButton1;
	private TextView toolButton2;
	private TextView toolButton3;
	
    private DirFileInfoView fileInfoView;
    private RelativeLayout shadowLayout;

    private ListView historyList;
    private TextView clearHistoryButton;
    private View divideLine;
    LinearLayout historyLayout;

    private LinearLayout bottomToolbarContainer;
    
    private ImageView searchIcon;
    GotoNetSearchBtnView gotoNetSearchView;

    /**
     * Maps a partition's private, shared and root paths to display names; filled in
     * initDevicePaths.
     */
    private Map<String,String> devicePathNames = new HashMap<String,String>();
    /**
     * Same idea for "/tmp/etm/<letter>" paths, with a drive letter assigned per partition starting
     * at C.
     */
    private Map<String,String> tmpPathNames = new HashMap<String,String>();
    /**
     * Keeps insertion order for toDisplayPath: for each partition the private and shared keys come
     * before the root key, so the more specific folder label wins when both are contained in a
     * path.
     */
    private List<String> devicePaths = new ArrayList<String>();
    private List<String> tmpPaths = new ArrayList<String>();

    String keyword;
    SelectableFileList imagePreview;
    private List<String> pendingPaths;
    /**
     * Maps a position in searchResults to the index of its IndexedImageFile in imageItems; for
     * results [video, image, folder, image] it holds {1→0, 3→1}.
     */
    private Map<Integer, Integer> resultIndexMap = new HashMap<Integer, Integer>();
    private ArrayList<XLFileBase> imageItems = new ArrayList<XLFileBase>();

    /**
     * Newest first, at most six entries after saveHistory.
     */
    List<HistoryItem> history;
    
    private int counter = 0;
    private ToolBarViewForMineDir toolBar;
    /**
     * Created at field initialisation, so it exists before onCreate and holds this activity.
     */
    private SearchCallback searchCallback = new SearchCallbackAdapter(this);

    /**
     * Passed to the image viewer; onActivityResult does not compare it.
     */
    public static final int REQUEST_CODE = 0x65;

    /**
     * 启动本地搜索页面
     */
    public static void start(Activity activity) {
    	XLLog.debug(TAG, "startFrom");
        activity.startActivity(createIntent(activity));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LocalSearchActivity.class);
    }

    /**
     * historyStore must exist before initViews because initHistoryViews calls loadHistory, and
     * initListeners must run first because initViews attaches the listener fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localsearch);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        historyStore = new LocalSearchPresenter(this);
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        initDevicePaths();
        initListeners();
        initViews();
        // 设置顶部padding，适配沉浸状态栏
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
    }

	/**
	 * For each partition with root path R and display name N this adds R/.private → N/<private
	 * label>, R/shared_x9 → N/<share label> and R → N, plus matching "/tmp/etm/C:/…" keys for the
	 * first partition, "D" for the second, and so on. With no device both maps stay empty and
	 * toDisplayPath returns "" for every path.
	 */
	private void initDevicePaths() {
		if(device != null){
        	char startCh = 'C';
        	List<XZBDeviceDetail> xzbDeviceDetailList = XZBDeviceManager.getInstance().getPartitionsByXzbId(device.getHardwareVersion());
        	for(XZBDeviceDetail detail:xzbDeviceDetailList){
        		String tmpPrivate = "/tmp/etm/" + startCh + ":/" + privateDirName;
        		tmpPathNames.put(tmpPrivate, "移动硬盘" + startCh + ":/" + getString(R.string.str_filemanager_privatefile));
        		tmpPaths.add(tmpPrivate);
        		
        		String tmpShare = "/tmp/etm/" + startCh + ":/" + sharedDirName;
        		tmpPathNames.put(tmpShare, "移动硬盘" + startCh + ":/" + getString(R.string.str_filemanager_sharefile));
        		tmpPaths.add(tmpShare);
        		
        		String tmpTitle = "/tmp/etm/" + startCh;
        		tmpPathNames.put(tmpTitle, "移动硬盘" + startCh);
        		tmpPaths.add(tmpTitle);
        		
        		// The letter moves on only after this partition's three tmp keys are added, so
        		// they all share one letter.
        		startCh++;
        		
        		String sda = detail.getRootPath();

        		String privateDir = sda + "/" + privateDirName;
        		String shareDir = sda + "/" + sharedDirName;

        		devicePathNames.put(privateDir, detail.getDisplayName() + "/" + getString(R.string.str_filemanager_privatefile));
        		devicePaths.add(privateDir);
        		
        		devicePathNames.put(shareDir, detail.getDisplayName() + "/" + getString(R.string.str_filemanager_sharefile));
        		devicePaths.add(shareDir);
        		
        		devicePathNames.put(sda, detail.getDisplayName());
        		devicePaths.add(sda);
        	}
        }
	}

	/**
	 * Each listener is its own class holding this activity; the delete button gets
	 * LoginCheckClickListener, and confirmDelete makes its own login check as well.
	 */
	private void initListeners() {
        quickAccessListener = new QuickAccessClickListener(this);
        cacheListener = new CacheClickListener(this);
        deleteListener = new LoginCheckClickListener(this);
        detailListener = new DetailClickListener(this);

        knowButtonListener = new HideFileInfoClickListener(this);
        itemLongClickListener = new ItemLongClickListener(this);
        itemClickListener = new ItemClickListener(this);
        historyClickListener = new HistoryItemClickListener(this);
        searchTextWatcher = new SearchTextWatcher(this);
        editorActionListener = new SearchEditorActionListener(this);
        gotoNetSearchListener = new NetSearchClickListener(this);
    }

    /**
     * 按输入框中的关键字搜索
     */
    public void startSearch() {
        // Trims the input, so "  cat " is searched and stored as "cat".
        String keyword = searchInput.getText().toString().trim();
        searchKeyword(keyword);
    }

    /**
     * The keyword is stored in the field so showSearchResults and exitSelectMode can pass it to
     * the adapter with the result list.
     */
    void searchKeyword(String keyword) {
        showLoading("正在搜索本地资源", false);
        historyStore.search(keyword, searchCallback);
        this.keyword = keyword;
        saveHistory(keyword);
    }

    private HistoryItem createHistoryItem(String keyword) {
        HistoryItem newHistory = new HistoryItem();
        newHistory.setKeyWord(keyword);
        return newHistory;
    }

    /**
     * Relies on history having been loaded by loadHistory. Duplicates are removed while scanning
     * backwards so a removal never shifts an index still to be visited, then the keyword goes to
     * the front and the list is cut to six. Example: [a,b,c,d,e,f] plus "c" gives [c,a,b,d,e,f];
     * plus "g" gives [g,a,b,c,d,e,f], and remove(6) drops f.
     */
    public void saveHistory(String keyword) {
        HistoryItem newHistory = createHistoryItem(keyword);
        for (int i = history.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(history.get(i).getKeyWord(),
                    newHistory.getKeyWord())) {
                history.remove(i);
            }
        }
        history.add(0, newHistory);
        if (history.size() > 6) {
            history.remove(6);
        }
        // The adapter gets a copy, so later edits to history do not change its data behind its
        // back.
        historyAdapter.setData(new ArrayList<HistoryItem>(history));
        historyStore.saveHistory(this, newHistory);
    }

    /**
     * Clears the in-memory list, the adapter and the stored history, then hides the clear button.
     */
    public void clearHistory() {
        history.clear();
        historyAdapter.setData(new ArrayList<HistoryItem>(history));
        historyStore.clearHistory(this);
        clearHistoryButton.setVisibility(View.GONE);
    }

    void showSearchResults(FileListState[] results) {
        // A missing state or file list is replaced by an empty one, so an empty search still shows
        // "0" rather than failing.
        if (results[0] == null) {
            results[0] = new FileListState();
        }
        if (results[0].files == null) {
            results[0].files = new LinkedList<XLFileBase>();
        }
        searchResults = results[0].files;
        // Each file's secondary path is set to its display form before the adapter gets the list.
        for(XLFileBase files : searchResults) {
        	files.setSecondaryPath(toDisplayPath(files.getPath()));
        }
        
        resultAdapter.setSearchResults(searchResults, keyword);
        // The image index must be rebuilt with every new list, or openImageViewer would use
        // positions from an older search.
        collectImageItems(results[0].files);
        historyLayout.setVisibility(View.GONE);

        resultCountLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.VISIBLE);
        resultCountText.setText(String.format(searchCountFormat,
                searchResults.size()));
    }
    
    /**
     * Only paths starting with "/tmp/etm" or "/data" are translated; anything else, or a path no
     * key is contained in, gives "". The first key found anywhere in the path wins, every
     * occurrence of it is replaced by its label, and each "/" then becomes one backslash. Example:
     * "/tmp/etm/C:/other/a.jpg" matches none of C's private or shared keys but contains
     * "/tmp/etm/C", so the result is the drive label followed by ":\other\a.jpg".
     */
    private String toDisplayPath(String path){
    	String showPath = "";
    	if(TextUtils.isEmpty(path)){
    		return showPath;
    	}
    	
    	if(path.startsWith("/tmp/etm")){
	    	for(String key:tmpPaths){
	    		XLLog.verbose(TAG, "key-->" + key);
	    		int keyPos = path.indexOf(key);
	    		if(keyPos >= 0){
	    			String temp = path.replace(key, tmpPathNames.get(key));
	    			try{
	    				// The replacement string "\\\\" is a single escaped backslash for the
	    				// regex engine; if this throws, the path is shown as "".
	    				showPath = temp.replaceAll("/", "\\\\");
	    			} catch(Exception e){
	    				e.printStackTrace();
	    				showPath = "";
	    			}
	    			XLLog.verbose(TAG, "showPath-->" + showPath);
	    			return showPath;
	    		}
	    	}
	    	return showPath;
    	}
    	
    	if(path.startsWith("/data")){
	    	for(String key:devicePaths){
	    		XLLog.verbose(TAG, "key-->" + key);
	    		int keyPos = path.indexOf(key);
	    		if(keyPos >= 0){
	    			String temp = path.replace(key, devicePathNames.get(key));
	    			try{
	    				showPath = temp.replaceAll("/", "\\\\");
	    			} catch(Exception e){
	    				e.printStackTrace();
	    				showPath = "";
	    			}
	    			XLLog.verbose(TAG, "showPath-->" + showPath);
	    			return showPath;
	    		}
	    	}
	    	return showPath;
    	}
    	
    	return showPath;
    }

    /**
     * Clears and refills both imageItems and resultIndexMap in one pass, so they always describe
     * the same list. Each ImageFile becomes an IndexedImageFile that keeps its result-list
     * position in index.
     */
    private void collectImageItems(List<XLFileBase> itemsToShow) {
        imageItems.clear();
        resultIndexMap.clear();
        for (int i = 0; i < itemsToShow.size(); i++) {
            XLFileBase virtualFileItem = itemsToShow.get(i);
            if (virtualFileItem instanceof ImageFile) {
                IndexedImageFile item = new IndexedImageFile(
                        XZBDeviceManager.getInstance().getCurrentDevice(),
                        -1L);
                item.setPath(virtualFileItem.getPath());
                item.setMediaId(virtualFileItem.getMediaId());
                item.index = i;
                resultIndexMap.put(i, imageItems.size());
                imageItems.add(item);
            }
        }
    }

    /**
     * initBottomViews runs last; it needs no views from the earlier steps, but it sets
     * bottomToolbarContainer before createToolBar adds the toolbar to it.
     */
    private void initViews() {
        initSearchViews();
        initShadowView();
        initResultViews();
        initHistoryViews();
        initBottomViews();
    }

    private void initSearchViews() {
        titleView = (TextView) findViewById(R.id.search_title);

        // 输入框
        searchInput = (EditText) findViewById(R.id.edt_localsearch);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        // 搜索图标
        searchIcon = (ImageView) findViewById(R.id.img_localsearch);
        // 清除按钮
        clearButton = (ImageButton) findViewById(R.id.imgbtn_localsearch_clear);
        // Hidden at start; showNormalViews makes it visible again after select mode.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);
        // 左侧按钮：退出选择模式或关闭页面
        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        // 取消/全选按钮
        cancelOrSelectAllButton = (TextView) findViewById(R.id.textview_cancel_search);
        cancelOrSelectAllButton.setOnClickListener(this);
    }

    private void initShadowView() {
        shadowLayout = (RelativeLayout) findViewById(R.id.layout_shadow);
        shadowLayout.setVisibility(View.GONE);
        shadowLayout.setOnClickListener(this);
    }

    private void initResultViews() {
        gotoNetSearchView = new GotoNetSearchBtnView(this);
        gotoNetSearchView.setBtnClickListener(gotoNetSearchListener);
        // 搜索结果布局
        searchResultLayout = (LinearLayout) findViewById(R.id.layout_search_result);
        // 搜索结果列表
        searchResultList = (ListView) findViewById(R.id.listview_search_result);
        searchResultList.setOnItemLongClickListener(itemLongClickListener);
        searchResultList.setOnItemClickListener(itemClickListener);
        resultAdapter = new LocalSearchAdapter(LocalSearchActivity.this, searchResultList,
                searchResults, selectedItems);
        // The footer is added before setAdapter because older Android versions require that order;
        // its list position equals searchResults.size().
        searchResultList.addFooterView(gotoNetSearchView);
        searchResultList.setAdapter(resultAdapter);
        searchResultLayout.setVisibility(View.GONE);
        // 搜索结果数量
        resultCountLayout = (RelativeLayout) findViewById(R.id.layout_searchresult_count);
        resultCountText = (TextView) findViewById(R.id.tv_searchresult_count);
        resultCountLayout.setVisibility(View.GONE);
    }

    /**
     * Listeners are bound by toolbar item index: 0 is quick access, 1 is cache, 2 is delete behind
     * a login check, and 3 is details.
     */
    private void initBottomViews() {
    	bottomToolbarContainer = (LinearLayout) findViewById(R.id.ll_fragment_search_filemanager_edit);
        createToolBar();
        initFileInfoView();
        toolButton3 =  toolBar.findItemView(3);
        toolButton3.setOnClickListener(detailListener);
        toolButton2 =  toolBar.findItemView(2);
        toolButton2.setOnClickListener(deleteListener);
        toolButton1 =  toolBar.findItemView(1); 
        toolButton1.setOnClickListener(cacheListener);
        quickAccessButton = toolBar.findItemView(0);
        quickAccessButton.setOnClickListener(quickAccessListener);
        
        // Nothing is selected when the page opens, so all four actions start disabled.
        if (selectedItems.size() == 0) {
            setActionsEnabled(false);
        }
    }

    private void initHistoryViews() {
        clearHistoryButton = (TextView) findViewById(R.id.textview_clear_history);
        clearHistoryButton.setOnClickListener(this);
        divideLine = findViewById(R.id.view_devide_line);
        historyLayout = (LinearLayout) findViewById(R.id.layout_search_history);
        historyList = (ListView) findViewById(R.id.listview_history);
        historyList.setOnItemClickListener(historyClickListener);
        historyAdapter = new LocalSearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);
        loadHistory();
    }

    private void initFileInfoView() {
        fileInfoView = (DirFileInfoView) findViewById(R.id.layout_file_info);
        fileInfoView.setOnKnowBtnClickListener(knowButtonListener);
    }

    /**
     * 判断文件详情是否显示
     * 
     * @return 详情是否显示
     */
    private boolean isFileInfoShowing() {
        return fileInfoView.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏文件详情
     */
    final void hideFileInfo() {
        shadowLayout.setVisibility(View.GONE);
        fileInfoView.setVisibility(View.GONE);
    }

    /**
     * 显示文件详情
     */
    private void showFileInfo() {
        shadowLayout.setVisibility(View.VISIBLE);
        fileInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示第一个选择文件详情
     */
    final void showFirstFileInfo() {
        // Precondition: at least one item is selected, or get(0) throws.
        XLFileBase file = selectedItems.get(0);
        
        if(file != null){
        	fileInfoView.setData(file);
        	showFileInfo();
        }
    }

    /**
     * If the store returns null or an empty list the history area is hidden; otherwise the adapter
     * gets the list itself, not a copy as in saveHistory.
     */
    private void loadHistory() {
        history = historyStore.getHistory(this);
        if (history == null || history.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter.setData(history);
        }
    }

    /**
     * Runs for any result once an image viewer has been opened. Results whose path equals a file
     * removed in the viewer are collected first and then removed together, so searchResults is not
     * changed while it is being iterated. The adapter, image index and count are then refreshed
     * together.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePreview != null) {
            Set<XLFileBase> deletedPhotos = imagePreview.getRemovedFiles();
            List<XLFileBase> toDelete = new ArrayList<XLFileBase>();
            for (XLFileBase photo1 : deletedPhotos) {
                for (XLFileBase photo2 : searchResults) {
                    if (photo1.getPath().equals(photo2.getPath())) {
                        toDelete.add(photo2);
                    }
                }
            }
            searchResults.removeAll(toDelete);
            resultAdapter.setSearchResults(searchResults, keyword);
            collectImageItems(searchResults);
            resultCountText.setText(String.format(searchCountFormat,
                    searchResults.size()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                onLeftButtonClick();
                break;
            }
            case R.id.imgbtn_localsearch_clear: {
                searchInput.setText("");
                break;
            }
            case R.id.textview_cancel_search: {
                toggleSelectAll();
                break;
            }
            case R.id.textview_clear_history: {
                clearHistory();
                break;
            }
            case R.id.layout_shadow: {
                onShadowClick();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Outside select mode this button reads as cancel and closes the page. In select mode, any
     * partial selection (for example 2 of 3) becomes select-all; a full selection becomes none.
     * Both paths update the title and the quick-access label.
     */
    private void toggleSelectAll() {
        if (resultAdapter.isSelectMode()) {
            if (selectedItems.size() < searchResults.size()) {
                selectedItems.clear();
                selectedItems.addAll(searchResults);
                resultAdapter.notifyDataSetChanged();
              
                cancelOrSelectAllButton.setText("全不选");
                setActionsEnabled(true);
            } else {
                selectedItems.clear();
                resultAdapter.notifyDataSetChanged();
                cancelOrSelectAllButton.setText("全选");
                setActionsEnabled(false);
            }
            String titleStr = String.format(
                    getString(R.string.str_selected_file),
                    selectedItems.size());
            titleView.setText(titleStr);
            refreshQuickAccessLabel();
        } else {
            finish();
        }
    }

    private void onLeftButtonClick() {
        if (resultAdapter.isSelectMode()) {
            exitSelectMode();
        } else {
            finish();
        }
    }

    private void onShadowClick() {
        if (isFileInfoShowing()) {
            hideFileInfo();
        }
    }

    /**
     * Back first closes file details, then leaves select mode; these two consume only ACTION_DOWN.
     * While backDisabled is set, back is swallowed for any action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFileInfoShowing()) {
                hideFileInfo();
                return true;
            }
            if (resultAdapter.isSelectMode()) {
                exitSelectMode();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && backDisabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows "add" if any selected path is not yet quick access for the current device's hardware
     * version, otherwise "remove"; an empty selection therefore shows "remove". A current device
     * is required.
     */
    final void refreshQuickAccessLabel() {
        boolean needAdd = false;
        for(XLFileBase fileItem : selectedItems) {
            String path = fileItem.getPath();
            if(!AppPreferences.getInstance().containsQuickAccessDir(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion(),path)) {
                needAdd = true;
                break;
            }
        }
        if (needAdd) {
            quickAccessButton.setText(getResources().getString(R.string.add_to_quick_access));
        } else {
            quickAccessButton.setText(getResources().getString(R.string.remove_quick_access));
        }
    }

    /**
     * A single non-directory in the selection cancels the whole operation with a toast and keeps
     * select mode. Otherwise, whether to add or remove is decided by the button's current text, so
     * refreshQuickAccessLabel must have run for this selection.
     */
    final void addOrRemoveQuickAccess() {
        List<String> paths = new ArrayList<String>();
        boolean isNotSupport = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            XLFileBase fileItem = selectedItems.get(i);
            if (!(fileItem instanceof DirectoryFileItem)) {
                isNotSupport = true;
                continue;
            }
            paths.add(fileItem.getPath());
        }
        if (isNotSupport) {
            showToast(getResources()
                    .getString(R.string.toast_not_support_file_2_quick_access));
        } else {
            String[] pathArr = paths.toArray(new String[paths.size()]);
            if (quickAccessButton.getText().toString()
                    .equals(getResources().getString(R.string.add_to_quick_access))) {
                AppPreferences.getInstance().addQuickAccessDirs(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion(), pathArr);
                if (!isNotSupport) {
                	showToast(getResources()
                			.getString(R.string.toast_added_file_2_quick_access));
                	StatHelperConst.shortcut_add_1.onEvent();
                }
            } else {
                    AppPreferences.getInstance().removeQuickAccessDirs(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion(), pathArr);
                    StatHelperConst.shortcut_remove_1.onEvent();
                    if (!isNotSupport) {
                        showToast(getResources()
                                .getString(R.string.toast_removed_file_from_quick_access));
                    }
            }
            exitSelectMode();
        }
    }

    /**
     * Actions start disabled, and toggleSelection enables them when the first item is picked.
     */
    final void enterSelectMode() {
        resultAdapter.setSelectMode(true);
        resultAdapter.notifyDataSetChanged();
        showSelectModeViews();
        bottomToolbarContainer.setVisibility(View.VISIBLE);
        setActionsEnabled(false);
        String titleStr = String.format(
                getString(R.string.str_selected_file),
                selectedItems.size());
        titleView.setText(titleStr);
    }

    private void showSelectModeViews() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.color.search_blue);
        leftButton.setText(getString(R.string.str_btn_selectcancel));
        cancelOrSelectAllButton.setVisibility(View.VISIBLE);
        cancelOrSelectAllButton.setBackgroundResource(R.color.search_blue);
        cancelOrSelectAllButton.setText(getString(R.string.str_btn_selectall));
        searchInput.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selection and pending paths, then detaches the adapter and re-adds the footer
     * before reattaching it, restoring the first visible position so the list keeps its scroll
     * point.
     */
    final void exitSelectMode() {
        resultAdapter.setSelectMode(false);
        selectedItems.clear();
        if (pendingPaths != null) {
            pendingPaths.clear();
        }
        resultAdapter.setSearchResults(searchResults, keyword);
        int curItem = searchResultList.getFirstVisiblePosition();
        searchResultList.setAdapter(null);
        searchResultList.removeFooterView(gotoNetSearchView);
        searchResultList.addFooterView(gotoNetSearchView);
        searchResultList.setAdapter(resultAdapter);
        searchResultList.setSelection(curItem);
        showNormalViews();
        bottomToolbarContainer.setVisibility(View.GONE);
    }

    private void showNormalViews() {
        leftButton.setVisibility(View.GONE);
        cancelOrSelectAllButton.setVisibility(View.VISIBLE);
        cancelOrSelectAllButton.setText("取消");
        clearButton.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    /**
     * A position at or past searchResults.size() is the footer and is ignored. In select mode the
     * tapped item is toggled, then the title and select-all label follow the count; all actions
     * turn on when none were enabled and off when the selection becomes empty.
     */
    final void toggleSelection(AdapterView<?> parent, View view, int position,
            long id) {
    	if (position >= searchResults.size()) {
    		return;
    	}
        if (resultAdapter.isSelectMode()) {
            resultAdapter.toggleSelection(
                    (LocalSearchAdapter.ViewHolder) view.getTag(), position);
            String titleStr = String
                    .format(getString(R.string.str_selected_file),
                            selectedItems.size());
            titleView.setText(titleStr);
            if (selectedItems.size() == searchResults.size()) {
            	cancelOrSelectAllButton.setText("全不选");
            } else {
            	cancelOrSelectAllButton.setText("全选");
            }
            if (!anyActionEnabled()) {
                setActionsEnabled(true);
            } else {
                if (selectedItems.size() == 0) {
                    setActionsEnabled(false);
                }
            }
            refreshQuickAccessLabel();
        } else {
            // Outside select mode the item opens by type: a video plays its default URL 0 on the
            // device, a folder opens in MineQueryDirActivity, an image opens in the viewer, and
            // anything else shows a toast.
            XLFileBase item = (XLFileBase) resultAdapter
                    .getItem(position);
            if (item != null) {
                if (item instanceof VideoFile) {
                	OperateResourceUtil.playVideoOnDevice(
                            this,
                           ((VideoFile) item).getDefaultUrl(0),
                           OperateResourceUtil.OpenResourceType.disk_search_result);
                } else if (item instanceof DirectoryFileItem) {
                    openDirectory(item.getPath(), item.getFileName());
                } else if (item instanceof ImageFile) {
                    openImageViewer(position);
                } else {
                    showToast("搜索模块只支持图片、视频消费");
                }
            }
        }
    }

    /**
     * Called only for ImageFile positions, which resultIndexMap holds, and turns the list position
     * into the viewer's start index. Example: tapping position 3 in [video, image, folder, image]
     * starts at image 1. imagePreview is kept so onActivityResult can read the files removed in
     * the viewer.
     */
    private void openImageViewer(int position) {
        imagePreview = new SelectableFileList(imageItems);
        imagePreview.setCurrentFile(imagePreview.getFileAt(
                resultIndexMap.get(position).intValue()));
        OperateResourceUtil.openImageViewer(this, imagePreview, REQUEST_CODE);
    }

    private void openDirectory(String path, String displayName) {
        MineQueryDirActivity.launch(this, path, displayName, displayName, false, false, null);
    }

    /**
     * A logged-out user gets a toast and no dialog; confirming the dialog is handled by
     * DeleteConfirmListener.
     */
    final void confirmDelete() {
    	
    	if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
    		showToast("亲，未登录无法进行文件删除操作哦~");
    		return;
        }
    	
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setContent("是否删除选中的文件");
        dialog.setLeftButtonText("不删除");
        dialog.setLeftButtonListener(new CancelDialogListener(this));
        dialog.setRightButtonText("立即删除");
        dialog.setRightButtonListener(new DeleteConfirmListener(this));
        dialog.show();
    }

    /**
     * Any folder in the selection aborts before anything is sent to the presenter, and the
     * selection is kept; otherwise all selected files go to download and select mode ends.
     */
    final void cacheSelected() {
        ArrayList<XLFileBase> items = new ArrayList<XLFileBase>(
                selectedItems.size());
        for (XLFileBase file : selectedItems) {
            if (file instanceof DirectoryFileItem) {
                showToast("暂不支持缓存文件夹到手机");
                return;
            }
            items.add(file);
        }
        historyStore.addToDownload(this, items);
        exitSelectMode();
    }

    /**
     * True if any of the four toolbar buttons is enabled; setActionsEnabled switches all four
     * together.
     */
    private boolean anyActionEnabled() {
        return toolButton2.isEnabled() 
               || toolButton1.isEnabled()
               || toolButton3.isEnabled()
               || quickAccessButton.isEnabled();
    }

    /**
     * Indices follow the order of addButtonByRes calls in createToolBar.
     */
    void setActionsEnabled(boolean enabled) {
    	toolBar.setItemEnabled(enabled, 0);
    	toolBar.setItemEnabled(enabled, 1);
    	toolBar.setItemEnabled(enabled, 2);
    	toolBar.setItemEnabled(enabled, 3);
    }

	/**
	 * Builds the toolbar only once: a later call returns the toolbar itself, while the first call
	 * adds it to bottomToolbarContainer and returns that container. The four addButtonByRes calls
	 * fix item indices 0 to 3.
	 */
	public View createToolBar() {
		if (toolBar != null) {
			return toolBar;
		}
		toolBar = new ToolBarViewForMineDir(this);
		toolBar.addButtonByRes(R.string.str_localsearch_fileinfo, R.drawable.btn_more_selector);
		toolBar.addButtonByRes(R.string.delete, R.drawable.btn_delete_selector);
		toolBar.addButtonByRes(R.string.download_to_phone, R.drawable.btn_download_selector);
		toolBar.addButtonByRes(R.string.add_to_quick_access, R.drawable.btn_private_selector);
		ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		bottomToolbarContainer.addView(toolBar, fp);
		toolBar.show(null);
		return bottomToolbarContainer;
	}

    /**
     * Shows loading only when back is not already disabled, so repeated calls do not stack
     * dialogs; hideLoading turns back on again.
     */
    @Override
    public void showProgress(int message, boolean enableCancel) {
            if (!backDisabled) {
                backDisabled = true;
                showLoading(getString(message), enableCancel);
            }
    }

    @Override
    public void hideLoading() {
    	dismissLoading();
        backDisabled = false;
    }

    /**
     * Only registers the cancel listener; it does not show a dialog.
     */
    @Override
    public void showCancelableLoading(
            DialogInterface.OnCancelListener cancelListener) {
        setLoadingCancelListener(cancelListener);
    }

    /**
     * A null or empty message is replaced by a default connection-failure text, and loading is
     * dismissed in both cases.
     */
    @Override
    public void showMessage(String msg) {
        if (msg == null || msg.equals("")) {
            Toast.makeText(LocalSearchActivity.this, "请求失败，请检查与下载宝是否连接正常",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LocalSearchActivity.this, msg, Toast.LENGTH_SHORT)
                    .show();
        }
        hideLoading();
    }

    /**
     * Handles delete results; if results is null nothing changes and select mode stays. The
     * unauthorized and fail flags are set by any result, whatever its path, and the unauthorized
     * toast takes precedence. A selected file is removed when some result has the same path,
     * ignoring case, with success or file_not_exit.
     */
    @Override
    public void showResults(XLFileRtnResult[] results) {
    	if (results != null) {
    		boolean hasAuthorizied = true;
    		boolean deleteFail = false;
    		List<XLFileBase> removeItems = new ArrayList<XLFileBase>();
    		List<String> toDeleteFiles = new ArrayList<String>();
    		for (XLFileBase file : selectedItems) {
    			String path = file.getPath();
    			for (int i = 0; i < results.length; i++) {
    				if (results[i].result == XLFileRtnResult.ResultType.un_authorized) {
    					hasAuthorizied = false;
    				}
    				if (results[i].result == XLFileRtnResult.ResultType.fail) {
    					deleteFail = true;
    				}
    				if (path.equalsIgnoreCase(results[i].path)
    						&& (results[i].result == XLFileRtnResult.ResultType.success || results[i].result == XLFileRtnResult.ResultType.file_not_exit)) {
    					removeItems.add(file);
    					toDeleteFiles.add(path);
    				}
    			}
    		}
    		if (!hasAuthorizied) {
    			showToastWithDuration(getString(R.string.timeline_delete_some_unAuthorized), Toast.LENGTH_LONG);
    		} else if (deleteFail) {
    			showToast(getString(R.string.timeline_delete_fail));
    		}
    		new DeleteFilesThread(this, toDeleteFiles).start();
    		// The removal must happen before exitSelectMode, which hands searchResults to the
    		// adapter and clears selectedItems; the system-folder check below also has to read the
    		// selection before it is cleared.
    		searchResults.removeAll(removeItems);
    		for (XLFileBase dirFileBase : selectedItems) {
    			// One notice dialog is shown for each selected item named like the private or
    			// shared folder.
    			if (dirFileBase.getFileName().equalsIgnoreCase(privateDirName)
    					|| dirFileBase.getFileName().equalsIgnoreCase(sharedDirName)) {
    				ConfirmDialog dialog = new ConfirmDialog(this);
    				dialog.setTitleVisibility(View.VISIBLE);
    				dialog.setTitleText("温馨提示");
    				dialog.setContent("私密文件和共享文件为系统文件夹，无法删除");
    				dialog.setLeftButtonText("我知道了~");
    				dialog.setLeftButtonListener(new DismissDialogListener(this));
    				dialog.setRightButtonVisibility(View.GONE);
    				dialog.show();
    			}
    		}

    		exitSelectMode();
    		resultCountText.setText(String.format(searchCountFormat,
    				searchResults.size()));
    		// Rebuilds the image index only when something was removed and results remain; images
    		// are picked by FileTypeUtil's result for the file name rather than by class as in
    		// collectImageItems.
    		if (searchResults.size() != 0 && !removeItems.isEmpty()) {
    			imageItems.clear();
    			resultIndexMap.clear();
    			for (int i = 0; i < searchResults.size(); i++) {
    				XLFileBase virtualFileItem = searchResults.get(i);
    				if (FileTypeUtil.getFileType(virtualFileItem.getFileName()) == 5) {
    					IndexedImageFile item = new IndexedImageFile(
    							com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager.getInstance().getCurrentDevice(),
    							-1L);
    					item.setPath(virtualFileItem.getPath());
    					item.setMediaId(virtualFileItem.getMediaId());
    					item.index = i;
    					resultIndexMap.put(i, imageItems.size());
    					imageItems.add(item);
    				}
    			}
    		}
    	}
    }

    /**
     * This variant only shows a toast; searchKeyword calls the two-argument form instead.
     */
    @Override
    public void showLoading(String message) {
        showToast(message);
    }

    @Override
    public void showToast(int message) {
        showToast(getString(message));
    }

}
