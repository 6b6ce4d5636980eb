/*
 * Lists the user's favorite sites and lets the user select rows and delete them. onCreate builds
 * the views and listeners, then asks FavoriteManager for the list. The result comes back as a
 * FavoriteListEvent through EventBus, and this screen only receives it between onResume and
 * onPause. The favorites list is shared by reference with FavoritesAdapter, and selectedItems is
 * filled by the adapter and consumed by deleteSelected. Edit mode is tracked by two flags, one in
 * the activity and one in the adapter, which enterEditMode and exitEditMode switch together.
 */
package com.cyvolio.timealbum.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.event.FavoriteListEvent;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllFavoritesActivity extends TABaseActivity {
    private ListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout removeLayout;
    Button removeButton;

    /**
     * The adapter holds this same list object, so updates clear and refill it in place instead of
     * replacing it.
     */
    List<GetFavoritesListResponse.FavoriteItem> favorites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
    /**
     * Rows picked in edit mode: the adapter's selectItem adds to it, clearSelection empties it,
     * and deleteSelected removes its members from favorites.
     */
    List<GetFavoritesListResponse.FavoriteItem> selectedItems = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
    FavoritesAdapter adapter;
    FavoriteManager favoriteManager;


    TextView titleView;
    Button rightButton;
    private Button leftButton;
    /**
     * Set only by enterEditMode and exitEditMode; the back key checks it.
     */
    boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allfavoritesite);
        favoriteManager = new FavoriteManager(null);
        initViews();
        initListeners();
        // Runs after initViews so that the waiting dialog and the adapter already exist when the
        // event arrives.
        loadFavorites();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids registering twice when the activity resumes more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The waiting dialog is hidden on every outcome. The three toasts tell the failures apart: a
     * nonzero error code, a null response, or a null list. On success, the item count is recorded
     * and the list is replaced.
     */
    public void onEvent(FavoriteListEvent event) {
        hideWaitingDialog();
        if (event.getErrorCode() == 0) {
            if (event.getResponse() != null) {
                List<GetFavoritesListResponse.FavoriteItem> list = event.getResponse().urlAddressList;
                if (list != null) {
                    StatEvents.searchNetworkMycollectionEvent(list.size()).onEvent();
                    updateFavorites(list);
                } else {
                    showToast("获取收藏列表失败1");
                }
            } else {
                showToast("获取收藏列表失败2");
            }
        } else {
            showToast("获取收藏列表失败3");
        }
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_folder);
        listView = (ListView) findViewById(R.id.lv_favoritesites);
        // favorites is initialized at its declaration, so this guard only matters if the field is
        // later set to null.
        if (favorites == null) {
            favorites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
        }
        if (null == adapter) {
            adapter = new FavoritesAdapter(favorites);
            listView.setAdapter(adapter);
        }
        leftButton  = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        // Hidden until edit mode, where it becomes the select-all or unselect-all button.
        rightButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText("收藏的网站");
        removeButton = (Button) findViewById(R.id.btn_remove_favoritesite);

        removeLayout = (LinearLayout) findViewById(R.id.ll_removefavorite_bg);
        removeLayout.setVisibility(View.GONE);
    }

    private void initListeners() {
        leftButton.setOnClickListener(new LeftButtonListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        removeButton.setOnClickListener(new RemoveClickListener(this));
        rightButton.setOnClickListener(new SelectAllClickListener(this));
    }

    /**
     * A null list is ignored, and an empty list clears the display. The adapter is created lazily
     * only if initViews has not already made it.
     */
    public void updateFavorites(List<GetFavoritesListResponse.FavoriteItem> favorites) {
        if (favorites != null) {
            if (this.favorites == null) {
                this.favorites = new ArrayList<GetFavoritesListResponse.FavoriteItem>();
            }
            this.favorites.clear();
            this.favorites.addAll(favorites);
            if (null == adapter) {
                adapter = new FavoritesAdapter(this.favorites);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFavorites() {
        showWaitingDialog("正在获取收藏列表", true);
        favoriteManager.requestFavorites();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is consumed only on key-down while in edit mode, where it leaves edit mode instead
        // of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && editMode) {
            exitEditMode();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * adapter.selectItem runs first, so the count and select-all state below already include this
     * row. For example, the first long press on one of 5 favorites shows a count of 1 and the
     * select-all label. selectItem hides the left button, and this method shows it again as a
     * cancel button.
     */
    public void enterEditMode(int position) {
        removeLayout.setVisibility(View.VISIBLE);
        adapter.selectItem(position);
        removeButton.setEnabled(true);
        titleView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Compares only sizes: when the selection count equals the favorites count, the button
        // offers unselect-all.
        if(selectedItems != null && selectedItems.size() == favorites.size()) {
            rightButton.setText(getString(R.string.str_btn_unselectall));
        }else {
            rightButton.setText(getString(R.string.str_btn_selectall));
        }
        String str_title = String.format(getString(R.string.str_selected_file), selectedItems.size());
        titleView.setText(str_title);
        editMode = true;
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.color.search_blue);
        leftButton.setText(getString(R.string.str_btn_selectcancel));
    }

    /**
     * Restores the normal title bar: the back drawable with no text, and clearSelection drops all
     * selected rows.
     */
    public void exitEditMode() {
        removeLayout.setVisibility(View.GONE);
        titleView.setText("收藏的网站");
        rightButton.setVisibility(View.GONE);
        adapter.clearSelection();
        editMode = false;
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftButton.setText("");
    }

    /**
     * removeAll must run before exitEditMode, because exitEditMode empties selectedItems through
     * clearSelection. The remaining list is then saved through FavoriteManager, and the empty
     * layout replaces the list when nothing is left.
     */
    final void deleteSelected() {
        if (favorites != null && selectedItems != null) {
            favorites.removeAll(selectedItems);
            exitEditMode();
            adapter.notifyDataSetChanged();
            favoriteManager.saveFavorites(favorites);
            if (favorites.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws the shared favorites list and keeps its own editMode flag, which decides whether the
     * selection indicator is shown. It also reads the outer selectedItems and changes the outer
     * buttons.
     */
    class FavoritesAdapter extends BaseAdapter {
        private boolean editMode;

        private LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        private List<GetFavoritesListResponse.FavoriteItem> items;

        public FavoritesAdapter(List<GetFavoritesListResponse.FavoriteItem> items) {
            this.items = items;
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position.
            return i;
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null == items ? null : items.get(i);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup root) {
            ViewHolder holder;
            if (null == convertView) {
                // Inflated against the list but not attached to it. A ViewHolder kept in the tag
                // saves repeated lookups when rows are recycled.
                convertView = inflater.inflate(R.layout.item_favorite, root, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_favorite_title);
                holder.urlView = (TextView) convertView.findViewById(R.id.tv_favorite_url);
                holder.selectView = (ImageView) convertView.findViewById(R.id.img_favorite_select);
                // Kept non-clickable so taps on it reach the row's item-click listener.
                holder.selectView.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(i).urlName);
            holder.urlView.setText(items.get(i).urlAddress);

            if (editMode) {
                holder.selectView.setVisibility(View.VISIBLE);
                // Membership is checked with contains, so it depends on FavoriteItem equality.
                holder.selectView.setSelected(selectedItems.contains(items.get(i)));
            } else {
                holder.selectView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Turns on adapter edit mode, records the row's item, shows the remove button, hides the
         * left button and redraws so every row shows its indicator.
         */
        public void selectItem(int i) {
            editMode = true;
            selectedItems.add(items.get(i));
            removeButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Leaves edit mode, drops every selected item, hides the remove button and redraws the
         * rows without indicators.
         */
        public void clearSelection() {
            editMode = false;
            selectedItems.clear();
            removeButton.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView titleView;
            TextView urlView;
            ImageView selectView;
        }

        public boolean isEditMode() {
            return editMode;
        }
    }
}
