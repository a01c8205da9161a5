/*
 * A FrameLayout that places only its first child so that the child's middle sits on a stored point
 * instead of using frame gravity. setCenter stores the point and requests a new layout, and
 * onLayout then places the child around it using its measured size.
 */
package com.example.fanglala.View;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays out its first child centered on the point given by setCenter.
 */

public class ExploreView extends FrameLayout {
    private int centerX;

    private int centerY;
    Context context;

    public ExploreView(Context context) {
        super(context);
        this.context = context;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
        // Without this the new center would take effect only at the next layout triggered
        // elsewhere.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        View child = getChildAt(0);

        if (null != child && child.getVisibility() != GONE) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            float halfWidth = childWidth / 2.0F;
            float halfHeight = childHeight / 2.0F;
            // Half sizes are floats and the edges are cut to int; a 101×50 child at center (200,
            // 300) gets left 149, top 275, right 250, bottom 325. Other children are not laid out
            // here.
            child.layout((int) (centerX - halfWidth), (int) (centerY - halfHeight),
                    (int) (centerX + halfWidth), (int) (centerY + halfHeight));
        }
    }
}
