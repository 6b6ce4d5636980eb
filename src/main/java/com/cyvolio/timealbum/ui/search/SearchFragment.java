/*
 * Builds a search tab with a search box and a two-page ViewPager: one page for hot search keywords
 * and history, one for web sites. onCreateView creates both page views, wires the indicator, views
 * and listeners, loads saved history, and registers with EventBus. Network results come back as
 * FavoriteListEvent, HotSearchKeyEvent and HotSitesEvent, and the matching onEvent handlers copy
 * them into the list fields and push them to the page views. Search, favorites sync and refresh
 * calls go through searchHelper. History lives in memory in historyItems and is saved as JSON to a
 * private file by saveHistory.
 */
package com.cyvolio.timealbum.ui.search;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.event.FavoriteListEvent;
import com.cyvolio.timealbum.event.HotSearchKeyEvent;
import com.cyvolio.timealbum.event.HotSitesEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse.HotSearchKeyModel;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse;
import com.cyvolio.timealbum.net.response.GetHotSitesListResponse.HotSiteModel;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/*
* 搜索tab 
*/
public class SearchFragment extends TABaseFragment  {

	private static final String TAG = SearchFragment.class.getSimpleName();
	/**
	 * Name of the JSON history file under the app's files directory, shared by readHistory and
	 * saveHistory.
	 */
	private static final String HISTORY_FILE = "history";//历史记录缓存文件名
	/**
	 * Set in onCreateView only when the fragment is attached; toasts, the keyboard helpers and the
	 * history file paths all depend on it being non-null.
	 */
	XZBMainActivity activity = null;
	/**
	 * Shared by the HotSearchKeyEvent handler and changeHotSearchKeys, so both slice hotKeywords
	 * into the same pages.
	 */
	private static final int HOT_SEARCH_PAGE_SIZE = 8;//一页的热搜词数量
	public static SearchFragment newInstance() {
		SearchFragment searchFragment = new SearchFragment();
		return searchFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_localsearchnew, container, false);
		if(getActivity()!=null){
			activity = ((XZBMainActivity)getActivity());
		}
		
		searchHelper = new FavoriteManager(null);
		historyComparator = new HistoryTimeComparator();
		hotSearchView = (HotSearchView) inflater.inflate(R.layout.layout_hotsearchview, null);
		webSiteView = (WebSiteView) inflater.inflate(R.layout.layout_websiteview, null);
		// Clearing first stops a recreated view from adding duplicate pages; the order puts hot
		// search at index 0 and web sites at index 1, matching the TitleClickListener positions.
		pageViews.clear();
		pageViews.add(hotSearchView);
		pageViews.add(webSiteView);
		
		
		// The order matters: PageChangeListener reads indicatorWidth and indicatorOffset in its
		// constructor, so initIndicator must run before bindListeners; initViews must find the
		// views before listeners attach to them; initData needs hotSearchView to exist.
		initIndicator(view);
		initViews(view);
		bindListeners();
		initData();
		
