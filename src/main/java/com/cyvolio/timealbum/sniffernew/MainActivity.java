/*
 * Demo screen that takes a typed keyword and opens NetSearchResultActivity with it; its button
 * always asks for the automatic sniff flow.
 */
package com.cyvolio.timealbum.sniffernew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.sniffernew.sniff.NetSearchResultActivity;
import com.cyvolio.timealbum.ui.TABaseActivity;

/**
 * 搜索/嗅探Demo测试类
 * 
 */
public class MainActivity extends TABaseActivity {

	private Button mBtnSearch;
	EditText mEdtKeyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		mBtnSearch = (Button)findViewById(R.id.btn_sniff);
		mEdtKeyWord = (EditText)findViewById(R.id.edt_keyword);
		initListener();
	}

	private void initListener() {
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 直接跳转嗅探过程
				String keyword = mEdtKeyWord.getText().toString().trim();
				// The trimmed text is passed as-is, so an empty field sends an empty keyword.
				doSearch(keyword, true);
			}
		};
		mBtnSearch.setOnClickListener(l);
	}

	/**
	 * Both branches send the same keyword under "KeyWord"; only the boolean "AutoSniff" extra
	 * differs.
	 */
	final void doSearch(String keyword, boolean autoSniff) {
		Intent intent = new Intent(MainActivity.this, NetSearchResultActivity.class);
		if (autoSniff) {
			// 直接跳嗅探过程 
			intent.putExtra("KeyWord", keyword);
			intent.putExtra("AutoSniff", true);
		}else {
			// 不跳转进行搜索
			intent.putExtra("KeyWord", keyword);
			intent.putExtra("AutoSniff", false);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
