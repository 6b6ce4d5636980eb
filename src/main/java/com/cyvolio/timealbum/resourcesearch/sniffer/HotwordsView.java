/*
 * Lays out search keywords as chips in a fixed number of horizontal rows stacked inside this
 * vertical layout, and drops any chip that doesn't fit. setItems copies the list, resets the start
 * position and calls refresh. refresh lays out at once when the view has a width; otherwise it
 * posts 50 ms retries through HotwordsHandler until it does. layoutItems walks the items
 * circularly from startIndex, fills the rows left to right and records where the next pass starts,
 * so repeated refreshes rotate through the list.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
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

public class HotwordsView extends LinearLayout {

    /**
     * These are pixel defaults; init replaces the padding, margin and text size with dimension
     * resources, so only the text color and row count keep these values.
     */
    private int itemPaddingLeft = 25, itemPaddingTop = 25;
    private static final int DEFAULT_ROWS = 2, DEFAULT_PADDING = 25, DEFAULT_TEXT_SIZE = 24;
    private static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    private int itemTextSize = DEFAULT_TEXT_SIZE, itemTextColor = DEFAULT_TEXT_COLOR;
    private int itemMarginLeft = 30, itemMarginTop = 30;
    private int rowCount = DEFAULT_ROWS;

    private List<SearchItem> items = new ArrayList<SearchItem>();

    private static final int[] ITEM_BACKGROUNDS = { R.drawable.search_hotwords_item_selector1,
            R.drawable.search_hotwords_item_selector2, R.drawable.search_hotwords_item_selector3,
            R.drawable.search_hotwords_item_selector4, };
    private static final int MSG_LAYOUT = 0x01;
    /**
     * Created with no Looper, so it binds to the looper of the thread that constructs the view; it
     * drives the delayed retry in refresh.
     */
    private Handler handler = new HotwordsHandler(this);
    /**
     * Position in items where the next layout pass starts; it moves past each placed chip and
     * setItems resets it to 0.
     */
    private int startIndex;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(ViewGroup parent, View child, int position, SearchItem item);
    }

    public HotwordsView(Context context) {
        super(context);
        init(context);
    }

    public HotwordsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotwordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        Resources resources = context.getResources();
        itemPaddingTop = resources.getDimensionPixelOffset(R.dimen.search_hotwords_item_padding_top);
        itemTextSize = resources.getDimensionPixelOffset(R.dimen.search_hotwords_item_textsize);
        itemMarginLeft = resources.getDimensionPixelOffset(R.dimen.search_hotwords_item_margin_left);
        itemMarginTop = resources.getDimensionPixelOffset(R.dimen.search_hotwords_item_margin_top);
        itemPaddingLeft = resources.getDimensionPixelOffset(R.dimen.search_hotwords_item_padding_left);
        // Builds rowCount empty horizontal rows, two unless setRowsNum changes it; layoutItems
        // later fills them by child index.
        createRows();
    }

    private void createRows() {
        removeAllViews();
        // 创建父指定行数的布局存放子TextView
        for (int i = 0; i < rowCount; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            addView(layout);
        }
    }

    private void layoutItems() {
        // Each pass creates new TextViews, so every row is emptied first.
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).removeAllViews();
        }

        // A new Random per pass means the chip backgrounds change on every refresh.
        Random random = new Random();
        int firstIndex = startIndex;
        int itemsCount = this.items.size();
        int usedWidth = 0;
        int rowsIndex = 0;
        for (int index = 0; index < itemsCount; index++) {
            // Wraps around the list: with 5 items and startIndex 3, the visit order is 3, 4, 0, 1,
            // 2.
            int visitIndex = firstIndex + index;
            if (visitIndex >= itemsCount) {
                visitIndex -= itemsCount;
            }
            SearchItem hotwordItem = this.items.get(visitIndex);
            String text = hotwordItem.getKeyword();
            // 创建每一个TextView(如何复用item)
            final TextView itemView = createItemView(random, text);
            if (itemClickListener != null) {
                // The position handed to the listener is the loop offset from startIndex, not
                // visitIndex.
                itemView.setOnClickListener(new HotwordClickListener(this, itemView, index, hotwordItem));
            }

            // Chip width is the text width plus the left and right padding, e.g. 100 px of text
            // with 25 px padding gives 150.
            int measuredTextWidth = measureText2(text, itemView) + 2 * itemPaddingLeft;
            // A chip wider than the whole row is skipped; otherwise it would fail on every row and
            // end the pass.
            if (exceedsWidth(measuredTextWidth)) {
                continue;
            }
            // Example on a 600 px row with 30 px margins: a 150 px chip fits at 0 and usedWidth
            // becomes 180; a 200 px chip fits at 380 and usedWidth becomes 410; a 250 px chip
            // would need 660, so it moves to the next row.
            if (fitsWidth(usedWidth, measuredTextWidth)) {
                // 下次从此索引开始布局
                startIndex = (visitIndex + 1);
                LinearLayout rowLayout = (LinearLayout) getChildAt(rowsIndex);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                // 行一致的左右间距
                if (usedWidth != 0) {
                    lp.leftMargin = itemMarginLeft;
                }
                usedWidth += itemMarginLeft;

                // 行与行之间的上间距
                if (rowsIndex != 0) {
                    lp.topMargin = itemMarginTop;
                }

                rowLayout.addView(itemView, lp);
                // 累加已占用的宽度
                usedWidth = usedWidth + measuredTextWidth;
            } else {
                // 换行后默认从0开始计算宽度
                usedWidth = 0;
                // The index is decremented below so the loop revisits the same item on the new
                // row; once all rows are used the pass stops, and startIndex still points after
                // the last placed chip, so unplaced items lead the next pass.
                ++rowsIndex;
                if (rowsIndex >= rowCount) {
                    return;
                }
                // 开始再次摆放此item
                --index;
                continue;
            }
        }
    }

    private TextView createItemView(Random random, String text) {
        int index = random.nextInt(ITEM_BACKGROUNDS.length);
        int background = ITEM_BACKGROUNDS[index];
        TextView itemView = new TextView(getContext());
        itemView.setBackgroundResource(background);
        itemView.setClickable(true);
        itemView.setSingleLine();
        // Pixel units are used because itemTextSize comes from getDimensionPixelOffset.
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        itemView.setTextColor(itemTextColor);
        itemView.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingLeft, itemPaddingTop);
        itemView.setText(text);
        return itemView;
    }

    private boolean fitsWidth(int usedWidth, int measuredTextWidth) {
        int rowsWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // A zero or negative content width makes nothing fit.
        return rowsWidth > 0 && usedWidth + measuredTextWidth <= rowsWidth;
    }

    private int measureText2(String text, TextView itemView) {
        Paint paint = itemView.getPaint();
        int measureText = (int) paint.measureText(text);
        return measureText;
    }

    public void setItems(List<SearchItem> items) {
        this.items.clear();
        startIndex = 0;
        // A null list leaves the view empty rather than failing.
        if (items != null) {
            this.items.addAll(items);
        }
        refresh();
    }

    private boolean exceedsWidth(int measuredTextWidth) {
        int excess = getWidth() - getPaddingLeft() - getPaddingRight();
        return measuredTextWidth > excess;
    }

    public void refresh() {
        if (getWidth() == 0) {
            // 宽度为0时尚未完成布局,延迟后再重新布局
            if (handler.hasMessages(MSG_LAYOUT)) {
                handler.removeMessages(MSG_LAYOUT);
            }
            handler.sendEmptyMessageDelayed(MSG_LAYOUT, 50L);
        } else {
            relayout();
        }
    }

    private void relayout() {
        layoutItems();
        requestLayout();
    }

    public void setRowsNum(int num) {
        // This rebuilds empty rows only; chips reappear after the next setItems or refresh.
        this.rowCount = num;
        createRows();
    }

    static class HotwordsHandler extends Handler {
        private HotwordsView hotwordsView;

        HotwordsHandler(HotwordsView hotwordsView) {
            this.hotwordsView = hotwordsView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LAYOUT:
                // This checks the width again and retries later while it is still zero.
                hotwordsView.refresh();
                break;

            default:
                break;
            }
        }
    }

    /**
     * The listener is attached to chips when they are created, so setting it after a layout takes
     * effect on the next refresh.
     */
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

}
