package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for HappyBubble's BubbleDialog (com.github.xujiaji:happy-bubble), which no registry
 * serves: a dialog that shows its content next to the view that was clicked, on the side set
 * by setPosition (above it for TOP).
 */
public class BubbleDialog extends Dialog {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private View content;
    private View clickedView;
    private Position position = Position.TOP;
    private boolean transparent;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Whether the status bar height counts in the position; the window places itself here. */
    public <T extends BubbleDialog> T calBar(boolean cal) {
        return (T) this;
    }

    public <T extends BubbleDialog> T setTransParentBackground() {
        transparent = true;
        return (T) this;
    }

    public <T extends BubbleDialog> T setPosition(Position... positions) {
        // Only the first position counts; the library tries the given positions in order and takes
        // the first that fits.
        if (positions.length > 0) {
            position = positions[0];
        }
        return (T) this;
    }

    /**
     * Shows the view as it is, without the bubble outline and arrow the library draws around it.
     */
    public <T extends BubbleDialog> T addContentView(View view) {
        content = view;
        return (T) this;
    }

    public <T extends BubbleDialog> T setClickedView(View view) {
        clickedView = view;
        return (T) this;
    }

    @Override
    public void show() {
        if (content != null && content.getParent() == null) {
            setContentView(content);
        }
        Window window = getWindow();
        if (transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        if (clickedView != null) {
            int[] at = new int[2];
            clickedView.getLocationOnScreen(at);
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int centerX = at[0] + clickedView.getWidth() / 2 - content.getMeasuredWidth() / 2;
            int centerY = at[1] + clickedView.getHeight() / 2 - content.getMeasuredHeight() / 2;
            if (position == Position.TOP) {
                lp.x = centerX;
                lp.y = at[1] - content.getMeasuredHeight();
            } else if (position == Position.BOTTOM) {
                lp.x = centerX;
                lp.y = at[1] + clickedView.getHeight();
            } else if (position == Position.LEFT) {
                lp.x = at[0] - content.getMeasuredWidth();
                lp.y = centerY;
            } else {
                lp.x = at[0] + clickedView.getWidth();
                lp.y = centerY;
            }
            window.setAttributes(lp);
        }
        super.show();
    }
}
