/*
 * Compound view showing hot search keywords two per row and a recent search history list, with a
 * tips area for loading and failure. The layout is inflated into the view itself in
 * onFinishInflate, which finds the child views, installs adapters and wires click listeners to
 * package classes that read this view's callback fields. Callers feed data through
 * setHotSearchkeys, showHotSearchError, addHistory, setHistory and clearHistory, and register
 * callbacks through the setOn methods; taps in either list reach itemListener. Adding or setting
 * data builds a fresh adapter over the shared backing list and sets it on its ListView.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryAdapter;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse.HotSearchKeyModel;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索关键词与搜索历史记录的view
 *
 */

public class HotSearchView extends LinearLayout {
    private static final String TAG = HotSearchView.class.getSimpleName();
    private LinearLayout historyLayout;
    private ListView historyList;
    private HistoryAdapter historyAdapter;

    /**
     * Receives keyword taps from both lists; package-private so the forwarder classes in this
     * package can call it.
     */
    HotSearchItemCallback itemListener;
    /**
     * Called by ClearHistoryClickListener; the view clears nothing on that click, so emptying the
     * list is left to clearHistory.
     */
    HistoryClearCallback clearListener;

    /**
     * Backing list shared by every history adapter built here; addHistory keeps it near six items,
     * but setHistory copies in any number.
     */
    private List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
    /**
     * Backing list for the hot-key adapter, whose content setHotSearchkeys replaces.
     */
    private List<HotSearchKeyModel> hotSearchKeys = new ArrayList<HotSearchKeyModel>();

    private HotSearchKeyAdapter hotKeyAdapter;
    private LinearLayout hotKeyLayout;
    private ListView hotKeyList;
    private RelativeLayout hotKeyChangeLayout;
    private TextView clearHistoryView;
    private RelativeLayout noHotKeyTipsLayout;
    /**
     * Package-private, like the tips text below, so RefreshKeyClickListener can reset them before
     * a retry.
     */
    Button refreshButton;
    TextView noHotKeyTipsText;

    /**
     * Called by ChangeKeyClickListener; the refresh callback below is called by
     * RefreshKeyClickListener.
     */
    HotSearchChangeCallback changeListener;
    HotSearchRefreshCallback refreshListener;

    private LinearLayout historySplit;
    /**
     * Views and this context are only set in onFinishInflate, so the data methods must not be
     * called before inflation.
     */
    private Context context;

    public HotSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The one- and two-argument constructors chain to the three-argument one with null attributes
     * and default style 0.
     */
    public HotSearchView(Context context) {
        this(context, null);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The content layout is inflated with this view as the attached root; context is stored before
     * initViews, which builds adapters with it, and listeners are bound only after the views
     * exist.
     */
    @Override
    protected void onFinishInflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getContext();
        View view = inflater.inflate(R.layout.layout_hotsearchview_content, this, true);
        initViews(view);
        bindListeners();
        super.onFinishInflate();
    }

