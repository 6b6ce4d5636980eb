/*
 * Guide screen shown before binding a device. A ViewPager shows four guide images with dot
 * indicators, and three buttons lead to the QR scanner, to the main screen, or to a
 * device-purchase web page. The pager holds six views: the four real pages, with a copy of page 4
 * in front and a copy of page 1 behind them for looping. Real page n therefore sits at pager index
 * n. An AutoScrollTask is posted 5000 ms after resume or finger-up and cancelled on stop or
 * finger-down. It and PageChangeListener both receive this activity, so they can reach its
 * package-visible viewPager, currentPage and indicators fields.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.main.BuyDeviceWebViewActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceGuideActivity extends TABaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Holds the six pager views in adapter order. They are filled in onCreate before the adapter
	 * is attached.
	 */
	private List<ImageView> pageViews;
	ViewPager viewPager;
	private static final int START_PAGE = 1;
	/**
	 * pageViews.size() is therefore PAGE_COUNT + 2 = 6.
	 */
	private static final int PAGE_COUNT = 4; // does not including additional pages for loop

	/**
	 * Dot indicators for real pages 1 to 4; the dot for page n is at index n - 1.
	 */
	List<ImageView> indicators;
	int currentPage = START_PAGE; // start from 1 instead of 0 since 0 is stuffed page for loop

	/**
	 * This is created while the activity is constructed on the main thread, so posted tasks run on
	 * the main thread.
	 */
	Handler handler = new Handler();
	Runnable autoScrollTask = new AutoScrollTask(this);
	private static final int AUTO_SCROLL_DELAY_MS = 5000;

	/**
	 * Allocates both lists before onCreate fills them, and routes the three buttons to onClick.
	 */
	private void initViews() {

		pageViews = new ArrayList<ImageView>();
		indicators = new ArrayList<ImageView>();

		findViewById(R.id.bind).setOnClickListener(this);
		findViewById(R.id.bind_later).setOnClickListener(this);
		findViewById(R.id.button_buy_device).setOnClickListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device_guide);

		initViews();

		// Dots are added in page order so that index currentPage - 1 picks the right one.
		ImageView imageView;
		imageView = (ImageView) findViewById(R.id.buy_guide_page_1_select);
		indicators.add(imageView);
		imageView = (ImageView) findViewById(R.id.buy_guide_page_2_select);
		indicators.add(imageView);
		imageView = (ImageView) findViewById(R.id.buy_guide_page_3_select);
		indicators.add(imageView);
		imageView = (ImageView) findViewById(R.id.buy_guide_page_4_select);
		indicators.add(imageView);

		//additional page for loop
		imageView = new ImageView(this);
		// Index 0 is the copy of page 4 that sits in front of real page 1.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.buy_guide_pager_4);
		pageViews.add(imageView);
		// Indices 1 to 4 hold real pages 1 to 4 in order.
		imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.buy_guide_pager_1);
		pageViews.add(imageView);
		imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.buy_guide_pager_2);
		pageViews.add(imageView);
		imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.buy_guide_pager_3);
		pageViews.add(imageView);
		imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.buy_guide_pager_4);
		pageViews.add(imageView);
		// Index 5 is the copy of page 1 that follows real page 4.
		imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.buy_guide_pager_1);
		pageViews.add(imageView);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		// Highlights the starting dot; with currentPage = 1 this is indicators.get(0).
		indicators.get(currentPage - 1).setBackgroundResource(
				R.drawable.buy_guide_pager_select);

		// The adapter is set only after pageViews is complete. setCurrentItem(1) skips the leading
		// copy, so the user starts on real page 1.
		viewPager.setAdapter(new BindDeviceGuideAdapter());
		viewPager.setCurrentItem(currentPage);

		viewPager.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Finger-down cancels the pending scroll and finger-up posts it again 5000 ms later, so
		// pages do not move while the user drags. Returning false leaves the event to the
		// ViewPager, so swiping still works.
		if (v.getId() == R.id.viewpager) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(autoScrollTask);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY_MS);
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Removing first ensures that a repeated onResume does not queue a second pending scroll
		// from here.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY_MS);
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Auto-scroll stops while the screen is not visible, and onResume restarts it.
		handler.removeCallbacks(autoScrollTask);
		super.onStop();
	}

	@Override
	public void onClick(View view) {

		// bind opens the scanner and leaves this screen on the back stack. bind_later goes to the
		// main screen and finishes this one. The buy button opens the purchase page with source
		// tag v_an_xzb_new.
		int id = view.getId();
		if (id == R.id.bind) {
			StatHelperConst.xzb_connect_page_1.onEvent();
			Intent intent = new Intent();
			intent.setClass(this, QRCodeScannerActivity.class);
			startActivity(intent);
		} else if (id == R.id.bind_later) {
			StatHelperConst.xzb_connect_page_2.onEvent();
			XZBMainActivity.start(this);
			finish();
		} else if (id == R.id.button_buy_device) {
			BuyDeviceWebViewActivity.start(this, "v_an_xzb_new");
			StatEvents.xzbappAndroidClickEvent("goto_buy_web", "v_an_xzb_new").onEvent();
		}
	}

	/**
	 * Serves the prebuilt pageViews by position. Each view is its own key, which is why
	 * isViewFromObject compares identity.
	 */
	public class BindDeviceGuideAdapter extends PagerAdapter {

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 是从ViewGroup中移出当前View
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same instance that instantiateItem added, so it can be added again when
			// the page returns.
			container.removeView(pageViews.get(position));
		}

		// 将页面加入容器，并以该View作为key返回
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

	}
}
