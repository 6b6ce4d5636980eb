/*
 * Lays out search keywords as clickable chips, each with a randomly chosen background, in a fixed
 * number of stacked rows, wrapping to the next row when a chip would overflow the width. The view
 * is a vertical LinearLayout whose children are one horizontal LinearLayout per row. initHotwords
 * stores the data and refreshSelfHotwords fills the rows; while the view still has zero width, it
 * retries through MyHandler every 50 ms. mUnuseHotwordsIndex persists between refreshes, so each
 * refresh starts after the last chip shown before and cycles through the list. Changes from
 * setRowsNum and setmOnItemClickListener only show once the next refresh rebuilds the chips.
 */
package com.cyvolio.timealbum.sniffernew;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.thundercomponent.model.search.SearchItem;
import com.cyvolio.timealbum.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索框 热词ViewGroup
 *
 */

public class HotwordsView extends LinearLayout {
	
	/**
	 * The only message MyHandler acts on; it schedules a retry of refreshSelfHotwords.
	 */
	private static final int WHAT_DO_REFRESH_HOTWORDS = 0x01;
	
	private static final int HOTWORDS_PADDING_DEFAULT = 25; // 热词内边距默认值
	private static final int HOTWORDS_TEXT_SIZE_DEFAULT = 24;     // 字体大小默认值
	private static final int HOTWORDS_TEXT_COLOR_DEFAULT = 0xFF000000;     // 字体颜色默认值
	private static final int ROWS_NUM_DEFAULT = 2;     // 一共有多少行？
	
	/**
	 * init replaces these padding, size and spacing defaults with dimension resources; only the
	 * text color keeps its default.
	 */
	private int mHotwordsPaddingLeft = HOTWORDS_PADDING_DEFAULT; // 每个词条左右内边距
	private int mHotwordsPaddingTop = HOTWORDS_PADDING_DEFAULT;
	private int mHotwordsTextSize = HOTWORDS_TEXT_SIZE_DEFAULT;
	private int mHotwordsTextColor = HOTWORDS_TEXT_COLOR_DEFAULT;
	
	private int mHorizontalSpace = 30; // 每个词之间的水平间隔
	private int mVerticalSpace = 30; // 每行之间的垂直间隔
	
	private int mRowsNum = ROWS_NUM_DEFAULT;
	
	private List<SearchItem> mHotwordsList = new ArrayList<SearchItem>(); // 描述 热词列表数据
	/**
	 * 尚未使用的（余下的）热词中的第一个热词在总热词列表中的索引
	 */
	private int mUnuseHotwordsIndex;
	/**
	 * One of these four backgrounds is picked at random for each chip on every refresh.
	 */
	private static final int[] sHotwordsItemBgs = new int[] { 
		R.drawable.search_hotwords_item_selector1, R.drawable.search_hotwords_item_selector2,
		R.drawable.search_hotwords_item_selector3, R.drawable.search_hotwords_item_selector4
	}; // 热词布局背景图引用
	
	private Handler mHandler = new MyHandler(this);
	