    private void initViews(View view) {
        // The history section and its divider start hidden and appear once addHistory or
        // setHistory runs.
        historyLayout = (LinearLayout) view.findViewById(R.id.layout_history);
        historyLayout.setVisibility(GONE);  // 默认隐藏

        historySplit = (LinearLayout) view.findViewById(R.id.ll_hotsearch_split);
        historySplit.setVisibility(GONE);  // 默认隐藏

        hotKeyLayout = (LinearLayout) view.findViewById(R.id.layout_hotkey);

        clearHistoryView = (TextView) view.findViewById(R.id.tv_searchhistory_top_clear);
        historyList = (ListView) view.findViewById(R.id.ls_searchhistory);
        historyAdapter = new HistoryAdapter(context, historyItems);
        // The first history adapter forwards taps through ItemSelectForwarder; later adapters get
        // other forwarders that do the same.
        historyAdapter.setKeywordListener(new ItemSelectForwarder(this));
        historyList.setAdapter(historyAdapter);

        hotKeyChangeLayout = (RelativeLayout) view.findViewById(R.id.rl_hotkeys_change);
        hotKeyList = (ListView) view.findViewById(R.id.ls_hotkeys);
        // The hot-key list is still empty here, so this adapter starts with no rows.
        hotKeyAdapter = new HotSearchKeyAdapter(context, hotSearchKeys);
        hotKeyList.setAdapter(hotKeyAdapter);

        noHotKeyTipsLayout = (RelativeLayout) view.findViewById(R.id.layout_no_hotsearchkey_tips);
        refreshButton = (Button) view.findViewById(R.id.btn_refreshhotsearchkey);
        noHotKeyTipsText = (TextView) view.findViewById(R.id.tv_nothotsearchkey_tips);

        // 尚无热门关键词时显示加载提示
        if (hotSearchKeys == null || hotSearchKeys.size() == 0) {
            // hotSearchKeys is a fresh empty list at inflation, so this branch always runs: the
            // list is hidden, the loading text shown and the retry button hidden until
            // showHotSearchError.
            hotKeyList.setVisibility(View.GONE);
            noHotKeyTipsLayout.setVisibility(View.VISIBLE);
            noHotKeyTipsText.setText("加载中...");
            refreshButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));
        hotKeyChangeLayout.setOnClickListener(new ChangeKeyClickListener(this));
        refreshButton.setOnClickListener(new RefreshKeyClickListener(this));
    }

    /**
     * Puts item at the top of the history, drops older entries with the same keyword and trims to
     * six; a null item is ignored.
     */
    public void addHistory(HistoryItem item) {
        if (item != null) {
            if (historyItems == null) {
                historyItems = new ArrayList<HistoryItem>();
            }

            historyLayout.setVisibility(VISIBLE);

            // Walking backwards lets remove(i) drop every matching entry without skipping any;
            // TextUtils.equals also treats two null keywords as equal.
            for (int i = historyItems.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(historyItems.get(i).getKeyWord(), item.getKeyWord())) {
                    // 如果与过去的某项有相同的关键词，则移除
                    historyItems.remove(i);
                }
            }

            // Only the item at index 6 is removed; for history a to f plus a new g, the list
            // becomes g, a, b, c, d, e and f is dropped.
            historyItems.add(0, item);

            if (historyItems.size() > 6) {
                historyItems.remove(6);
            }
            // A new adapter is built over the same list and set on the ListView rather than
            // notifying the old one.
            historyAdapter = new HistoryAdapter(context, historyItems);

            // The forwarder is attached only when the new adapter has no keyword listener yet.
            if (historyAdapter.getKeywordListener() == null) {
                historyAdapter.setKeywordListener(new HistoryItemSelectForwarder(this));
            }
            historyList.setAdapter(historyAdapter);

            historySplit.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces the history with the contents of items, with no length limit and no de-duplication;
     * null is ignored, while an empty list still shows the empty section.
     */
    public void setHistory(List<HistoryItem> items) {
        if (items != null) {
            if (historyItems == null) {
                historyItems = new ArrayList<HistoryItem>();
            }

            historyLayout.setVisibility(VISIBLE);

            historyItems.clear();
            historyItems.addAll(items);

            historyAdapter = new HistoryAdapter(context, historyItems);

            if (historyAdapter.getKeywordListener() == null) {
                // Here the forwarder is HotKeySelectForwarder, which also passes the keyword to
                // itemListener.
                historyAdapter.setKeywordListener(new HotKeySelectForwarder(this));
            }
            historyList.setAdapter(historyAdapter);

            historySplit.setVisibility(VISIBLE);
        }
    }

    /**
     * Any non-null list, even an empty one, hides the tips and shows the list; null leaves the
     * view unchanged.
     */
    public void setHotSearchkeys(List<HotSearchKeyModel> hotKeys) {
        if (hotKeys != null) {
            noHotKeyTipsLayout.setVisibility(View.GONE);
            hotKeyList.setVisibility(View.VISIBLE);
            if (hotSearchKeys == null) {
                hotSearchKeys = new ArrayList<HotSearchKeyModel>();
            }

            hotSearchKeys.clear();

            hotSearchKeys.addAll(hotKeys);
            // The adapter pairs keys only in its constructor, so new keys need a fresh adapter.
            hotKeyAdapter = new HotSearchKeyAdapter(context, hotSearchKeys);
            hotKeyList.setAdapter(hotKeyAdapter);
        }
    }

    /**
     * Replaces the list with the tips area, shows the failure text and shows the retry button,
     * which RefreshKeyClickListener handles.
     */
    public void showHotSearchError() {
        hotKeyList.setVisibility(View.GONE);
        noHotKeyTipsLayout.setVisibility(View.VISIBLE);
        noHotKeyTipsText.setText("获取热门关键词列表失败,请检查网络");
        refreshButton.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(HotSearchItemCallback listener) {
        this.itemListener = listener;
    }

    public void setOnChangeHotSearchKeyListener(HotSearchChangeCallback listener) {
        changeListener = listener;
    }

    public void setOnClearHistoryListener(HistoryClearCallback listener) {
        this.clearListener = listener;
    }

    public void setOnRefreshHotSearchKeyListener(HotSearchRefreshCallback listener) {
        refreshListener = listener;
    }

    /**
     * Empties the shared list that the current adapter was built with, notifies that adapter, then
     * hides the section and divider.
     */
    public void clearHistory() {
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(GONE);
        historySplit.setVisibility(GONE);
    }

    /**
     * Shows two keys per row by grouping the key list into KeyPair items in the constructor; a
     * lone last key gets a null second slot, which getView draws as an invisible cell.
     */
    class HotSearchKeyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HotSearchKeyAdapter(Context context, List<HotSearchKeyModel> hotKeys) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Even count pairs indexes 0 with 1, 2 with 3 and so on; 4 keys give 2 rows, and an
            // empty list gives none.
            if (hotKeys.size() % 2 == 0) {
                for (int i = 0; i < hotKeys.size(); i++) {
                    if (i % 2 == 0) {
                        KeyPair keyPair = new KeyPair();
                        keyPair.first = hotKeys.get(i);
                        keyPair.second = hotKeys.get(i + 1);
                        pairs.add(keyPair);
                    }
                }
            } else {
                // Odd count stops before the last index; 5 keys give rows (0,1) and (2,3), then
                // (4, null) is added below, and 1 key gives only (0, null).
                for (int i = 0; i < hotKeys.size() - 1; i++) {
                    if (i % 2 == 0) {
                        KeyPair keyPair = new KeyPair();
                        keyPair.first = hotKeys.get(i);
                        keyPair.second = hotKeys.get(i + 1);
                        pairs.add(keyPair);
                    }
                }

                KeyPair keyPair = new KeyPair();
                keyPair.first = hotKeys.get(hotKeys.size() - 1);
                keyPair.second = null;
                pairs.add(keyPair);
            }
        }

        class KeyPair {
            HotSearchKeyModel first;
            HotSearchKeyModel second;
        }

        /**
         * Field initialisers run before the constructor body, so this list already exists when the
         * constructor fills it, though it is declared later.
         */
        private List<KeyPair> pairs = new ArrayList<KeyPair>();

        class ViewHolder {
            RelativeLayout oneLayout;
            RelativeLayout twoLayout;
            TextView oneText;
            TextView twoText;
        }

        @Override
        public int getCount() {
            return pairs == null ? 0 : pairs.size();
        }

        @Override
        public Object getItem(int position) {
            return pairs == null ? null : pairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are reused: the holder is stored as the tag on first inflate and read back
            // for recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hotsearchkey, parent, false);
                holder = new ViewHolder();
                holder.oneLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hotsearchkey_one);
                holder.twoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hotsearchkey_two);
                holder.oneText = (TextView) convertView.findViewById(R.id.tv_hotsearchkey_one);
                holder.twoText = (TextView) convertView.findViewById(R.id.tv_hotsearchkey_two);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            KeyPair pair = pairs.get(position);
            // Each slot is set or cleared either way, because a recycled row may still show a key
            // from another position.
            if (pair.first != null) {
                XLLog.log(TAG, "first text-->" + pair.first.title);
                holder.oneLayout.setVisibility(VISIBLE);
                holder.oneText.setText(pair.first.title);
                // A new listener is attached on every bind, holding that key's title.
                holder.oneLayout.setOnClickListener(new KeyClickListener(pair.first.title));
            } else {
                holder.oneText.setText("");
                holder.oneLayout.setVisibility(INVISIBLE);
            }

            if (pair.second != null) {
                holder.twoText.setText(pair.second.title);
                XLLog.log(TAG, "second text-->" + pair.second.title);
                holder.twoLayout.setVisibility(VISIBLE);
                holder.twoLayout.setOnClickListener(new KeyClickListener(pair.second.title));
            } else {
                holder.twoText.setText("");
                holder.twoLayout.setVisibility(INVISIBLE);
            }

            return convertView;
        }

        class KeyClickListener implements OnClickListener {
            private String keyWord;

            public KeyClickListener(String keyword) {
                this.keyWord = keyword;
            }

            @Override
            public void onClick(View view) {
                // Taps are ignored while no itemListener is set, and the stat event is sent only
                // when the tap is passed on.
                if (itemListener != null) {
                    itemListener.onItemClick(keyWord);
                    StatEvents.searchHotwordEvent(keyWord).onEvent();
                }
            }
        }
    }

    /**
     * Receives a keyword tapped in the hot-key rows or the history list.
     */
    public interface HotSearchItemCallback {
        void onItemClick(String keyword);
    }

    /**
     * Fired by the clear-history text.
     */
    public interface HistoryClearCallback {
        void onClearHistory();
    }

    /**
     * Fired by the change-keys area.
     */
    public interface HotSearchChangeCallback {
        void onChangeKeys();
    }

    /**
     * Fired by the retry button after the tips are reset to the loading text.
     */
    public interface HotSearchRefreshCallback {
        void onRefresh();
    }
}
