package com.example.fanglala.View;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.fanglala.Listener.CoinsListener;
import com.example.fanglala.R;

/**
 * A coin of the home game that the finger drags by its margins. Letting it go after a drag
 * reports its position to the listener; getRetX and getRetY then tell where it was let go, and
 * getxPoint is the x it started from. A touch that does not move is a click.
 */
public class DragView extends ImageView {
    private CoinsListener listener;
    private int position, xPoint;
    private float downX, downY;
    private int downLeft, downTop;
    private boolean dragging;

    public DragView(Context context, boolean isBig, String index, CoinsListener listener, int xPoint) {
        super(context);
        this.listener = listener;
        this.position = Integer.parseInt(index);
        this.xPoint = xPoint;
        setImageResource(isBig ? R.drawable.coin_big : R.drawable.coin_small);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = params.leftMargin;
                downTop = params.topMargin;
                dragging = false;
                // the home page's ScrollView must not take the drag
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                params.leftMargin = downLeft + (int) dx;
                params.topMargin = downTop + (int) dy;
                setLayoutParams(params);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    listener.onCoinReleased(position);
                } else {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    public int getRetX() {
        return ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
    }

    public int getRetY() {
        return ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
    }

    public int getxPoint() {
        return xPoint;
    }
}