	public HotwordsView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The one- and three-argument constructors both run init; the two-argument one reaches it
	 * through the three-argument one with defStyle 0.
	 */
	public HotwordsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public HotwordsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The dimensions come back in pixels, which is why createHotwordsItemView sets the text size
	 * with COMPLEX_UNIT_PX.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		Resources res = context.getResources();
		mHotwordsPaddingTop = res.getDimensionPixelOffset(R.dimen.search_hotwords_item_padding_top);
		mHotwordsTextSize = res.getDimensionPixelOffset(R.dimen.search_hotwords_item_textsize);
		mHorizontalSpace = res.getDimensionPixelOffset(R.dimen.search_hotwords_item_margin_left);
		mVerticalSpace = res.getDimensionPixelOffset(R.dimen.search_hotwords_item_margin_top);
		mHotwordsPaddingLeft = res.getDimensionPixelOffset(R.dimen.search_hotwords_item_padding_left);
		initChildLayout();
	}
	
	/**
	 * Rebuilds exactly mRowsNum empty horizontal rows and drops any chips; doUpdateChildLayout
	 * relies on getChildAt(row) existing for every row below mRowsNum.
	 */
	private void initChildLayout() {
		removeAllViews();
		for (int i = 0; i < mRowsNum; i++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			addView(rowLayout);
		}
	}
	
	/**
	 * 清空各行后，从尚未使用的热词开始按行重新布局
	 */
	private void doUpdateChildLayout() {
		int row = 0; // 当前是第几行
		int rowWidth = 0; // 当前行热词列表宽度
		
		// Only the chips are cleared; the row containers are reused.
		for (int k = 0; k < getChildCount(); k++) {
			((LinearLayout)getChildAt(k)).removeAllViews();
		}
		
		Random random = new Random();
		// Starts from the first word not shown last time and wraps around, so with 5 words and a
		// start of 3 the order is 3, 4, 0, 1, 2.
		int unusedIndexInThisTurn = mUnuseHotwordsIndex;
		int itemNum = mHotwordsList.size();
		for (int i = 0; i < itemNum; i++) {
			int index = unusedIndexInThisTurn + i;
			if (index >= itemNum) { // 循环
				index -= itemNum;
			}
			final SearchItem item = mHotwordsList.get(index);
			String keyword = item.getKeyword();
			
			final TextView tv = createHotwordsItemView(random, keyword);
			
			// The listener is captured when the chip is built, so setting it later does not reach
			// chips already shown.
			if (mOnItemClickListener != null) {
				// itemIndex is the loop position in this pass, counted from the start offset, not
				// the index in mHotwordsList.
				final int itemIndex = i;
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(HotwordsView.this, tv, itemIndex, item);
					}
				});
			}
			
			int tvWidth = calcTextViewWidth(keyword, tv);
			// The measured text width plus left and right padding gives the chip's full width.
			int totalTvWidth = mHotwordsPaddingLeft * 2 + tvWidth;
			
			// A chip wider than the whole content width could never fit any row, so it is skipped
			// and the layout goes on with the next word.
			if (isOutWidth(totalTvWidth)) { // 此热词宽度，大于总热词列表宽度，跳出处理
				continue;
			}
			
			// 判断当前行剩余宽度，是否可添加此热词？
			if (isWidthEnough(rowWidth, totalTvWidth)) { // 宽度足够
				// The stored value can equal itemNum; the wrap step at the top of the loop turns
				// that back into 0 on the next pass.
				mUnuseHotwordsIndex = index + 1; // 更新 下一个尚未使用的热词在总热词列表中的索引，防止下次刷新重复显示
				
				LinearLayout linearLayout = (LinearLayout) getChildAt(row);
				LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (rowWidth != 0) { // 不是从左边开始布局热词
					itemParams.leftMargin = mHorizontalSpace;
				}
				// The spacing is counted for every chip, including the first, even though the
				// first gets no margin. For example, with 500 px available, 30 px spacing and
				// chips of 200 px, the first chip leaves rowWidth at 230. The second passes
				// 230+200≤500 and leaves 460. A third chip of 150 fails 610>500 and moves to the
				// next row.
				rowWidth += mHorizontalSpace + totalTvWidth;
				// A topMargin on every chip of the later rows keeps a vertical gap between rows.
				if (row != 0) { // 不是开始第一行
					itemParams.topMargin = mVerticalSpace;
				}
				
				linearLayout.addView(tv, itemParams);
			} else {
				row++; // 行数加一
				if (row >= mRowsNum) { // 只显示mRowsNum行热词
					break;
				}
				// Undoes the loop's increment so the same word is tried again on the new row; its
				// TextView is rebuilt with a fresh random background.
				i--;
				rowWidth = 0; // 新一行，热词列表宽度从0开始
			}
		}
	}
	
	/**
	 * The text size must be set here before calcTextViewWidth measures with this view's paint.
	 */
	private TextView createHotwordsItemView(Random random, String keyword) {
		int imageIndex = random.nextInt(sHotwordsItemBgs.length);
		int imageId = sHotwordsItemBgs[imageIndex];
		TextView tv = new TextView(getContext());
		tv.setBackgroundResource(imageId);
		tv.setClickable(true);
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHotwordsTextSize);
		tv.setTextColor(mHotwordsTextColor);
		tv.setPadding(mHotwordsPaddingLeft, mHotwordsPaddingTop, mHotwordsPaddingLeft, mHotwordsPaddingTop);
		tv.setText(keyword);
		return tv;
	}
	
	/**
	 * @param currentWidth 当前热词列表宽度
	 * @param tvWidth 要添加的热词控件宽度
	 * @return 当前行剩余宽度是否足够
	 */
	private boolean isWidthEnough(int currentWidth, int tvWidth) {
		// A zero or negative content width never fits anything, so no chip is added before the
		// view has been measured.
		int validWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		return (validWidth > 0 && (currentWidth + tvWidth) <= validWidth) ? true : false;
	}
	
	/**
	 * @param keyword 热词文本
	 * @return 热词文本显示宽度
	 */
	private int calcTextViewWidth(String keyword, TextView textView) {
		// Uses the TextView's own paint, so the width reflects the pixel text size already set;
		// the float width is truncated.
		return (int) textView.getPaint().measureText(keyword);
	}
	
	/**
     * 初始化热词数据
     */
	public void initHotwords(List<SearchItem> list) {
		// The entries are copied into this view's own list, so later changes to the caller's list
		// do not show; null leaves the list empty.
		mHotwordsList.clear();
		// Resetting the cursor makes the new list start from its first word.
		mUnuseHotwordsIndex = 0;
		if (list != null) {
			mHotwordsList.addAll(list);
		}
		refreshSelfHotwords();
	}
	
	private boolean isOutWidth(int hotwordItemWidth) {
		return hotwordItemWidth > getWidth() - getPaddingLeft() - getPaddingRight();
	}
	
	/**
	 * 刷新热词列表.<br/>
	 * <b>注意！</b>重画时，会选择可用（剩余）热词按顺序显示！可能出现替换热词后，不足以显示一行的问题，
	 * 实际显示的热词数量与设置的行数有关.
	 */
	public void refreshSelfHotwords() {
		// Zero width means the view has not been laid out yet, so the row arithmetic would place
		// nothing.
		if (getWidth() == 0) {
			// Dropping any pending message keeps at most one retry queued when refreshes are
			// requested repeatedly.
			if (mHandler.hasMessages(WHAT_DO_REFRESH_HOTWORDS)) {
				mHandler.removeMessages(WHAT_DO_REFRESH_HOTWORDS);
			}
			mHandler.sendEmptyMessageDelayed(WHAT_DO_REFRESH_HOTWORDS, 50);
		} else {
			doRefreshHotwords();
		}
	}
	
	private void doRefreshHotwords() {
		doUpdateChildLayout();
		requestLayout();
	}

	public void setRowsNum(int rowsNum) {
		// Rebuilding the rows empties them; the words only reappear after the next
		// refreshSelfHotwords.
		this.mRowsNum = rowsNum;
		initChildLayout();
	}
	
	/**
	 * Turns a delayed WHAT_DO_REFRESH_HOTWORDS message into another refreshSelfHotwords call,
	 * which repeats until the view has a width.
	 */
	static class MyHandler extends Handler {
		
		private HotwordsView mHotwordsView;
		
		MyHandler(HotwordsView hv) {
			mHotwordsView = hv;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DO_REFRESH_HOTWORDS:
				mHotwordsView.refreshSelfHotwords();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * When null, chips are built without click handlers.
	 */
	OnItemClickListener mOnItemClickListener;
	
	/**
	 * 热词选择事件
	 *
	 */
	public interface OnItemClickListener {
		
		/**
		 * 热词被点击
		 * @param parent 热词所在的HotwordsView
		 * @param v 被点击的热词控件
		 * @param index 第几个热词
		 * @param item 对应热词实体
		 */
		void onItemClick(ViewGroup parent, View v, int index, SearchItem item);
	}

	public void setmOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