		// The guard avoids registering twice; onDestroyView unregisters, so events reach this
		// fragment only while its view exists.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ignores failed or empty responses, replaces the cached favorites, then shows at most the
	 * first four as a preview while giving the view the full list.
	 */
	public void onEvent(FavoriteListEvent event) {  
		if (event.getErrorCode() != 0 || event.getResponse() == null) return;
		
		List<FavoriteItem> favoriteList = event.getResponse().urlAddressList;
		
		if (favoriteList == null) return;
		
		if (favoriteSites == null){
			favoriteSites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
		}
		favoriteSites.clear();
		favoriteSites.addAll(favoriteList);
      	//favorite site count stat
      	StatEvents.searchNetworkMycollectionEvent(favoriteList.size()).onEvent();
		
		
		List<FavoriteItem> tempShowList = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
		// With six favorites, for example, the preview gets items 0 to 3 and updateFavorites still
		// receives all six.
		if(favoriteList.size() > 4){
			tempShowList.addAll(favoriteList.subList(0, 4));
		}else{
			tempShowList.addAll(favoriteList);
		}
		webSiteView.showFavorites(tempShowList);
		webSiteView.updateFavorites(favoriteList);
	}
	
	
	private void showToast(String text){
		if(!TextUtils.isEmpty(text)){
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A non-zero error code, a null response, or a null or empty list all lead to the same toast
	 * and error state; otherwise the keywords are cached and the first page is shown.
	 */
	public void onEvent(HotSearchKeyEvent event){
		if(event.getErrorCode() != 0){
			showToast("获取热门搜索词列表失败");
			hotSearchView.showHotSearchKeyError();
			return;
		}
		
		if(event.getResponse() == null){
			showToast("获取热门搜索词列表失败");
			hotSearchView.showHotSearchKeyError();
			return;
		}
		
		List<HotSearchKeyModel> list = event.getResponse().allreci;
		if(list != null){
			if(list.size()==0){
				showToast("获取热门搜索词列表失败");
				hotSearchView.showHotSearchKeyError();
				return;
			}
			if(hotKeywords==null){
				hotKeywords = new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>();
			}
			hotKeywords.clear();
			hotKeywords.addAll(list);
			
			// Integer division, so 16 keywords give 2 pages; the index is reset so
			// changeHotSearchKeys starts from the first page again.
			hotSearchPageCount = list.size() / HOT_SEARCH_PAGE_SIZE;
			hotSearchPageIndex = 0;
			
			if(list.size() > HOT_SEARCH_PAGE_SIZE){
				List<GetHotSearchKeyWordResponse.HotSearchKeyModel> tempList = new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>();
				// A copy of the first eight entries is passed, so the view does not hold a subList
				// view backed by the source list.
				tempList.addAll(list.subList(0, HOT_SEARCH_PAGE_SIZE));
				hotSearchView.setHotSearchkeys(tempList);
			}else{
				hotSearchView.setHotSearchkeys(new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>(list));
			}
		}else{
			showToast("获取热门搜索词列表失败");
			hotSearchView.showHotSearchKeyError();
			return;
		}
	}
	
	/**
	 * Same error handling as the keyword handler; on success the hot sites are cached and handed
	 * to the web site view.
	 */
	public void onEvent(HotSitesEvent event){
		if(event.getErrorCode() != 0){
			showToast("获取热门站点失败");
			webSiteView.showHotSiteError();
			return;
		}
		
		if(event.getResponse() == null){
			showToast("获取热门站点失败");
			webSiteView.showHotSiteError();
			return;
		}
		
		List<HotSiteModel> list = event.getResponse().list;
		if(list != null){
			if(list.size()==0){
				showToast("获取热门站点失败");
				webSiteView.showHotSiteError();
				return;
			}
			if(hotSites==null){
				favoriteSites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
			}
			hotSites.clear();
			hotSites.addAll(list);
			webSiteView.showHotSites(list);
		}else{
			showToast("获取热门站点失败");
			webSiteView.showHotSiteError();
			return;
		}
	}

	private void initViews(View v) {
		hotSearchLayout = (LinearLayout) v.findViewById(R.id.layout_viewpager_hotsearch);
		webSiteLayout = (LinearLayout) v.findViewById(R.id.layout_viewpager_website);
		viewPager = (ViewPager) v.findViewById(R.id.viewpager_localsearch);
		
		// The adapter serves the two views already placed in pageViews, so onCreateView must fill
		// pageViews before this runs.
		pagerAdapter = new HotSearchPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		
		searchEdit = (EditText) v.findViewById(R.id.edt_localsearch);
		clearButton = (ImageButton) v.findViewById(R.id.imgbtn_localsearch_clear);
		// The clear button starts hidden while the search box is empty.
		clearButton.setVisibility(View.INVISIBLE);
	}
	
	private void initData() {
		
		// May be null when no usable history file exists.
		historyItems = readHistory();
		
		if(historyItems != null){
			List<HistoryItem> tempList = new ArrayList<HistoryItem>();
			tempList.addAll(historyItems);
			// The view gets a copy, so later edits to historyItems do not change what it shows
			// until showHistory is called again.
			hotSearchView.showHistory(tempList);
		}
		
		refreshHistory();
		refreshFavorites();
	}
	
	
	/**
	 * These values match the page indexes in pageViews and the positions given to
	 * TitleClickListener.
	 */
	private static final int TAB_HOT_SEARCH = 0;
	private static final int TAB_WEBSITE = 1;
	
	
	private void initIndicator(View v) { 
		indicatorView = (ImageView) v.findViewById(R.id.img_indicator);
		
		// Example: on a screen 1080 wide with a 200-wide indicator, the offset is (540 - 200) / 2
		// = 170, which centres the indicator under the first half-width tab.
		int screenW = DimenUtil.getScreenWidth(activity);
		// The drawable is decoded only to measure its width.
		indicatorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.indicator).getWidth();
		indicatorOffset = ((screenW / 2) - indicatorWidth)/2;
		
		Matrix matrix = new Matrix();
		// The image matrix shifts the indicator by the offset so it sits centred at the start.
		matrix.postTranslate(indicatorOffset, 0);
		indicatorView.setImageMatrix(matrix);
	}
	
	private void bindListeners() {
		pageChangeListener = new PageChangeListener();
		// Positions 0 and 1 select the hot search and web site pages.
		hotSearchLayout.setOnClickListener((new TitleClickListener(0)));
		webSiteLayout.setOnClickListener((new TitleClickListener(1)));
		viewPager.setOnPageChangeListener(pageChangeListener);
		searchEdit.setOnEditorActionListener(new EditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		hotSearchView.setOnItemClickListener(new HotSearchItemClickListener(this));
		hotSearchView.setOnChangeHotSearchKeyListener(new ChangeHotSearchKeyListener(this));
		hotSearchView.setOnClearHistoryListener(new ClearHistoryListener(this));
		webSiteView.setOnGetMoreFavoriteViewClickListener(new MoreFavoriteListener(this));
		webSiteView.setOnGetMoreHotSiteViewClickListener(new MoreHotSiteListener(this));
		webSiteView.setOnLoginBntClickListener(new LoginClickListener(this));
		webSiteView.setOnSiteItemClickListener(new SiteItemClickListener(this));
		webSiteView.setUpdateFavoriteListener(new FavoriteUpdateListener(this));
		webSiteView.setOnScrollViewScrollingListener(new ScrollingListener(this));
		webSiteView.setOnRefreshHotSiteListener(new RefreshHotSiteListener(this));
		hotSearchView.setOnRefreshHotSearchKeyListener(new RefreshHotSearchKeyListener(this));
		// The activity listener is attached only when an activity was found in onCreateView.
		if(activity != null)
			activity.setActivityListener(new ActivityListener(this));
	}
	
	
	
	/**
	 * Does nothing for a null view; needs an attached activity to get the input method service.
	 */
	final void showKeyboard(View v) {
		if(v != null){
			InputMethodManager inputManager =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(v, 0);
		}
	}

	final void hideKeyboard(View v) {
		if(v != null){
			InputMethodManager inputManager =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	
	

	@Override
	public void onResume() {
		super.onResume();
		// When logged in, favorites are synced through searchHelper; otherwise the cached
		// favorites are cleared and both favorite areas get an empty copy.
		if(XLUserData.getInstance().isLoggedIn(true)){
			syncFavorites();
		}else{
			if(favoriteSites != null){
				favoriteSites.clear();
				if(webSiteView != null){
					List<FavoriteItem> list = new ArrayList<FavoriteItem>();
					list.addAll(favoriteSites);
					webSiteView.updateFavorites(list);
					webSiteView.showFavorites(list);
				}
			}
		}
	
	}
	
	
	/**===========================================
	 *           事件处理							*
	 *============================================
	 */
	
	/**
	 * @param text 搜索关键词
	 */
	private void search(String text){
		// An empty or null keyword shows a toast and is not sent to searchHelper.
		if(TextUtils.isEmpty(text)){
			Toast.makeText(activity, "关键字不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		searchHelper.search(activity, text);
	}
	
	/**
	 * 刷新换一换热门搜索词
	 */
	final void changeHotSearchKeys() {
		XLLog.e(TAG, "changeHotSearchKeys");
		// With no full page (fewer than eight keywords) nothing changes. Example with 16 keywords
		// and a count of 2: from index 0 it moves to 1 and shows items 8 to 15; from index 1, the
		// last page, it wraps to 0 and shows items 0 to 7.
		if(hotSearchPageCount != 0){
			List<HotSearchKeyModel> tempList = new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>();
			if( hotSearchPageIndex == hotSearchPageCount - 1){
				hotSearchPageIndex = 0;
				tempList.addAll(hotKeywords.subList(hotSearchPageIndex * HOT_SEARCH_PAGE_SIZE, (hotSearchPageIndex+1) * HOT_SEARCH_PAGE_SIZE));
			}else{
				hotSearchPageIndex++;
				if((hotSearchPageIndex+1) * HOT_SEARCH_PAGE_SIZE < hotKeywords.size()){
					tempList.addAll(hotKeywords.subList(hotSearchPageIndex * HOT_SEARCH_PAGE_SIZE, (hotSearchPageIndex+1) * HOT_SEARCH_PAGE_SIZE));
				}else{
					tempList.addAll(hotKeywords.subList(hotSearchPageIndex * HOT_SEARCH_PAGE_SIZE, hotKeywords.size()));
				}
			}
			hotSearchView.setHotSearchkeys(tempList);
		}
	}
	
	
	/**刷新历史记录
	 */
	final void refreshHistory(){
		searchHelper.refreshHistory();
	}
	
	/**
	 * 刷新猜你喜欢
	 */
	final void refreshFavorites(){
		searchHelper.refreshFavorites();
	};
	
	/**
	 * 同步收藏
	 */
	final void syncFavorites(){
		searchHelper.syncFavorites();
	}
	
	/**
	 * 清空历史记录
	 */
	final void clearHistory() {
		XLLog.e(TAG, "clearHistory");
		// Clears the view and the in-memory list; the history file changes only when saveHistory
		// runs.
		hotSearchView.clearHistory();
		if(historyItems != null)
			historyItems.clear();
	}
	
	/**
	 * 添加进缓存中的历史记录
	 * @param historyItem 历史记录条目 
	 */
	private void addHistory(HistoryItem historyItem){
		// Adds a searched keyword to the front of the history if it is not there yet, caps the
		// list at six, stamps the matching entry with the current time, re-sorts newest first, and
		// puts the keyword into the search box.
		if (historyItem != null) {
			if(historyItems==null){
				historyItems = new ArrayList<HistoryItem>();
			}
			boolean isContain = false;
			for (int j = 0; j < historyItems.size(); j++) {
				// This check compares keywords exactly, with case.
				if(historyItems.get(j).getKeyWord().equals(historyItem.getKeyWord())) isContain = true;
			}
			if(!isContain){
				historyItems.add(0, historyItem);
				// After inserting at the front, only the six newest entries are kept; for example,
				// a seventh keyword drops the entry at index 6.
				if(historyItems.size() > 6){
					List<HistoryItem> list = new ArrayList<HistoryItem>();
					for (int i = 0; i < 6; i++) {
						list.add(historyItems.get(i));
					}
					historyItems.clear();
					historyItems.addAll(list);
				}
			}
			for (int i = 0; i < historyItems.size(); i++) {
				String keyWord = historyItems.get(i).getKeyWord();
				String keyWord2 = historyItem.getKeyWord();
				// This match ignores case, and only the first match gets the new time.
				if(keyWord.equalsIgnoreCase(keyWord2)){
					// The yyyyMMddHHmmss format makes string order follow time order, which the
					// comparator relies on.
					String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					historyItems.get(i).setTime(format.toString());
					break;
				}
			}
			
			Collections.sort(historyItems, historyComparator);
			XLLog.e(TAG, "add to History-->"+historyItem.getKeyWord());
			searchEdit.setText(historyItem.getKeyWord());
			// The cursor is moved to the end of the keyword just placed in the box.
			searchEdit.setSelection(historyItem.getKeyWord().length());
			List<HistoryItem> tempList = new ArrayList<HistoryItem>();
			tempList.addAll(historyItems);
			hotSearchView.showHistory(tempList);
		}
	}
	
	
	/**
	 * 添加收藏网站 
	 */
	private void addFavorite(FavoriteItem f){
		XLLog.e(TAG, "addFavoriteSite");
		// A user who is not logged in gets the login dialog and the list is not changed.
		if(!XLUserData.getInstance().isLoggedIn(false)){
			DialogUtil.showNeedLoginDialog(activity);
			return;
		}
		if(f == null || favoriteSites == null) return;
		showToast("添加收藏");
		// Relies on FavoriteItem equality to avoid duplicates; new favorites go to the front, so
		// they show first in the four-item preview.
		if(!favoriteSites.contains(f)){
			favoriteSites.add(0, f);
			List<FavoriteItem> favoriteList = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
			List<FavoriteItem> list = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
			if(favoriteSites.size()>4){
				favoriteList.addAll(favoriteSites.subList(0, 4));
			}else{
				favoriteList.addAll(favoriteSites);
			}
			list.addAll(favoriteSites);
			webSiteView.showFavorites(favoriteList);
			webSiteView.updateFavorites(list);
			// searchHelper gets favoriteSites itself, while the view gets copies.
			searchHelper.updateFavorites(favoriteSites);
		}
	}
	
	/**
	 * 删除收藏的网站 
	 */
	private void removeFavorite(FavoriteItem f){
		XLLog.e(TAG, "removeFavoriteSite");
		if(!XLUserData.getInstance().isLoggedIn(false)){
			DialogUtil.showNeedLoginDialog(activity);
			return;
		}
		if(f == null || favoriteSites == null || favoriteSites.size() <= 0) return;
		showToast("取消收藏");
		if(favoriteSites.contains(f)){
			// The index is taken before removal, because it decides whether the preview needs
			// rebuilding.
			int position = favoriteSites.indexOf(f);
			List<FavoriteItem> favoriteList = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
			List<FavoriteItem> list = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
			favoriteSites.remove(f);
			// The preview holds only the first four items, so it is rebuilt only when one of them
			// was removed; removing index 5 of six, for example, leaves the preview unchanged.
			if(position >= 0 && position < 4){
				if(favoriteSites.size() > 4){
					favoriteList.addAll(favoriteSites.subList(0, 4));
				}else{
					favoriteList.addAll(favoriteSites);
				}
				webSiteView.showFavorites(favoriteList);
			}
			list.addAll(favoriteSites);
			webSiteView.updateFavorites(list);
			searchHelper.updateFavorites(favoriteSites);
		}
	}
	
	
	private List<HistoryItem> readHistory(){
		List<HistoryItem> historyList = null;
		// Reads the whole history file as text from the app's private files directory.
		String historyData = FileUtil.readTextFile(activity.getFilesDir() + File.separator + HISTORY_FILE);
		XLLog.e(TAG, "historyData-->"+historyData);
		if(!TextUtils.isEmpty(historyData)){
			try {
				HistoryJSONBean temp = new Gson().fromJson(historyData, HistoryJSONBean.class);
				// Returns null, not an empty list, when the JSON holds no entries.
				if(temp != null && temp.historyList != null && temp.historyList.size() != 0){
					historyList = temp.historyList;
				}else{
					historyList = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					String path = activity.getFilesDir() + File.separator + HISTORY_FILE;
					if(FileUtil.isPathExists(path)){
						FileUtil.deleteFile(path);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				historyList = null;
			}
		}
		return historyList;
	}
	
	
	final void saveHistory(){
		try {
			String path = activity.getFilesDir() +File.separator+HISTORY_FILE;
			// Writes only when the old file is absent or was deleted; if deletion fails, nothing
			// is written.
			if(!FileUtil.isPathExists(path) || FileUtil.deleteFile(path)){
				HistoryJSONBean history = new HistoryJSONBean();
				history.historyList = new ArrayList<HistoryItem>();
				// Sorting newest first before the cut keeps the six most recent entries.
				Collections.sort(historyItems, historyComparator);
				int maxHistorySize = 6;
				int size = historyItems.size() > maxHistorySize ?  maxHistorySize : historyItems.size();
				List<HistoryItem> temp = new ArrayList<HistoryItem>();
				for (int i = 0; i < size; i++) {
					temp.add(historyItems.get(i));
				}
				history.historyList.addAll(temp);
				String historyString = new Gson().toJson(history);
				FileUtil.writeTextToPath(historyString, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				String path = activity.getFilesDir() +File.separator+HISTORY_FILE;
				if(FileUtil.isPathExists(path)){
					FileUtil.deleteFile(path);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	/* ===============================================
     * 					Inner Classes				*
     * ===============================================
     */
	
	/**
	 * 界面监听 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance the indicator moves per page.
		 */
		private int pageStep =0;

		public PageChangeListener() {
			// With the numbers from initIndicator, 200 + 2 × 170 = 540, which is one half of a
			// 1080-wide screen, so each page step moves by one tab width.
			pageStep = indicatorWidth + indicatorOffset*2;
		}

		public void onPageScrolled(int i, float v, int i1) {

		}

		public void onPageSelected(int i) {
			XLLog.e(TAG, "onPageSelected i--->"+i);
			// Animates from the previous page position to the new one; currentPage is updated
			// afterwards so the next call starts from here.
			TranslateAnimation animation = new TranslateAnimation(pageStep*currentPage, pageStep *i, 0, 0);
			currentPage = i;
			// Keeps the indicator at the end position after the animation, since the animation
			// does not move the view itself.
			animation.setFillAfter(true); 
			animation.setDuration(300);
			indicatorView.startAnimation(animation); 
		}

		public void onPageScrollStateChanged(int i) {

		}
	}
	
	
	/**
	 * 热点搜索
	 */
	class HotSearchPagerAdapter extends PagerAdapter{

		/**
		 * Each page's view is also its key object, which is why isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public int getCount() {
			return pageViews == null ? 0: pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {  
			container.removeView(pageViews.get(position));  
		}

	}
	
	
	
	/**
	 * Sorts history newest first by comparing the time strings in reverse.
	 */
	public class HistoryTimeComparator implements Comparator{

		@Override
		public int compare(Object obj1, Object obj2) {
			HistoryItem item1 = (HistoryItem)obj1;
			HistoryItem item2 = (HistoryItem)obj2;
			return compareByTime(item1, item2);
		}
		
		public int compareByTime(HistoryItem item1, HistoryItem item2){
			if (item1.getTime() != null && item2.getTime()!= null){
				// Negating the comparison gives descending order: a later timestamp string
				// compares greater, so it moves ahead.
				return -(item1.getTime().compareToIgnoreCase(item2.getTime()));
			} else {
				return -1;
			}
		}
	}
	
	
	class TitleClickListener implements View.OnClickListener {

		private int position = -1;

		public TitleClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			XLLog.e(TAG, "onTitleLayoutClick--->"+position);
			// Selecting the page also triggers onPageSelected, which moves the indicator.
			viewPager.setCurrentItem(position);
		}
	}
	
	
	

    /* ===============================================
     * 						Fields					*
     * ===============================================
     */
    FavoriteManager searchHelper;
    /**
	 * 自定义热点搜索（历史记录、热点搜索和猜你喜欢）界面
	 */
    HotSearchView hotSearchView;
    
    /**
	 * 自定义热门网站（最近打开的网站、热门网站、收藏的网站）界面
	 */
    private WebSiteView webSiteView;
    
    
    /**顶部热点搜索不选项*/
    private LinearLayout hotSearchLayout;
    /**顶部猜你喜欢选项*/
    private LinearLayout webSiteLayout;
    /**移动指示选项*/
    private ImageView indicatorView;
    /**搜索框*/
    EditText searchEdit;
    /**清空搜索框内容*/
    ImageButton clearButton;
    /**页面切换选项*/
    private ViewPager viewPager;
    /**页面切换选项适配*/
    private HotSearchPagerAdapter pagerAdapter;
    /**页面切换监听*/
    private PageChangeListener pageChangeListener;
    /**下划线偏移*/
    private int indicatorOffset;
    /**下划线宽度*/
    private int indicatorWidth;
    /**
     * 条目数组
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    
    /**当前页面索引*/
    private int currentPage = 0;
    
    /**历史记录时间比较器*/
    private HistoryTimeComparator historyComparator;
    
    /**热搜词翻页参数*/
    //页面页数
    private int hotSearchPageCount;
    //页面索引
    private int hotSearchPageIndex;
    
    /**
     * Full list of favorites; views get copies, and the first four form the preview.
     */
    private List<FavoriteItem> favoriteSites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
    
    /**
     * Cached hot sites from the last successful HotSitesEvent.
     */
    private List<HotSiteModel> hotSites = new ArrayList<GetHotSitesListResponse.HotSiteModel>();
    
    /**
     * All hot keywords from the last successful response; changeHotSearchKeys slices it into pages
     * of HOT_SEARCH_PAGE_SIZE.
     */
    private List<HotSearchKeyModel> hotKeywords = new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>();
    
    /**
     * Replaced in initData by whatever readHistory returns, which can be null.
     */
    private List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
    
}
