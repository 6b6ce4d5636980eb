/*
 * Drives a local directory search screen: the user types a keyword, the search runs through
 * LocalSearchService with this fragment's callback, and the returned file list fills a result
 * list; otherwise a list of past keywords is shown. Each submitted keyword is moved to the end of
 * historyItems, and the whole list is written out asynchronously on an IO thread. Image results
 * are also gathered into a separate list with a position map, so tapping one opens the image
 * viewer at that picture, and items selected there can later be removed from the results. Views,
 * the service and history are set up in onCreateView, and bindListeners must run before
 * loadHistory because loadHistory calls historyCallback without a null check.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DirSearchResult;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.FileItem;
import com.cyvolio.timealbum.dev.xl_file.ImageFileItem;
import com.cyvolio.timealbum.dev.xl_file.MediaFileItem;
import com.cyvolio.timealbum.resourcesearch.SearchResultAdapter;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import com.cyvolio.sniffer.SnifferManager;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerModel;
import com.cyvolio.timealbum.ui.view.GotoNetSearchBtnView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * DIR本地搜索页面
 */
public class LocalSearchFragment extends TABaseFragment implements View.OnClickListener, LocalSearchView {
	private static final String TAG = LocalSearchFragment.class.getSimpleName();
	/**
	 * Set only in onAttach, and only when the host is a MineQueryDirActivity; toggleKeyboard,
	 * search, showSearchResults and the history adapter all rely on it.
	 */
	MineQueryDirActivity activity;
	LocalSearchService searchService;

	LinearLayout historyLayout;
	LinearLayout resultLayout;
	ListView historyList;
	private ListView resultList;
	LocalSearchHistoryAdapter historyAdapter;
	SearchResultAdapter resultAdapter;

	EditText searchEdit;
	ImageButton clearButton;
	View divider;
	TextView clearHistoryButton;

	private GotoNetSearchBtnView gotoNetSearchBtn;

	// 查询的history
	List<HistoryItem> historyItems;
	private List<FileItem> searchResults;// 搜索结果

	/**
	 * Built at field initialization, so it already exists when search hands it to the service.
	 */
	private SearchCallback searchCallback = new LocalSearchCallback(this);
	/**
	 * Assigned in bindListeners; addHistory and clearHistory check it for null, but loadHistory
	 * does not.
	 */
	private HistoryCallback historyCallback;

	// 图片浏览
	private List<FileItem> mediaFiles; // 图片浏览的数据列表
	private Map<Integer/* position */, Integer/* media index */> positionMap; // position到mediaFiles中图片的索引映射
	private ImageViewerModel imageViewer;// 搜索后图片浏览器

	public static LocalSearchFragment newInstance() {
		return new LocalSearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dir_localsearch, container, false);

		// init service
		searchService = new LocalSearchService(LocalSearchFragment.this);
		mediaFiles = new ArrayList<FileItem>();
		positionMap = new HashMap<>();

