/*
 * Runs the resource-search screen: a search box with a keyword-suggestion overlay, above a
 * two-page ViewPager holding a hot-search-keyword view and a website view, with an animated
 * indicator under the tab titles. onCreateView inflates both pages, then sets up the indicator,
 * the views and the listeners in that order. It loads saved history, issues the startup requests
 * through a ResourceSearchController and registers on EventBus. EventBus delivers favorites,
 * hot-keyword and hot-site events to the onEvent methods, which copy the results into the
 * fragment's lists and push them to the two page views. Listener objects built in bindListeners
 * receive the fragment itself, and its package-private members are left open for them.
 * addFavoriteSite and removeFavoriteSite keep favoriteSites and the website view in step and send
 * the whole list to the controller.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.library.utils.DimenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.sniffer.SnifferManager;
import com.cyvolio.sniffer.SnifferPreferences;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotsearch.HotSearchView;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.SearchHistoryManager;
import com.cyvolio.timealbum.event.HotSearchKeyEvent;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse.HotSearchKeyModel;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListEvent;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.GetHotSitesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.GetHotSitesListResponse.HotSiteModel;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.HotSitesEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchFragment extends TABaseFragment {
    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Page indexes, matching the order in which onCreateView adds hotSearchView and then
     * webSiteView to pages.
     */
    private static final int TAB_HOT_SEARCH = 0;
    private static final int TAB_WEBSITE = 1;

    /**
     * Keys per hot-search page, used both for the first page shown and for paging in
     * changeHotSearchKeys.
     */
    private static final int SEARCH_PAGE_SIZE = 8;

    private static final String HISTORY_KEY = "history";

    private LinearLayout hotSearchTab;
    private LinearLayout websiteTab;
    private Button leftButton;
    private ViewPager pager;
    private ImageView indicatorView;
    /**
     * Left package-private so listener classes in this package can reach it; ClearHistoryListener
     * hides the keyboard through searchEdit.
     */
    EditText searchEdit;
    ImageButton clearButton;
    RelativeLayout associateLayout;
    private ListView associateListView;
    private View associateBg;
    private TabPagerAdapter pagerAdapter;
    private SearchPageChangeListener pageChangeListener;

    /**
     * Width of the indicator bitmap and its left margin, set by initIndicator;
     * SearchPageChangeListener reads both once, when it is built.
     */
    private int indicatorWidth;
    private int indicatorOffset;



    /**
     * Rows of the suggestion overlay; requestKeywordSuggest rebuilds it to a single
     * keyword-plus-suffix row, and the adapter holds this same list instance.
     */
    List<AssociateItem> associateWords = new ArrayList<AssociateItem>();

    /**
     * Site suffixes copied again from SnifferPreferences on each suggestion request.
     */
    List<String> snifferKeywords = new ArrayList<String>();

    KeywordAssociateAdapter associateAdapter;

    /**
     * Set in onCreateView when the fragment is attached; used as the Context for toasts, dialogs,
     * history storage, keyboard services and screen width.
     */
    TABaseActivity activity = null;

    /**
     * Exactly two page views in tab order, served by TabPagerAdapter and kept here even while
     * detached.
     */
    private ArrayList<View> pages = new ArrayList<View>();

    /**
     * Page the indicator currently sits under, used as the start point of its slide animation.
     */
    private int currentPage = 0;
    /**
     * Incremented before each suggestion request and handed to the task, which returns it in its
     * callbacks, so a reply can be compared with the latest value.
     */
    int suggestRequestId = 0;

    /**
     * Full favorites list in display order; the website view's favorites row shows only its first
     * four entries.
     */
    private List<FavoriteItem> favoriteSites = new ArrayList<FavoriteItem>();
    private List<HotSiteModel> hotSites = new ArrayList<GetHotSitesListResponse.HotSiteModel>();
    private List<HotSearchKeyModel> hotSearchKeys = new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>();
    private List<HistoryItem> historyItems = new ArrayList<HistoryItem>();


    /**
     * Issues the hot-site, hot-keyword and favorites requests and receives the updated favorites
     * list.
     */
    ResourceSearchController favoriteHelper;
    private WebSiteView webSiteView;
    HotSearchView hotSearchView;
    /**
     * Number of full eight-key pages (list size divided by SEARCH_PAGE_SIZE, rounded down) and the
     * page now shown; both are reset whenever a new keyword list arrives.
     */
    private int hotSearchPageCount;
    private int hotSearchPageIndex;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_localsearchnew, container, false);
        // activity must be set before initIndicator and initData, which both use it.
        if (getActivity() != null) {
            activity = (TABaseActivity) getActivity();
        }
        favoriteHelper = new ResourceSearchController(null);
        // Both pages are inflated with no parent; TabPagerAdapter attaches them to the pager
        // later.
        hotSearchView = (HotSearchView) inflater.inflate(R.layout.layout_hotsearchview, null);
        webSiteView = (WebSiteView) inflater.inflate(R.layout.layout_websiteview, null);

        // The order here defines the tab indexes TAB_HOT_SEARCH and TAB_WEBSITE.
        pages.add(hotSearchView);
        pages.add(webSiteView);
        // initIndicator must run before bindListeners, because SearchPageChangeListener captures
        // indicatorWidth and indicatorOffset in its field initializer; initViews must also come
        // first, since bindListeners sets listeners on the views it finds.
        initIndicator(rootView);
        initViews(rootView);
        bindListeners();
        initData();
        // The isRegistered check keeps the registration single if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view stops EventBus from delivering results to this
        // fragment after its view is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Applied only for a zero error code with a non-null response and list; anything else leaves
     * the current favorites untouched. The received list then replaces favoriteSites.
     */
    public void onEvent(FavoriteListEvent event) {
        if (event.getErrorCode() == 0 && event.getResponse() != null) {
            List<FavoriteItem> itemList = event.getResponse().urlAddressList;
            if (itemList != null) {
                if (favoriteSites == null) {
                    favoriteSites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                }
                favoriteSites.clear();
                favoriteSites.addAll(itemList);
                StatEvents.searchNetworkMycollectionEvent(itemList.size()).onEvent();

                List<FavoriteItem> showList = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                // With six favorites, items 0–3 go to the favorites row while all six go to
                // updateHotSiteFavorites.
                if (itemList.size() > 4) {
                    showList.addAll(itemList.subList(0, 4));
                } else {
                    showList.addAll(itemList);
                }
                webSiteView.showFavoriteList(showList);

                webSiteView.updateHotSiteFavorites(itemList);
            }
        }
    }

    /**
     * Shows a short toast unless msg is null or empty.
     */
    final void showToast2(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every failure path (nonzero error code, null response, null or empty keyword list) shows the
     * same toast and the view's error state; on success the keys are stored, paging is reset to
     * page 0 and the first page is shown.
     */
    public void onEvent(HotSearchKeyEvent event) {
        if(event.getErrorCode() == 0 ){
            if(event.getResponse() == null){
                showToast2("\u83b7\u53d6\u70ed\u95e8\u641c\u7d22\u8bcd\u5217\u8868\u5931\u8d25");
                hotSearchView.showHotSearchError();
            }else{
                List<HotSearchKeyModel> list = event.getResponse().allreci;
                if (list != null) {
                    if (list.size() == 0) {
                        showToast2("\u83b7\u53d6\u70ed\u95e8\u641c\u7d22\u8bcd\u5217\u8868\u5931\u8d25");
                        hotSearchView.showHotSearchError();
                    }else{
                        // The list is refilled in place, so changeHotSearchKeys pages through the
                        // newest keys.
                        if(hotSearchKeys == null){
                            hotSearchKeys = new ArrayList<HotSearchKeyModel>();
                        }
                        hotSearchKeys.clear();
                        hotSearchKeys.addAll(list);
                        // Integer division: 20 keys give 2 pages and 7 keys give 0, in which case
                        // changeHotSearchKeys returns without changing anything.
                        hotSearchPageCount = list.size() / SEARCH_PAGE_SIZE;
                        hotSearchPageIndex = 0;

                        // The first page (at most eight keys) is pushed to the view.
                        List<HotSearchKeyModel> keyList = new ArrayList<GetHotSearchKeyWordResponse.HotSearchKeyModel>();
                        keyList.addAll(list.subList(0, Math.min(SEARCH_PAGE_SIZE, list.size())));
                        hotSearchView.setHotSearchkeys(keyList);

                    }
                } else {
                    showToast2("\u83b7\u53d6\u70ed\u95e8\u641c\u7d22\u8bcd\u5217\u8868\u5931\u8d25");
                    hotSearchView.showHotSearchError();
                }
            }

        }else{
            showToast2("\u83b7\u53d6\u70ed\u95e8\u641c\u7d22\u8bcd\u5217\u8868\u5931\u8d25");
            hotSearchView.showHotSearchError();
        }
    }

    /**
     * Uses the same failure handling as the hot-keyword handler; a non-empty list replaces
     * hotSites and is passed to the view in full.
     */
    public void onEvent(HotSitesEvent event) {
        if(event.getErrorCode() == 0 ){
            if(event.getResponse() == null){
                showToast2("\u83b7\u53d6\u70ed\u95e8\u7ad9\u70b9\u5931\u8d25");
                webSiteView.showHotSiteError();
            }else{
                List<HotSiteModel> list = event.getResponse().list;
                if (list != null) {
                    if (list.size() == 0) {
                        showToast2("\u83b7\u53d6\u70ed\u95e8\u7ad9\u70b9\u5931\u8d25");
                        webSiteView.showHotSiteError();
                    }else{
                        if(hotSites == null){
                            favoriteSites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                        }
                        hotSites.clear();
                        hotSites.addAll(list);
                        webSiteView.showHotSites(list);
                    }
                } else {
                    showToast2("\u83b7\u53d6\u70ed\u95e8\u7ad9\u70b9\u5931\u8d25");
                    webSiteView.showHotSiteError();
                }
            }

        }else{
            showToast2("\u83b7\u53d6\u70ed\u95e8\u7ad9\u70b9\u5931\u8d25");
            webSiteView.showHotSiteError();
        }
    }



    /**
     * Finds the views in the fragment layout and attaches the pager to its adapter; the clear
     * button starts invisible and the suggestion overlay starts gone.
     */
    private void initViews(View rootView) {
        hotSearchTab = (LinearLayout) rootView.findViewById(R.id.layout_viewpager_hotsearch);
        websiteTab = (LinearLayout) rootView.findViewById(R.id.layout_viewpager_website);
        pager = (ViewPager) rootView.findViewById(R.id.viewpager_localsearch);
        pagerAdapter = new TabPagerAdapter();
        pager.setAdapter(pagerAdapter);

        leftButton = (Button) rootView.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new BackClickListener(this));

        searchEdit = (EditText) rootView.findViewById(R.id.edt_localsearch);
        clearButton = (ImageButton) rootView.findViewById(R.id.imgbtn_localsearch_clear);
        clearButton.setVisibility(View.INVISIBLE);
        associateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_keyword_associate);
        associateBg = rootView.findViewById(R.id.layout_keyword_associate_bg);
        associateListView = (ListView) rootView.findViewById(R.id.ls_associate);
        associateLayout.setVisibility(View.GONE);
    }

    /**
     * Shows saved history when any is loaded, then issues the two startup requests through
     * favoriteHelper.
     */
    private void initData() {
        historyItems = SearchHistoryManager.loadHistory(activity);
        if (historyItems != null) {
            List<HistoryItem> showItems = new ArrayList<HistoryItem>();
            // A new list is passed, so clearing historyItems later does not empty the list the
            // view was given.
            showItems.addAll(historyItems);
            hotSearchView.setHistory(showItems);
        }

        requestHotSites();
        requestHotSearchKeys();
    }

    final void requestHotSites() {
        favoriteHelper.requestHotSearchKeys();
    }

    final void requestHotSearchKeys() {
        favoriteHelper.requestHotSites();
    }

    /**
     * 获取收藏列表
     */
    final void clearFavorites() {
        // Requests the current favorites list from the controller; onResume calls this for a
        // logged-in user.
        favoriteHelper.requestFavorites();
    }

    /**
     * The bitmap is decoded only to read its width. The indicator image is then shifted so it is
     * centred within the left half of the screen: with a 1080-pixel screen and a 100-pixel bitmap,
     * the offset is (540 - 100) / 2 = 220.
     */
    private void initIndicator(View rootView) {
        indicatorView = (ImageView) rootView.findViewById(R.id.img_indicator);
        int screenWidth = DimenUtil.getScreenWidth(activity);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
        indicatorWidth = bitmap.getWidth();
        indicatorOffset = (screenWidth / 2 - indicatorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(indicatorOffset, 0);
        indicatorView.setImageMatrix(matrix);
    }

    /**
     * Every listener except the two inner pager and tab listeners receives the fragment itself;
     * this must run after the pages are inflated and initViews has run, or the targets are still
     * null.
     */
    private void bindListeners() {
        pageChangeListener = new SearchPageChangeListener();
        hotSearchTab.setOnClickListener(new TitleClickListener(TAB_HOT_SEARCH));
        websiteTab.setOnClickListener(new TitleClickListener(TAB_WEBSITE));
        pager.setOnPageChangeListener(pageChangeListener);

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));


        searchEdit.setOnTouchListener(new SearchResultTouchListener(this));
        associateBg.setOnTouchListener(new SuggestHideTouchListener(this));
        associateListView.setOnItemClickListener(new HistoryItemClickListener(this));
        clearButton.setOnClickListener(new SearchClearClickListener(this));

        hotSearchView.setOnItemClickListener(new HotSearchItemListener(this));
        hotSearchView.setOnChangeHotSearchKeyListener(new HotSearchBackListener(this));
        hotSearchView.setOnClearHistoryListener(new ClearHistoryListener(this));

        webSiteView.setOnGetMoreFavoriteViewClickListener(new MoreFavoritesListener(this));

        webSiteView.setOnGetMoreHotSiteViewClickListener(new MoreHotSitesListener(this));

        webSiteView.setOnLoginBntClickListener(new WebSiteDialogListener(this));

        webSiteView.setOnSiteItemClickListener(new WebSiteKeyWordListener(this));
        webSiteView.setUpdateFavoriteListener(new FavoriteItemListener(this));
        webSiteView.setOnScrollViewScrollingListener(new WebSiteRefreshListener(this));
        webSiteView.setOnRefreshHotSiteListener(new WebSiteReloadListener(this));
        hotSearchView.setOnRefreshHotSearchKeyListener(new HotSearchRefreshListener(this));
    }

    /**
     * 关键字联想
     */
    final void requestKeywordSuggest(String keyword) {
        // Shows the overlay at once with one row built locally: the typed keyword plus a randomly
        // picked site suffix, or an empty suffix when none are stored. The network suggestion
        // request is sent after that.
        associateLayout.setVisibility(View.VISIBLE);

        snifferKeywords.clear();
        snifferKeywords.addAll(SnifferPreferences.getInstance(getActivity()).getSiteSuffixes());

        if (associateWords == null) {
            associateWords = new ArrayList<AssociateItem>();
        }
        associateWords.clear();

        AssociateItem item = new AssociateItem();

        // Seeded with the suffix count, so the same number of suffixes always yields the same
        // first pick; this Random instance is also handed to KeyWordSuggestListener.
        Random random = new Random(snifferKeywords.size());
        if (snifferKeywords.size() <= 0) {
            item.suffix = "";
        } else {
            item.suffix = snifferKeywords.get(random.nextInt(snifferKeywords.size()));
        }
        item.keyword = keyword;
        associateWords.add(item);
        // The adapter is created once; later calls hand it the same associateWords list so it
        // redraws.
        if (associateAdapter == null) {
            associateAdapter = new KeywordAssociateAdapter(associateWords, getActivity());
            associateListView.setAdapter(associateAdapter);
        } else {
            associateAdapter.setItems(associateWords);
        }


        // Each request gets a new id, which the task passes back with its result.
        suggestRequestId++;
        SniffKeyWordSuggestTask task = new SniffKeyWordSuggestTask(suggestRequestId, keyword, new KeyWordSuggestListener(this, random));
        task.send();
    }

    /**
     * Both keyboard helpers ignore a null view and use the activity's InputMethodManager; hiding
     * goes through the view's window token.
     */
    final void showKeyboard(View view) {
        if(view != null){
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    final void hideKeyboard(View view) {
        if(view!=null){
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    final void deleteHistoryItem( HistoryItem item) {
        SearchHistoryManager.saveHistory(activity, item);
    }


    /**
     * When the selected page changes, slides the indicator from the previous page's slot to the
     * new one.
     */
    class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One tab slot is the bitmap plus both margins, which is half the screen width up to
         * rounding (100 + 2 × 220 = 540 on a 1080-pixel screen); it is captured once, when the
         * listener is built.
         */
        private int itemWidth = indicatorWidth + indicatorOffset * 2;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            XLLog.d(TAG, "onPageSelected i--->" + position);
            // On that screen, moving from page 0 to page 1 animates x from 0 to 540; currentPage
            // is updated only after the animation is built, because its old value is the start
            // point.
            Animation animation = new TranslateAnimation(itemWidth*currentPage,itemWidth*position,0,0);
            currentPage = position;
            // Fill-after keeps the indicator at its end position once the 300 ms slide finishes,
            // instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            indicatorView.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Tapping a tab title selects that page; the pager then calls onPageSelected, which moves the
     * indicator.
     */
    class TitleClickListener implements View.OnClickListener {
        private int tabIndex = -1;

        public TitleClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            XLLog.d(TAG, "onTitleLayoutClick--->" + tabIndex);
            pager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Serves the two fixed page views. Each page's key object is the view itself, so
     * isViewFromObject is an identity check, and destroyItem only detaches the view, which stays
     * in pages for reuse.
     */
    class TabPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(LoginHelper.getInstance().getUserInfo().isLoggedOut()){
            if(favoriteSites != null){
                favoriteSites.clear();
                if(webSiteView != null){
                    List<FavoriteItem> list = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                    list.addAll(favoriteSites);
                    webSiteView.updateHotSiteFavorites(list);
                    webSiteView.showFavoriteList(list);
                }
            }
        }else{
            clearFavorites();
        }
    }

    final void search(String key) {
        // A null or empty key only shows a toast; otherwise the sniffer is opened for the key
        // using this fragment's child fragment manager.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(activity, "\u5173\u952e\u5b57\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return;
        }
        SnifferManager.getInstance().showSniffer(getChildFragmentManager(), key);
    }

    /**
     * 刷新热门搜索词
     */

    final void changeHotSearchKeys() {
        XLLog.d(TAG, "changeHotSearchKeys");
        // With fewer than eight keys there is no full page to cycle to, so the first page stays.
        if(hotSearchPageCount == 0){
            return;
        }
        List<HotSearchKeyModel> list = new ArrayList<HotSearchKeyModel>();
        // On the last counted page, paging wraps to page 0; otherwise it advances one page. With
        // 20 keys and 2 pages, calls alternate between keys 0–7 and 8–15.
        if(hotSearchPageIndex == hotSearchPageCount -1){
            hotSearchPageIndex = 0;
            list.addAll(hotSearchKeys.subList(hotSearchPageIndex * SEARCH_PAGE_SIZE, (hotSearchPageIndex+1) * SEARCH_PAGE_SIZE));
        }else{
            hotSearchPageIndex ++;
            // Takes a full page when one more fits, otherwise the rest of the list up to its end.
            if((hotSearchPageIndex+1) * SEARCH_PAGE_SIZE < hotSearchKeys.size()){
                list.addAll(hotSearchKeys.subList(hotSearchPageIndex * SEARCH_PAGE_SIZE, (hotSearchPageIndex+1) * SEARCH_PAGE_SIZE));
            }else {
                list.addAll(hotSearchKeys.subList(hotSearchPageIndex * SEARCH_PAGE_SIZE, hotSearchKeys.size()));
            }
        }
        hotSearchView.setHotSearchkeys(list);
    }

    /**
     * One suggestion row: the typed keyword and a site suffix shown beside it.
     */
    class AssociateItem {
        String keyword;
        String suffix;
    }

    /**
     * 清空搜索历史
     */

    final void clearHistory() {
        XLLog.d(TAG, "clearHistory");
        // History is cleared in three places: the view, the in-memory list and the saved store.
        hotSearchView.clearHistory();
        if(historyItems != null){
            historyItems.clear();
        }
        SearchHistoryManager.clearHistory(activity);

    }

    /**
     * 添加收藏站点
     */
    final void addFavoriteSite(FavoriteItem item) {
        XLLog.d(TAG, "addFavoriteSite");
        // A logged-out user only gets the login dialog, and nothing is changed.
        if(LoginHelper.getInstance().getUserInfo().isLoggedOut()){
            DialogUtil.showNeedLoginDialog(activity);
        }else{
            // A null item is ignored; the toast below shows even when the item is already present,
            // since the duplicate check relies on FavoriteItem's equals.
            if(item!= null && favoriteSites != null){
                showToast2("\u6dfb\u52a0\u6536\u85cf");
                if (!favoriteSites.contains(item)) {
                    //添加到头部
                    favoriteSites.add(0, item);
                    List<FavoriteItem> showList = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                    List<FavoriteItem> net = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                    // Uses the same split as the favorites event: the first four for the favorites
                    // row and the full list for the hot-site view, after which the whole list is
                    // sent to the controller.
                    if (favoriteSites.size() > 4) {
                        showList.addAll(favoriteSites.subList(0, 4));
                    } else {
                        showList.addAll(favoriteSites);
                    }
                    net.addAll(favoriteSites);
                    webSiteView.showFavoriteList(showList);
                    webSiteView.updateHotSiteFavorites(net);
                    favoriteHelper.updateFavorites(favoriteSites);
                }
            }
        }
    }

    /**
     * 删除收藏站点
     */
    final void removeFavoriteSite(FavoriteItem item) {
        XLLog.d(TAG, "removeFavoriteSite");
        if(LoginHelper.getInstance().getUserInfo().isLoggedOut()){
            DialogUtil.showNeedLoginDialog(activity);
        }else{
            if(item!= null && favoriteSites != null && favoriteSites.size() > 0){
                showToast2("\u53d6\u6d88\u6536\u85cf");
                if (favoriteSites.contains(item)) {
                    // The index is read before removal because only a removal from the first four
                    // changes the visible row; for example, removing index 5 leaves entries 0–3 as
                    // they were, so the row is not rebuilt.
                    int index = favoriteSites.indexOf(item);

                    List<FavoriteItem> showList = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                    List<FavoriteItem> net = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
                    favoriteSites.remove(item);
                    if (index >= 0 && index < 4) {
                        if (favoriteSites.size() > 4) {
                            showList.addAll(favoriteSites.subList(0, 4));
                        } else {
                            showList.addAll(favoriteSites);
                        }
                        webSiteView.showFavoriteList(showList);
                    }
                    net.addAll(favoriteSites);
                    webSiteView.updateHotSiteFavorites(net);

                    // Sends the full remaining list to the controller rather than only the removed
                    // item.
                    favoriteHelper.updateFavorites(favoriteSites);
                }
            }
        }
    }

    /**
     * List adapter for the suggestion overlay using the view-holder pattern: a row is inflated
     * only when no recycled view is offered, and its holder is kept in the view's tag.
     */
    class KeywordAssociateAdapter extends BaseAdapter {
        private List<AssociateItem> items;
        private LayoutInflater inflater;

        public KeywordAssociateAdapter(List<AssociateItem> rids, Context ctx) {
            inflater = (LayoutInflater) (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            items = rids;
        }

        /**
         * Replaces the backing list and redraws; requestKeywordSuggest passes the list the adapter
         * already holds, so here the call mainly triggers the redraw.
         */
        public void setItems(List<AssociateItem> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            KeywordViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item_keywordassociate, viewGroup, false);
                viewHolder = new KeywordViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_keywordassociate_icon);
                viewHolder.keywordView = (TextView) convertView.findViewById(R.id.tv_keywordassociate_keywordname);
                viewHolder.suffixView = (TextView) convertView.findViewById(R.id.tv_keywordassociate_suffix);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (KeywordViewHolder) convertView.getTag();
            }

            AssociateItem item = items.get(position);

            viewHolder.keywordView.setText(item.keyword);
            viewHolder.suffixView.setText(item.suffix);

            return convertView;
        }

        class KeywordViewHolder {
            ImageView icon;
            TextView keywordView;
            TextView suffixView;
        }
    }


}
