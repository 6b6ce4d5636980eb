/*
 * Shows the user's favorite websites in a list and lets the user select and delete entries.
 * onCreate binds views and listeners, shows a loading dialog and asks the controller for the list.
 * The result arrives as a FavoriteListEvent through EventBus and replaces the contents of
 * favorites in place. A long press enters select mode, where taps toggle entries in
 * selectedFavorites and the right button selects or clears all. The remove button deletes the
 * selection and passes the remaining list to the controller. The listener classes in this package
 * read and change the package-visible fields directly, so these fields are their shared state.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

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
import com.cyvolio.timealbum.resourcesearch.ResourceSearchController;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllFavoritesActivity extends TABaseActivity {
    private LinearLayout emptyLayout;
    private ListView listView;
    /**
     * Inner adapter that reads the activity's selectedFavorites to draw check marks. It also shows
     * or hides the remove and back buttons when a selection starts or ends.
     */
    FavoritesAdapter adapter;

    private LinearLayout removeBar;
    Button removeButton;
    Button rightButton;
    private Button leftButton;
    TextView titleText;
    ResourceSearchController controller;

    List<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
    /**
     * Items are compared through FavoriteItem.equals, that is by urlAddress, so contains and
     * remove treat two entries with the same URL as one.
     */
    List<FavoriteItem> selectedFavorites = new ArrayList<FavoriteItem>();

    /**
     * Activity-side select flag, read by the back button, the back key and the item listeners.
     * FavoritesAdapter keeps its own flag that decides whether check marks show. enterSelectMode
     * and exitSelectMode set both flags.
     */
    boolean selectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allfavoritesite);
        controller = new ResourceSearchController(null);
        bindViews();
        bindListeners();
        // Runs last because the event handler writes into the adapter and list view that bindViews
        // sets up.
        loadFavorites();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration covers only the resumed period. A FavoriteListEvent posted while the
        // activity is paused is not delivered here, and only onEvent dismisses the loading dialog
        // from loadFavorites.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this for the FavoriteListEvent posted by FavoriteListRequestTask. The list is
     * updated only for error code 0 with a non-null response and a non-null urlAddressList. Every
     * other case shows its own failure toast and leaves the current list as it is. A
     * default-constructed event has code 0 and no response, so it takes the null-response branch.
     */
    public void onEvent(FavoriteListEvent event) {
        dismissLoading();
        if (event.getErrorCode() == 0) {
            if (event.getResponse() == null) {
                showToast("获取收藏列表失败2");
            } else {
                List<FavoriteItem> downloadUrlList = event.getResponse().urlAddressList;
                if (downloadUrlList != null) {
                    // Records how many favorites were fetched before the list is replaced.
                    StatEvents.searchNetworkMycollectionEvent(downloadUrlList.size()).onEvent();
                    updateFavorites(downloadUrlList);
                } else {
                    showToast("获取收藏列表失败1");
                }
            }
        } else {
            showToast("获取收藏列表失败3");
        }
    }

    private void bindViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_folder);
        listView = (ListView) findViewById(R.id.lv_favoritesites);
        if (favorites == null)
            favorites = new ArrayList<FavoriteItem>();
        if (adapter == null) {
            // The adapter keeps a reference to favorites rather than a copy. That is why
            // updateFavorites refills this list instead of assigning a new one.
            adapter = new FavoritesAdapter(favorites);
            listView.setAdapter(adapter);
        }
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        // The select-all button and the remove bar stay hidden until enterSelectMode shows them.
        rightButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("收藏的网站");
        removeButton = (Button) findViewById(R.id.btn_remove_favoritesite);
        removeBar = (LinearLayout) findViewById(R.id.ll_removefavorite_bg);
        removeBar.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // Each listener gets the activity itself and works on its fields. The back button either
        // leaves select mode or closes the screen.
        leftButton.setOnClickListener(new BackClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        removeButton.setOnClickListener(new DeleteClickListener(this));
        rightButton.setOnClickListener(new SelectAllClickListener(this));
    }

    /**
     * A null argument is ignored. Otherwise the contents are copied into the existing favorites
     * list (clear, then addAll) so the adapter, which holds that same list, sees them. For
     * example, a response with 3 items leaves favorites holding exactly those 3 and triggers one
     * redraw. selectedFavorites is not touched here.
     */
    public void updateFavorites(List<FavoriteItem> favoriteModels) {
        if (favoriteModels != null) {
            if (favorites == null)
                favorites = new ArrayList<FavoriteItem>();
            favorites.clear();
            favorites.addAll(favoriteModels);
            if (adapter == null) {
                adapter = new FavoritesAdapter(favorites);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFavorites() {
        // The loading dialog stays up until onEvent dismisses it.
        showLoading("正在获取收藏列表", true);
        controller.requestFavorites();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode the back key only leaves select mode and is consumed. Otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && selectMode) {
            exitSelectMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows show the site name and URL. The per-row check mark appears only while the adapter's own
     * selectMode is set. It is marked selected when selectedFavorites contains an item equal to
     * the row's item, meaning one with the same urlAddress.
     */
    class FavoritesAdapter extends BaseAdapter {
        private List<FavoriteItem> items;
        private LayoutInflater inflater;
        private boolean selectMode;

        public FavoritesAdapter(List<FavoriteItem> items) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            SiteViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_favorite, parent, false);
                holder = new SiteViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_favorite_title);
                holder.urlView = (TextView) convertView.findViewById(R.id.tv_favorite_url);
                holder.checkView = (ImageView) convertView.findViewById(R.id.img_favorite_select);
                // Not clickable, so taps on the mark reach the list row and its item listener.
                holder.checkView.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (SiteViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).urlName);
            holder.urlView.setText(items.get(position).urlAddress);
            if (selectMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                // If two rows share one URL, selecting either one marks both, because contains
                // compares by urlAddress.
                holder.checkView.setSelected(selectedFavorites.contains(items.get(position)));
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class SiteViewHolder {
            TextView titleView;
            TextView urlView;
            ImageView checkView;
        }

        /**
         * Starts a selection with the item at position. It turns on the adapter's check marks,
         * adds the item, shows the remove button and hides the back button, which enterSelectMode
         * then shows again as a cancel button.
         */
        public void selectItem(int position) {
            selectMode = true;
            selectedFavorites.add(items.get(position));
            removeButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Ends the selection by emptying the shared selectedFavorites list and hiding the check
         * marks and the remove button.
         */
        public void clearSelection() {
            selectMode = false;
            selectedFavorites.clear();
            removeButton.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        public boolean isSelectMode() {
            return selectMode;
        }
    }

    /**
     * Entered from a long press on a row. selectItem must add the item before the count checks
     * below. Example: with 1 favorite, the pressed item makes 1 of 1 selected, so the right button
     * reads unselect-all. With 3 favorites it reads select-all and the title shows a count of 1.
     */
    public void enterSelectMode(int position) {
        removeBar.setVisibility(View.VISIBLE);
        adapter.selectItem(position);
        removeButton.setEnabled(true);
        titleText.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        if (selectedFavorites != null && selectedFavorites.size() == favorites.size())
            rightButton.setText(getString(R.string.str_btn_unselectall));
        else
            rightButton.setText(getString(R.string.str_btn_selectall));
        String selected = String.format(getString(R.string.str_selected_file), selectedFavorites.size());
        titleText.setText(selected);
        selectMode = true;
        leftButton.setVisibility(View.VISIBLE);
        // Restyled as the cancel button; exitSelectMode restores the back look.
        leftButton.setBackgroundResource(R.color.search_blue);
        leftButton.setText(getString(R.string.str_btn_selectcancel));
    }

    /**
     * Returns the title, the buttons and both select flags to the browsing state. clearSelection
     * empties selectedFavorites, so anything that needs the selection must read it before this
     * call.
     */
    public void exitSelectMode() {
        removeBar.setVisibility(View.GONE);
        titleText.setText("收藏的网站");
        rightButton.setVisibility(View.GONE);
        adapter.clearSelection();
        selectMode = false;
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftButton.setText("");
    }

    /**
     * Removes every favorite equal to a selected one, so all entries sharing a selected URL go.
     * removeAll has to run before exitSelectMode, because exitSelectMode clears selectedFavorites
     * and would leave nothing to remove. The whole remaining list, not just the removed entries,
     * is then passed to controller.updateFavorites. If nothing remains, the list is hidden and the
     * empty layout is shown.
     */
    final void deleteSelected() {
        if (favorites != null && selectedFavorites != null) {
            favorites.removeAll(selectedFavorites);
            exitSelectMode();
            adapter.notifyDataSetChanged();
            controller.updateFavorites(favorites);
            if (favorites.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
