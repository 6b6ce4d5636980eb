/*
 * Lists sniffed resources with per-row actions and a multi-select mode, and tracks which download
 * URLs have already become tasks. Each row shows a task-created status if its URL is in
 * createdUrls, a select toggle in select mode, or a download button otherwise. Single creates go
 * through createTask and batches through createSelected; both hand resources to SnifferManager
 * with callbacks that leave select mode. setItems must run before any selection call, because that
 * is where checkedItems is first created.
 */
package com.cyvolio.sniffer;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.sniffer.widget.SimpleCHNTextView;
import com.cyvolio.thundersniffer.sniff.SniffingResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class VideoResultAdapter extends ListAdapterBase<SniffingResource> {
	/**
	 * 正在此列表多选模式，而不是普通模式
	 */
	private boolean selectMode;

	public VideoResultAdapter(Context context) {
		this.context = context;
		this.createdUrls = new ArrayList<>();
	}
	
	/**
	 * Maps list positions to checked flags, where an absent position counts as unchecked. Keys are
	 * positions, not URLs, so they refer to whatever item now sits at that index.
	 */
	SparseBooleanArray checkedItems;

	/**
	 * URLs already turned into tasks; their rows can no longer be selected or created again.
	 */
	List<String> createdUrls;
	
	private Context context;
	
	/**
	 * Skips a resource whose URL is already created; otherwise it passes the resource on with a
	 * callback that ends select mode when called.
	 */
	void createTask(SniffingResource res) {
		if (!createdUrls.contains(res.downloadUrl)) {
			SnifferManager.getInstance().handleResources(context, new SingleCreateCallback(this), res);
		}
	}
	
	/**
	 * Leaves select mode and drops all checks without redrawing; exitSelectMode adds the redraw.
	 */
	private void resetSelection() {
		selectMode = false;
		checkedItems.clear();
	}
	
	/**
	 * Same unit steps as SniffResultAdapter: 2,048 bytes gives 2 KB, and 3,221,225,472 gives 3.00
	 * GB.
	 */
	protected String formatSize(long size) {
		return size < 1024 ? size + "B"
				: size < 1024l * 1024 ? String.format(Locale.ENGLISH, "%.0f KB", size / 1024d)
				: size < 1024l * 1024 * 1024 ? String.format(Locale.ENGLISH, "%.0f MB", size / 1024d / 1024)
						: String.format(Locale.ENGLISH, "%.2f GB", size / 1024d / 1024 / 1024);
	}
	
	@Override
	public void clear() {
		// Checks are dropped first so that old positions are not applied to the next items.
		checkedItems.clear();
		super.clear();
	}
	
	/**
	 * Duplicates are ignored, and the list redraws only when a URL is actually added.
	 */
	public void addCreatedUrl(String url) {
		if (!createdUrls.contains(url)) {
			createdUrls.add(url);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void setItems(List<SniffingResource> resources) {
		// The map is replaced only when it is missing or empty, so a non-empty selection survives
		// a new item list, still keyed by position; a null list sizes the new map at zero.
		if (checkedItems == null || checkedItems.size() == 0) {
			checkedItems = new SparseBooleanArray(resources == null ? 0 : resources.size());
		}
	    super.setItems(resources);
	}
	
	/**
	 * 是否所有资源都为已创建
	 */
	public boolean isAllCreated() {
		// Null items are skipped, so an empty list, or one that holds only nulls, counts as all
		// created.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (getItem(i) != null && 
					!createdUrls.contains(getItem(i).downloadUrl)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Keeps only non-null, checked, uncreated items with a non-blank URL, and sends nothing if
	 * none remain. For example, if positions 0 and 2 are checked and 2 is already created, only
	 * item 0 goes out.
	 */
	public void createSelected() {
		List<SniffingResource> selected = new ArrayList<>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (getItem(i) != null) {
				String url = getItem(i).downloadUrl;
				if (url != null && !url.trim().equals("") && 
						checkedItems.get(i, false) && !createdUrls.contains(url)) {
					selected.add(getItem(i));
				}
			}
		}
		if (!selected.isEmpty()) {
			SnifferManager.getInstance().handleResources(context, new BatchCreateCallback(this),
					selected.toArray(new SniffingResource[selected.size()]));
		}
	}
	
	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * 是否全选了未创建的条目
	 */
	public boolean isAllSelected() {
		// Outside select mode this is always false. Every position that is not created must be
		// checked, null items included. An empty list in select mode returns true.
		if (selectMode) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (!checkedItems.get(i, false) && (getItem(i) == null || 
						!createdUrls.contains(getItem(i).downloadUrl))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 有没有选中的未创建的条目
	 */
	public boolean hasPendingSelection() {
		// Stops at the first checked, non-null position whose URL is not created; outside select
		// mode it returns false without scanning.
		if (selectMode) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (checkedItems.get(i, false) && getItem(i) != null && 
						!createdUrls.contains(getItem(i).downloadUrl)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Entering select mode always starts from no checks.
	 */
	public void enterSelectMode() {
		this.selectMode = true;
		checkedItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		VideoViewHolder holder;
		if (contentView == null) {
			holder = new VideoViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.sniff_optimize_sniff_result_video_item, parent, false);
			holder.contentView = (SimpleCHNTextView) contentView.findViewById(R.id.content);
			holder.downloadBtn = (ImageView) contentView.findViewById(R.id.download_btn);
			holder.icon = (ImageView) contentView.findViewById(R.id.icon);
			holder.formatText = (TextView) contentView.findViewById(R.id.resource_format_text);
			holder.sizeText = (TextView) contentView.findViewById(R.id.size_text);
			holder.siteText = (TextView) contentView.findViewById(R.id.site_text);
			holder.selectBtn = (ImageView) contentView.findViewById(R.id.select_btn);
			holder.createTaskStatus = (TextView) contentView.findViewById(R.id.create_task_status);
			contentView.setTag(holder);
		} else {
			holder = (VideoViewHolder) contentView.getTag();
		}
		SniffingResource item = getItem(position);
		if (item != null) {
			String url = item.downloadUrl;
			if (item.fileSize > 0) {
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.sizeText.setText(formatSize(item.fileSize));
				holder.siteText.setText(url != null
						&& !url.trim().equals("") ? " | " + item.downloadUrl : "");
			} else {
				holder.sizeText.setVisibility(View.GONE);
				holder.siteText.setText(url != null && !url.trim().equals("") ? item.downloadUrl
						: "");
			}
			holder.formatText.setVisibility(View.VISIBLE);
			if (item.category != null)
			switch (item.category) {
			case NONE:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
				holder.formatText.setVisibility(View.GONE);
				break;
			case BT:
				if ("magnet".equals(item.format)) {
					holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_magnet);
					holder.formatText.setText(item.format.toUpperCase());
				} else {
					holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_torrent);
					holder.formatText.setVisibility(View.GONE);
				}
				break;
			case VIDEO:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_video);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			case AUDIO:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_music);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			case DOCUMENT:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_text);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			case ARCHIVE:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_zip);
				holder.formatText.setVisibility(View.GONE);
				break;
			case SOFTWARE:
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_apk);
				holder.formatText.setText(item.format.toUpperCase());
				break;
			}
			else {
				holder.icon.setImageResource(R.drawable.sniff_optimize_ic_dl_other);
				holder.formatText.setVisibility(View.GONE);
			}
			holder.contentView.setText(item.resourceName);
			// The button image depends on debug mode: a download selector when it is on, a copy
			// icon when it is off.
			if (DebugFlags.debugEnabled) {
				holder.downloadBtn.setImageResource(R.drawable.sniff_optimize_sniff_result_download_selector);
			} else {
				holder.downloadBtn.setImageResource(R.drawable.sniff_optimize_ic_content_copy_grey);
			}
			// DownloadClickListener reads this URL tag to decide whether a click creates a task.
			holder.downloadBtn.setTag(item.downloadUrl);
			holder.downloadBtn.setOnClickListener(new DownloadClickListener(this, item));
			// Created state wins over select mode: a created row shows its status and neither
			// button, even while selecting.
			if (createdUrls.contains(item.downloadUrl)) {
				holder.downloadBtn.setVisibility(View.GONE);
				holder.createTaskStatus.setVisibility(View.VISIBLE);
				holder.selectBtn.setVisibility(View.GONE);
			} else {
				if (selectMode) {
					holder.downloadBtn.setVisibility(View.GONE);
					holder.createTaskStatus.setVisibility(View.GONE);
					holder.selectBtn.setVisibility(View.VISIBLE);
					holder.selectBtn.setSelected(checkedItems.get(position));
					holder.selectBtn.setOnClickListener(new SelectClickListener(this, position));
				} else {
					holder.downloadBtn.setVisibility(View.VISIBLE);
					holder.createTaskStatus.setVisibility(View.GONE);
					holder.selectBtn.setVisibility(View.GONE);
					// Cleared so that a recycled row does not keep toggling the position it showed
					// before.
					holder.selectBtn.setOnClickListener(null);
				}
			}
			// Runs after the visibility choices above, so when an event bus is present it
			// overrides them for the download button.
			if (SnifferManager.getInstance().hasEventBus()) {
				//不能完全隐藏掉下载按钮（否则整个条目都会得不到点击）
				//所以设置不可见，然后将条目子View不能获得焦点，这样就可以响应条目的点击事件
				holder.downloadBtn.setVisibility(View.INVISIBLE);
				((ViewGroup)contentView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			} else {
				((ViewGroup)contentView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		}
		return contentView;
	}
	
	public void exitSelectMode() {
		resetSelection();
		notifyDataSetChanged();
	}
	
	/**
	 * Adds checks for every non-null, uncreated item without clearing earlier ones, and turns
	 * select mode on if it was off.
	 */
	public void selectAll() {
		selectMode = true;
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (getItem(i) != null && 
					!createdUrls.contains(getItem(i).downloadUrl)) {
				checkedItems.put(i, true);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Writes false at every position instead of clearing the map, and also turns select mode on.
	 */
	public void deselectAll() {
		selectMode = true;
		int l = getCount();
		for (int i = 0; i < l; i++) {
			checkedItems.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches child views in the row's tag, including the select toggle and the task-created
	 * status.
	 */
	class VideoViewHolder {
		SimpleCHNTextView contentView;
		ImageView downloadBtn;
		ImageView icon;
		TextView formatText;
		TextView sizeText;
		TextView siteText;
		ImageView selectBtn;
		TextView createTaskStatus;
	}
}
