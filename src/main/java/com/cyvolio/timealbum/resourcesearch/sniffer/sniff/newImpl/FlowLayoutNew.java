/*
 * Arranges child views left to right and wraps to a new row when the next child and its margins
 * would pass the layout width. At most two rows are laid out. Children come from a BaseAdapter
 * through setAdapter. Every child's params are cast to MarginLayoutParams, which the
 * generateLayoutParams overrides supply. The row split is rebuilt into rows and rowHeights on each
 * onLayout pass.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutNew extends ViewGroup
{

    private static final String TAG = "FlowLayout";
    /**
     * Children grouped by row and rebuilt on each layout; the parallel rowHeights list holds each
     * row's tallest child height plus vertical margins.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();
    private BaseAdapter adapter;

    public FlowLayoutNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = getWidth();

        int lineWidth = 0; //每行宽度
        int lineHeight = 0; //每行高度
        List<View> lineViews = new ArrayList<View>(); //每行的每项

        // Both lists are cleared first, so a relayout does not append to the rows of the previous
        // pass.
        rows.clear();
        rowHeights.clear();

        int cCount = getChildCount();
        // Each child is measured with UNSPECIFIED specs and takes its natural size whatever the
        // layout width. If the first child alone is wider than width, an empty row of height 0 is
        // recorded ahead of it.
        for (int i = 0; i < cCount; i++)
        {
            //取setAdapter 添加的view
            View child = getChildAt(i);
            // 获取margin参数
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) child
                    .getLayoutParams();
            // 设置孩子的宽和高的具体值
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // 获取孩子的宽和高
            int childWidth = child.getMeasuredWidth();
            // A new row starts when the child plus its left and right margins would exceed width;
            // with width 300 and lineWidth 200, a child of 80 with margins 10 and 10 totals 300
            // and still fits, while 81 wraps.
            int childHeight = child.getMeasuredHeight();
            // 如果当前行放不下子元素则换行
            if (childWidth + mLayoutParams.leftMargin
                    + mLayoutParams.rightMargin + lineWidth > width)
            {
                //记录高度
                rowHeights.add(lineHeight);
                //记录行data
                rows.add(lineViews);
                //重置行宽
                lineWidth = 0;
                //新建一行
                lineViews = new ArrayList<View>();
            }

            // 设置行宽
            lineWidth += childWidth + mLayoutParams.leftMargin
                    + mLayoutParams.rightMargin;
            // 设置行高
            int tempHeight = childHeight + mLayoutParams.topMargin
                    + mLayoutParams.bottomMargin;
            // 设置行最大高
            lineHeight = Math.max(lineHeight, tempHeight);
            //记录data
            lineViews.add(child);
        }
        // 记录最后一行的高
        rowHeights.add(lineHeight);
        //记录最后一行data
        rows.add(lineViews);

        // rows has at least one entry here, because the last row is added after the loop, and that
        // row is empty when there are no children.
        int left = 0;
        int top = 0;
        // 最多摆放两行
        for (int i = 0, size = rows.size(); i < size; i++)
        {
            // Rows after the second are never laid out, so their children keep whatever bounds
            // they last had.
            if (i>1){
                break;
            }
            // 拿到行中的view
            List<View> cRows = rows.get(i);
            // 取行高
            lineHeight = rowHeights.get(i);
            // 设置子元素位置

            left = 0;
            for (int j = 0; j < cRows.size(); j++)
            {
                View child = cRows.get(j);

                // 判断是否隐藏
                if (child.getVisibility() == GONE)
                {
                    // A GONE child is skipped here and adds no width, but it was still measured
                    // and counted when the rows were split.
                    continue;
                }

                MarginLayoutParams mLayoutParams = (MarginLayoutParams) child
                        .getLayoutParams();
                // 设置左侧
                int lc = left + mLayoutParams.leftMargin;
                //顶部
                int tc = top + mLayoutParams.topMargin;
                // With left 0, both margins 8 and width 50, the child spans 8 to 58 and the next
                // child's left becomes 66.
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + mLayoutParams.rightMargin
                        + mLayoutParams.leftMargin;
            }
            // 下一行的顶部
            top += lineHeight;
        }

    }

    /**
     * Replaces the children with one view per adapter item, each created with no convertView, then
     * requests a layout. No observer is registered on the adapter, so later data changes need
     * another setAdapter call.
     */
    public void setAdapter(BaseAdapter adapter)
    {
        // A null adapter throws a RuntimeException rather than clearing the layout.
        if (adapter == null)
        {
            throw new RuntimeException("adapter can not be null");
        }

        // Existing views are removed only when an adapter was set before.
        if (this.adapter != null)
        {
            removeAllViews();
        }
        this.adapter = adapter;
        for (int i = 0; i < this.adapter.getCount(); i++)
        {
            addView(this.adapter.getView(i, null, this));
        }
        requestLayout();
    }
}
