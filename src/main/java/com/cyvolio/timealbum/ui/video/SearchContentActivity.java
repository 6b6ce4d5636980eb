/*
 * Provides a screen that searches the current device's files by keyword and lists the matches,
 * with a per-device keyword history shown in its own list. onCreate wires the history list, result
 * list, empty view and key field to their listeners and loads the saved history. search hides the
 * keyboard and history, records the keyword, then asks the current device to search and keeps the
 * returned request id. History is kept as one preference string per device, most recent first and
 * capped at ten keywords. SearchHistoryAdapter adds one empty entry that shows as a clear-all row.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.SoftInputUtils;
import com.cyvolio.library.utils.StringUtils;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DirectoryFile;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchContentActivity extends TABaseActivity {
	/**
	 * Shared thumbnail options: a placeholder while loading or for an empty uri, a transparent
	 * image on failure, caching in memory and on disk, RGB_565 decoding (two bytes per pixel), and
	 * a 300 ms fade-in. resetViewBeforeLoading clears a recycled row's old thumbnail before the
	 * new one loads.
	 */
	private static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_default).showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true).postProcessor(new ImageLoadListener())
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300, true, false, false))
			.build();
	EditText keyText = null;
	ListView resultList = null;
	SearchResultAdapter resultAdapter = new SearchResultAdapter();
	private ListView historyList = null;
	private SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter();
	View emptyView = null;
	/**
	 * The store builds its key from whichever device is current at call time, so each device has
	 * its own history.
	 */
	SearchHistoryStore historyStore = new SearchHistoryStore();
	/**
	 * Overwritten by every search that reaches a ready device; it stays 0 until the first one.
	 */
	long searchRequestId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_search_activity);
		
		historyList = (ListView)findViewById(R.id.search_history);
		historyList.setAdapter(historyAdapter);
		// The history list starts hidden and is shown only when loadSearchHistory finds entries.
		historyList.setVisibility(View.GONE);
		
		emptyView = findViewById(R.id.search_result_empty);
		emptyView.setVisibility(View.GONE);
		
		resultList = (ListView)findViewById(R.id.search_result_list);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		resultList.setOnTouchListener(new ResultListTouchListener(this));
		emptyView.setOnTouchListener(new EmptyViewTouchListener(this));
		
		keyText = (EditText)findViewById(R.id.search_keytext);
		SoftInputUtils.adjustSoftInput(this);
		// Called after the history list has its adapter. When no device is ready, loadHistory
		// returns false and nothing changes, so the list stays hidden.
		loadSearchHistory();
		keyText.setOnTouchListener(new KeyTextTouchListener(this));
		keyText.setOnKeyListener(new KeyTextKeyListener(this));
		
		ImageView closeBtn = (ImageView)findViewById(R.id.search_close);
		closeBtn.setOnClickListener(new CloseClickListener(this));
		
		ImageView backBtn = (ImageView)findViewById(R.id.search_back);
		backBtn.setOnClickListener(new BackClickListener(this));
	}
	
	/**
	 * The keyboard and the history list are dismissed in every case. Without a ready device, the
	 * toast names the first matching cause in this order: no device or offline, then no disk, then
	 * not ready for another reason.
	 */
	public void search(String key){
		SoftInputUtils.hideSoftInput(this, resultList);
		hideHistory();
		
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		if(dev != null && dev.isReady()){
			// The keyword is saved before the request is sent, so it stays in history even if the
			// search itself fails.
			historyStore.addKeyword(key);
			searchRequestId = dev.searchFiles(key, 830, new SearchCallback(this));
		}else{
			String msg = null;
			if(dev == null || dev.isOffline()){
				msg = "当前未连接设备，不能搜索";
			}else if(!dev.hasDisk()){
				msg = "当前设备未插入硬盘，不能搜索";
			}else{
				msg = "当前设备未准备好，不能搜索";
			}
			Toast.makeText(getApplicationContext(), msg, 3000).show();
		}
	}
	
	/**
	 * Fills a fresh list from the store. An empty history hides the list; a non-empty one shows
	 * it, with the adapter's extra clear-all row at the end.
	 */
	public void loadSearchHistory() {
		ArrayList<String> history = new ArrayList<String>();
		if(historyStore.loadHistory(history)){
			if(history.size() <= 0){
				hideHistory();
			}else{
				historyList.setVisibility(View.VISIBLE);
				historyAdapter.setHistory(history);
			}
		}
	}
	
	public void hideHistory() {
		historyList.setVisibility(View.GONE);
	}
	
	/**
	 * The directory browser opens at filePath only when the device is ready. A device that is
	 * present but not ready shows a short toast, and with no current device nothing happens.
	 */
	final void openDirectory(String filePath){
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		if(dev != null){
			if(dev.isReady()){
				Intent intent = new Intent();
				intent.setClass(this, MineQueryDirActivity.class);
				intent.putExtra("EXTRA_START_PATH", filePath);
				startActivity(intent);
			}else{
				Toast.makeText(this, R.string.no_connect_device, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class SearchResultAdapter extends BaseAdapter{
		/**
		 * Holds its own references, so later changes to the list passed to setResults do not
		 * change the rows.
		 */
		private List<DeviceFile> items = new LinkedList<DeviceFile>();
		
		private SearchResultAdapter(){}
		
		/**
		 * Passing null leaves zero rows.
		 */
		public void setResults(List<DeviceFile> results){
			items.clear();
			if(results != null){
				items.addAll(results);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceFile file = (DeviceFile)getItem(position);
			if(file == null){
				return null;
			}
			
			View view = convertView;
			if(view == null){
				view = SearchContentActivity.this.getLayoutInflater().inflate(R.layout.video_searchresult_item, null);
			}
			// The tag is the file the row shows, so the file can be read back from the row view.
			view.setTag(file);
			
			ImageView imgView = (ImageView)view.findViewById(R.id.search_file_thumb);
			TextView txtView = (TextView)view.findViewById(R.id.search_file_title);
			ImageView arrowTip = (ImageView)view.findViewById(R.id.search_arrow);
			
			// Any other DeviceFile type leaves the text, image and arrow as they were from the
			// recycled row or the layout.
			if(file instanceof VideoFile || file instanceof ImageFile){
				arrowTip.setVisibility(View.GONE);
				txtView.setText(file.getName());
				DiskImageLoader.displayImage(file, file.getPath(), imgView, displayOptions, new ThumbLoadListener(this), null);
			}else if(file instanceof DirectoryFile){
				arrowTip.setVisibility(View.VISIBLE);
				txtView.setText(file.getName());
				imgView.setImageResource(R.drawable.query_dir_folder);
			}
			
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both loadHistory and saveHistory return false and do nothing when no ready device supplies a
	 * key.
	 */
	class SearchHistoryStore{
		private static final String separator = "----####----"; 
		private static final int maxHistory = 10;
		
		private SearchHistoryStore(){}
		
		/**
		 * Example: a device with id abc gives the key abc_video_search_history.
		 */
		private String historyKey(){
			XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
			if(dev != null && dev.isReady()){
				return dev.getDeviceId() + "_video_search_history";
			}
			return null;
		}
		
		/**
		 * Moves keyword to the front. An existing copy is removed first so it is not stored twice.
		 * If ten entries remain, the last (oldest) is dropped. With ten stored and a new word, the
		 * tenth goes and the new word becomes first, which keeps the count at ten. If loading
		 * fails, nothing is saved and the result is false.
		 */
		public boolean addKeyword(String keyword){
			boolean result = false;
			ArrayList<String> history = new ArrayList<String>();
			if(loadHistory(history)){
				history.remove(keyword);
				if(history.size() >= maxHistory){
					history.remove(history.size() - 1);
				}
				history.add(0, keyword);
				result = saveHistory(history);
			}
			return result;
		}
		
		/**
		 * Appends to list instead of replacing its contents, so callers pass a new list. Returns
		 * true whenever a key exists, even if nothing was stored under it.
		 */
		public boolean loadHistory(ArrayList<String> list){
			boolean result = false;
			final String key = historyKey();
			if(key != null){
				String history = AppPreferences.getInstance().getString(key, "");
				String[] array = StringUtils.split(history, separator);
				if(array != null){
					for(String item : array){
						list.add(item);
					}
				}
				result = true;
			}
			return result;
		}
		
		public boolean saveHistory(ArrayList<String> list) {
			boolean result = false;
			final String key = historyKey();
			if(key != null){
				// The list is copied into an array in order for join, so the most recent keyword
				// stays first.
				String[] array = new String[list.size()];
				for(int i = 0; i < list.size(); ++ i){
					array[i] = list.get(i);
				}
				String history = StringUtils.join(array, separator);
				AppPreferences.getInstance().putString(key, history);
				result = true;
			}
			return result;
		}
		
		/**
		 * Unlike addKeyword, this calls saveHistory even when loading failed; with no ready device
		 * that save also returns false and writes nothing.
		 */
		public boolean removeKeyword(String keyword){
			ArrayList<String> history = new ArrayList<String>();
			loadHistory(history);
			history.remove(keyword);
			return saveHistory(history);
		}
		
		/**
		 * Clears by saving an empty list under the same key; the result is false when no device is
		 * ready.
		 */
		public boolean clearHistory(){
			return saveHistory(new ArrayList<String>());
		}
	}
	
	class SearchHistoryAdapter extends BaseAdapter {
		private ArrayList<String> items = new ArrayList<String>();
		
		private SearchHistoryAdapter(){}
		
		public void setHistory(List<String> history){
			this.items.clear();
			this.items.addAll(history);
			// The empty string marks the clear-all row, which getView detects with isEmpty. Three
			// keywords therefore give four rows.
			items.add("");
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String key = (String)getItem(position);
			if(key == null){
				return null;
			}
			
			View view = convertView;
			if(view == null){
				view = SearchContentActivity.this.getLayoutInflater().inflate(R.layout.video_searchhistory_item, null);
			}
			view.setTag(key);
			
			// A keyword row shows the keyword and its remove button; the empty row shows only the
			// clear-all button.
			boolean emptyItem = key.isEmpty();
			
			//历史关键字
			TextView queryAll = (TextView)view.findViewById(R.id.search_key);
			if(emptyItem){
				queryAll.setVisibility(View.GONE);
			}else{
				queryAll.setVisibility(View.VISIBLE);
				queryAll.setText(key);
				// Tap targets carry their row position as the tag. New listeners are set on every
				// bind, so a recycled row never keeps the ones from its earlier position.
				queryAll.setTag(position);
				queryAll.setOnClickListener(new HistoryItemClickListener(this));
			}
			
			//删除历史记录项
			ImageView removeBtn = (ImageView)view.findViewById(R.id.remove_history);
			if(emptyItem){
				removeBtn.setVisibility(View.GONE);
			}else{
				removeBtn.setVisibility(View.VISIBLE);
				removeBtn.setTag(position);
				removeBtn.setOnClickListener(new RemoveHistoryClickListener(this));
			}
			
			//删除全部历史记录
			TextView removeAllBtn = (TextView)view.findViewById(R.id.clear_history);
			if(emptyItem){
				removeAllBtn.setVisibility(View.VISIBLE);
				removeAllBtn.setOnClickListener(new ClearHistoryClickListener(this));
			}else{
				removeAllBtn.setVisibility(View.GONE);
			}
			
			return view;
		}
	}
}