		// Order matters: initViews creates the adapters and views the listeners attach to,
		// bindListeners assigns historyCallback, and only then can loadHistory call it.
		initViews(view);
		bindListeners();
		loadHistory();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		// Any other kind of host leaves the activity field null.
		if (activity instanceof MineQueryDirActivity) {
			this.activity = (MineQueryDirActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Cancel hides the host's search bar and leaves search mode, which clears the text and
		// empties the result adapter.
		if (viewId == R.id.textview_cancel_search) {
			setActivityState(View.GONE);
			setSearchMode(false);
		} else if (viewId == R.id.imgbtn_localsearch_clear) {
			// Clearing the text keeps focus and reopens the keyboard so typing can continue at
			// once.
			searchEdit.setText("");
			searchEdit.requestFocus();
			toggleKeyboard(true);
		} else if (viewId == R.id.textview_clear_history) {
			clearHistory();
		} else if (viewId == R.id.layout_search_history) {
			// Tapping the history area only hides the keyboard.
			toggleKeyboard(false);
		}
	}

	private void initViews(View view) {
		historyLayout = ButterKnife.findById(view, R.id.layout_search_history);
		historyLayout.setOnClickListener(this);

		resultLayout = ButterKnife.findById(view, R.id.layout_search_result);

		historyList = ButterKnife.findById(view, R.id.listview_history);
		resultList = ButterKnife.findById(view, R.id.listview_search_result);

		searchEdit = ButterKnife.findById(view, R.id.edt_localsearch);

		ButterKnife.findById(view, R.id.textview_cancel_search).setOnClickListener(this);
		clearButton = ButterKnife.findById(view, R.id.imgbtn_localsearch_clear);
		clearButton.setOnClickListener(this);

		clearHistoryButton = ButterKnife.findById(view, R.id.textview_clear_history);
		clearHistoryButton.setOnClickListener(this);

		divider = ButterKnife.findById(view, R.id.view_devide_line);
		clearButton.setVisibility(View.INVISIBLE);

		gotoNetSearchBtn = new GotoNetSearchBtnView(getActivity());
		// The net-search button is added as a footer before the adapter is set, so it appears
		// below the results, even when there are none.
		resultList.addFooterView(gotoNetSearchBtn);

		resultAdapter = new SearchResultAdapter(getActivity(),
				new ArrayList<FileItem>());
		resultList.setAdapter(resultAdapter);
		resultLayout.setVisibility(View.GONE);


		// controls history list
		historyAdapter = new LocalSearchHistoryAdapter(activity);
		// The history adapter is built with the activity captured in onAttach, so onAttach must
		// already have run with a MineQueryDirActivity host.
		historyList.setAdapter(historyAdapter);

	}

	private void bindListeners() {
		// listen search text changes
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		// listen search event by enter button
		searchEdit.setOnEditorActionListener(new SearchActionListener(this));

		// goto net search
		gotoNetSearchBtn.setBtnClickListener(new GotoNetSearchListener(this));

		// open clicked search result
		resultList.setOnItemClickListener(new SearchResultClickListener(this));

		// select history as keyword
		historyList.setOnItemClickListener(new HistoryClickListener(this));

		// listen history update
		historyCallback = new HistoryUpdateCallback(this);
	}

	// ---------------------------------------------- history logic begin

	private void loadHistory() {
		// History is read back from the service on every load and replaces historyItems; both
		// branches show the history layout, but an empty list goes to the callback instead of the
		// adapter.
		historyItems = searchService.getHistory();
		if (historyItems == null || historyItems.isEmpty()) {
			historyLayout.setVisibility(View.VISIBLE);
			historyCallback.onHistoryEmpty();
		} else {
			historyLayout.setVisibility(View.VISIBLE);
			// The adapter gets a copy, so later edits to historyItems don't change the shown rows
			// until the next load.
			historyAdapter.setItems(new ArrayList<HistoryItem>(historyItems));
		}
	}

	/**
	 * @param keyword 关键字
	 * @return HistroyItem
	 */
	private HistoryItem createHistoryItem(String keyword) {
		// A new item is built on every search, so nothing from an earlier item with the same
		// keyword, such as its count, is carried over.
		HistoryItem item = new HistoryItem();
		// 时间
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString();
		// The pattern yields a 14-digit string running from year down to seconds, so string order
		// matches time order; it uses the device's default time zone.
		item.setTime(timestamp);// 最近一次搜索时间
		// 关键字
		item.setKeyWord(keyword);// 搜索关键字
		// 次数
		item.addCount();// 关键字搜索次数
		return item;
	}

	/**
	 * @param keyword  关键字
	 * @return 是否包含此记录
	 */
	private boolean containsHistory(String keyword) {
		// Linear scan using TextUtils.equals, which also treats two nulls as equal.
		for (HistoryItem item : historyItems) {
			if (TextUtils.equals(item.getKeyWord(), keyword)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 移除已经存在的关键字
	 *
	 * @param keyword  关键字
	 */
	private void removeHistory(String keyword) {
		// Empty keywords are never removed. Only the first match is removed, and returning at once
		// ends the for-each loop before it would advance over the changed list.
		if (!TextUtils.isEmpty(keyword)) {
			for (HistoryItem item : historyItems) {
				if (TextUtils.equals(keyword, item.getKeyWord())) {
					historyItems.remove(item);
					return;
				}
			}
		}
	}

	/**
	 * 添加搜索历史记录
	 *
	 * @param keyword 关键字
	 */
	public void addHistory(String keyword) {
		// A repeated keyword is taken out and re-added at the end, so it appears only once and
		// list order follows most recent use. Example: [a, b, c] plus b becomes [a, c, b].
		if (containsHistory(keyword)) {
			removeHistory(keyword);
		}

		HistoryItem item = createHistoryItem(keyword);
		historyItems.add(item);

		// Saved after the change and before the callback, so the snapshot includes the new item.
		saveHistory();

		if (historyCallback != null) {
			historyCallback.onHistoryChanged();
		}
	}

	/**
	 * 清空历史
	 */
	public void clearHistory() {
		historyItems.clear();

		saveHistory();

		if (historyCallback != null) {
			historyCallback.onHistoryEmpty();
		}
	}

	private void saveHistory() {
		// A copy goes to the IO thread, so edits to historyItems on the main thread during the
		// save don't reach the list being written.
		final ArrayList<HistoryItem> list = new ArrayList<HistoryItem>(historyItems);
		// 异步更新搜索历史
		Observable.create(new SaveHistoryOnSubscribe(this, list))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SaveHistorySubscriber(this));
	}

	// ---------------------------------------------- history logic end

	/**
	 * 外部访问获取历史记录
	 *
	 * @return 历史列表
	 */
	final List<HistoryItem> getHistory() {
		// Asks the service directly rather than returning the in-memory historyItems.
		return searchService.getHistory();
	}

	final void showSearchResults(String keyword, String searchSource) {
		// Hides this page's search bar and hands the keyword and source to the host activity,
		// which shows the results.
		setActivityState(View.GONE);
		activity.setSearchState(true);
		activity.openSearchResult(keyword, searchSource);
	}

	final void startSniffing(String keyword) {
		// An empty keyword only shows a toast; otherwise the sniffer is shown through this
		// fragment's child fragment manager.
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else {
			// go to sniff
			SnifferManager.getInstance().showSniffer(getChildFragmentManager(), keyword);
		}

	}

	public void setActivityState(int state) {
		if (activity != null) {
			activity.setSearchBarVisibility(state);
		}
	}

	public void setSearchMode(boolean enable) {
		// Entering search mode hides old results and reloads history from the service; leaving it
		// hides the keyboard, clears the text and empties the result adapter.
		if (enable) {
			resultLayout.setVisibility(View.GONE);
			searchEdit.requestFocus();
			toggleKeyboard(true);
			loadHistory();
		} else {
			toggleKeyboard(false);
			searchEdit.clearFocus();
			searchEdit.setText("");

			resultAdapter.setData(new ArrayList<FileItem>());
		}
	}

	private void toggleKeyboard(boolean show) {
		// Uses the activity field, so it needs onAttach to have stored a MineQueryDirActivity
		// host.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	public void submitSearch() {
		// Leading and trailing spaces are trimmed before the keyword is searched and stored.
		String keyword = searchEdit.getText().toString().trim();
		search(keyword);
	}

	final void search(final String keyword) {
		// 显示进度条
		activity.showLoadingDialog("正在搜索本地资源", false);
		// search
		searchService.search(keyword, searchCallback);
		// The keyword is recorded right after the search starts, without waiting for the result,
		// so a search with no hits is still remembered.
		addHistory(keyword);
	}

	private void handleSearchResult(DirSearchResult[] result) {
		// Only the first DirSearchResult is used, so the array must hold at least one element. An
		// empty file list still switches to the result layout, which then shows just the footer
		// button.
		if (result[0].fileList == null || result[0].fileList.isEmpty()) {
			// 没有搜到结果
			activity.showToast("未搜索到资源");
		}

		searchResults = result[0].fileList;
		resultAdapter.setData(searchResults);
		buildImageList(result[0].fileList);
		historyLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 创建搜索结果中的图片列表
	 */
	private void buildImageList(List<FileItem> items) {
		// Replaces mediaFiles and positionMap with fresh ones. Example: results [video,
		// image, doc, image] add mappings 1→0 and 3→1, and the new entries get viewerIndex 1 and
		// 3.
		mediaFiles = new ArrayList<FileItem>();
		positionMap = new HashMap<>();
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			FileItem item = items.get(i);
			if (item instanceof ImageFileItem) {
				MediaFileItem mediaFile = new MediaFileItem(
						XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
				mediaFile.setPath(item.getPath());
				mediaFile.setName(item.getName());
				mediaFile.viewerIndex = i; // 设置mediaFile为imageviewer准备的索引值
				// mediaFiles.size() is read before the add, so it is the index the new item is
				// about to get.
				positionMap.put(i, mediaFiles.size());
				mediaFiles.add(mediaFile);
			}
		}
	}

	/**
	 * 打开图片浏览器
	 *
	 * @param position
	 */
	private void openImageViewer(int position) {
		imageViewer = new ImageViewerModel(mediaFiles);
		// position must be one buildImageList mapped, meaning the position of an ImageFileItem;
		// for any other, positionMap.get returns null and unboxing it throws.
		imageViewer.setCurrent(imageViewer.getItem(positionMap.get(position)));
		OperateResourceUtil.openImageViewer(activity, imageViewer, 101);
	}

	/**
	 * 从搜索结果中移除图片浏览器中选中的文件
	 */
	public void removeSelectedResults() {
		if (imageViewer != null) {
			Set<FileItem> selections = imageViewer.getSelectedItems();
			// Does nothing until an image viewer has been opened. Every result whose path matches
			// any selected path is removed; matches are collected first so searchResults isn't
			// changed while it is being iterated.
			List<FileItem> toRemove = new ArrayList<FileItem>();
			for (FileItem selected : selections) {
				for (FileItem staleResult : searchResults) {
					if (selected.getPath().equals(staleResult.getPath())) {
						toRemove.add(staleResult);
					}
				}
			}
			searchResults.removeAll(toRemove);
			resultAdapter.setData(searchResults);
		}
	}

	/**
	 * Implemented by HistoryUpdateCallback, set up in bindListeners and notified by loadHistory,
	 * addHistory and clearHistory.
	 */
	public interface HistoryCallback {
		void onHistoryEmpty();

		void onHistoryChanged();
	}

	/**
	 * Implemented by LocalSearchCallback and passed to LocalSearchService.search on every search.
	 */
	public interface SearchCallback {
		void onSearchFailed(String message);

		void onSearchResult(DirSearchResult[] data);
	}

}
