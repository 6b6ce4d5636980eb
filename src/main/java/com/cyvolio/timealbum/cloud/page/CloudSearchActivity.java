/*
 * Provides a search screen for files on the current device and keeps a small saved history of
 * search words. onCreate reads the search type and text from the intent and binds the views. When
 * a text was passed in, it fills the box and starts a search at once. startSearch records the
 * keyword in SearchHistory, queues a SearchContentRequest whose results go to
 * SearchResultCallback, and shows a loading dialog. The editor, list and file menu pass their
 * events to separate listener and callback classes that receive this activity. SearchHistory is a
 * lazily created singleton that loads its words from shared preferences once and writes them back
 * after each change.
 */
package com.cyvolio.timealbum.cloud.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SearchContentRequest;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchActivity extends CloudBaseActivity {

	// 界面
	EditText searchEdit;
	TextView resultCountView;
	ListView resultList;
	BaseAdapter adapter;
	private long searchType;
	String searchText;
	String currentKeyword;
	FileEditDialog menuDialog;
	DeleteConfirmDialog fileApi;
	RenameFileDialog dataSource;
	List<XLFileBase> items = new ArrayList<>();
	ShareHelper shareHelper = new ShareHelper();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_search);
		readIntent();
		findViews();
		applyInitialKeyword();
	}

	public void readIntent() {
		// This default search type is used when the intent carries none.
		searchType = getIntent().getLongExtra("search_type", 226111L);
		searchText = getIntent().getStringExtra("search_text");
	}

	private void findViews() {
		searchEdit = (EditText) ButterKnife.findById(activity, R.id.et_search_content);
		clearButton = (ImageView) ButterKnife.findById(activity, R.id.iv_clear_text);
		cancelButton = (TextView) ButterKnife.findById(activity, R.id.tv_cancel);
		resultCountView = (TextView) ButterKnife.findById(activity, R.id.tv_search_count);
		resultList = (ListView) ButterKnife.findById(activity, R.id.lv_search_list);
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		resultCountView.setVisibility(View.VISIBLE);
		// Until results arrive, the count line shows the passed text with a count of 0.
		resultCountView.setText(String.format(getString(R.string.search_result_count_show), searchText, 0));
		setupEditor();
		setupList();
	}

	private void applyInitialKeyword() {
		if (!TextUtils.isEmpty(searchText)) {
			searchEdit.setText(searchText);
			searchEdit.setSelection(searchText.length());
			// currentKeyword must be set before startSearch, which sends it in the request and
			// adds it to the history.
			currentKeyword = searchText;
			startSearch();
		}
	}

	private void setupEditor() {
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	private void setupList() {
		adapter = new SearchResultAdapter(this);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
	}

	void showFileMenu(XLFileBase file) {
		if (menuDialog == null) {
			// The dialog is built once from the fixed menuItems labels and then reused; each call
			// only replaces its title and the callback bound to the chosen file.
			menuDialog = new FileEditDialog(activity, Arrays.asList(menuItems), getString(R.string.operate_menu));
		}
		menuDialog.setTitleText(String.format(getString(R.string.cloud_menu_title_file), file.getFileName()));
		menuDialog.setItemCallback(new SearchFileMenuCallback(this, file));
		menuDialog.show();
	}

	static final String[] menuItems = {
			"分享",
			"保存到手机",
			"删除",
			"重命名",
			"跳转到目录",
	};

	// 高亮关键字
	final SpannableString highlight(String text, String keyword, int color) {
		SpannableString spannable = new SpannableString((text));
		// Pattern.quote makes the keyword match literally, so characters such as '.' or '(' are
		// not read as regex syntax. Each match gets its own colour span; for example, "abcab" with
		// keyword "ab" colours 0–2 and 3–5.
		Pattern pattern = Pattern.compile(Pattern.quote(keyword));
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private ImageView clearButton;
	private TextView cancelButton;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel:
				// The keyboard is closed before the screen finishes.
				KeyBoardUtils.closeKeybord(searchEdit, activity);
				finish();
				break;
			case R.id.iv_clear_text:
				// This only empties the box; it neither starts a search nor clears the shown
				// results.
				searchEdit.setText("");
				break;
		}
	}

	public void startSearch() {
		// The word goes into the history before the request is sent, so it is kept even if the
		// search itself fails.
		SearchHistory.getInstance().addWord(currentKeyword);
		SearchContentRequest request = new SearchContentRequest(XZBDeviceManager.getInstance().getCurrentDevice(),
				currentKeyword, searchType, new SearchResultCallback(this), 0);
		RequestManager.getInstance().getRequestQueue().add(request);
		showLoading(getString(R.string.cloud_searching), true);
	}

	public static class SearchHistory {

		/**
		 * Created on the first getInstance call and then shared for the rest of the process.
		 */
		private static SearchHistory instance;

		public static SearchHistory getInstance() {
			if (instance == null) {
				instance = new SearchHistory();
			}
			return instance;
		}

		private static final int MAX_HISTORY = 5;

		private List<String> words;

		private SearchHistory() {
			// 从本地读取历史记录
			words = new ArrayList<>();
			try {
				// The stored text is a JSON array of objects, each with a "word" field, in the
				// same format that save writes.
				String historyString = TimeAlbumApplication.getAppContext().getSharedPreferences("history", Context.MODE_PRIVATE).getString("cloud_search_words", "");
				JSONArray array = new JSONArray(historyString);
				words.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = (JSONObject) array.get(i);
					words.add(item.optString("word"));
				}
			} catch (Exception e) {
				// Any read, parse or cast failure is only printed, so the history keeps whatever
				// words were added before the failure.
				e.printStackTrace();
			}
		}

		/**
		 * This returns the live list, so a caller's changes alter the history but are not stored
		 * until the next addWord or clear.
		 */
		public List<String> getWords() {
			return words;
		}

		public String[] getWordArray() {
			String[] array = new String[words.size()];
			return words.toArray(array);
		}

		public void addWord(String word) {
			if (TextUtils.isEmpty(word)) {
				return;
			}
			// A repeated word is removed and put back at the front, so each word appears once,
			// most recent first.
			if (words.contains(word)) {
				words.remove(word);
			}
			words.add(0, word);
			// 删除多余的
			while (words.size() > MAX_HISTORY) {
				words.remove(words.size() - 1);
			}
			save();
		}

		public void clear() {
			words.clear();
			save();
		}

		private void save() {
			try {
				JSONArray array = new JSONArray();
				for (String word : words) {
					JSONObject item = new JSONObject();
					item.put("word", word);
					array.put(item);
				}
				// The whole list is rewritten under one key on every change; apply stores it
				// asynchronously.
				TimeAlbumApplication.getAppContext().getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString(
						"cloud_search_words", array.toString()).apply();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
