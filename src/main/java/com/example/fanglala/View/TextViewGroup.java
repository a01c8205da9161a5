/*
 * onMeasure and onLayout walk the visible children in the same order with the same wrapping rule,
 * so the laid-out positions match the measured size; GONE children take no space. Each child is
 * placed after the previous one plus margin. A child that would pass the right padding starts a
 * new row, below the tallest child of the current row. The widest row found while measuring is
 * kept in tvgWidth.
 */
package com.example.fanglala.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, wrapping to a new row when one is full.
 */
public class TextViewGroup extends ViewGroup {

    /**
     * Used both between children in a row and between rows.
     */
    private int margin = 10;
    private int tvgWidth = 0;

    public TextViewGroup(Context context) {
        super(context);
    }

    public TextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gap between children, in px. */
    public void setMargin(int margin) {
        this.margin = margin;
        requestLayout();
    }

    /** The width that the children take in one row, from the last measure. */
    public int getTVGWidth() {
        return tvgWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child goes in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > getPaddingLeft() check gives a child wider than the row a row of its own
            // instead of wrapping it forever. Example with no padding, margin 10, width 300 and
            // three 120 px children: x goes 0, then 130, then 260 + 120 = 380 > 300, so the third
            // child wraps.
            if (bounded && x > getPaddingLeft() && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + margin;
                rowHeight = 0;
            }
            x += w + margin;
            // x - margin removes the trailing gap; in that example widest ends at 250.
            widest = Math.max(widest, x - margin);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        tvgWidth = widest + getPaddingRight();
        int height = y + rowHeight + getPaddingBottom();
        // An exact width is kept as given; otherwise the content width is fitted to the spec.
        setMeasuredDimension(bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
                : resolveSize(tvgWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so only their difference is used; children are
        // placed relative to this view.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + margin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + margin;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
