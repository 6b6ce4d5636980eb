/*
 * Draws solid one-pixel dividers between RecyclerView items and reserves matching space for them.
 * getItemOffsets adds dividerSize after each item: below it for VERTICAL, to its right for
 * HORIZONTAL. onDraw then paints a rectangle in that gap for each attached child. The fill color
 * comes from R.color.common_divider_color.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvolio.timealbum.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Divider thickness in pixels. Both the reserved offset and the drawn rectangle use it, so the
     * two always line up.
     */
    private int dividerSize = 1;
    private Paint paint;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        context.obtainStyledAttributes(ATTRS).recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.common_divider_color));
        paint.setStyle(Paint.Style.FILL);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            // Only HORIZONTAL or VERTICAL are accepted; any other value fails at construction or
            // on a later change.
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Spans the parent's width inside its padding. Example: a child with bottom 120 and
     * bottomMargin 4 gets a divider from y 124 to 125.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Spans the parent's height inside its padding, starting just past each child's right edge and
     * its rightMargin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // getChildCount covers only attached children, so dividers are drawn just for rows
        // currently laid out. The last row gets one too.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

}
