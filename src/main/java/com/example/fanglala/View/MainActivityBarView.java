/*
 * A bubble popup from the HappyBubble library that shows three buttons above its anchor and
 * reports which one was pressed by passing that button's text to a listener. The constructor sets
 * up the bubble, inflates the bar layout, keeps its buttons in a ViewHolder and routes all three
 * clicks to onClick.
 */
package com.example.fanglala.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.example.fanglala.R;
import com.xujiaji.happybubble.BubbleDialog;

public class MainActivityBarView extends BubbleDialog implements View.OnClickListener {
    private ViewHolder viewHolder;

    public MainActivityBarView(Context context) {
        super(context);
        calBar(true);
        setTransParentBackground();
        // Restricts the bubble's placement to the TOP position.
        setPosition(new BubbleDialog.Position[]{BubbleDialog.Position.TOP});
        View layout = LayoutInflater.from(context).inflate(R.layout.bar_main_activity, null);
        viewHolder = new ViewHolder(layout);

        addContentView(layout);

        viewHolder.firstButton.setOnClickListener(this);
        viewHolder.secondButton.setOnClickListener(this);
        viewHolder.thirdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The button's label is what gets reported, so changing a label in the layout changes
            // what the listener receives; with no listener, clicks do nothing.
            listener.onClick(((Button)view).getText().toString());
        }
    }

    private OnClickCustomButtonListener listener;

    /**
     * Holds the three buttons looked up once from the inflated layout so the constructor can
     * attach the click listener to each.
     */
    private static class ViewHolder {
        Button firstButton;
        Button secondButton;
        Button thirdButton;


        public ViewHolder(View layout) {
            firstButton = layout.findViewById(R.id.shape_first_button);
            secondButton = layout.findViewById(R.id.shape_second_button);
            thirdButton = layout.findViewById(R.id.shape_third_button);
        }
    }

    public interface OnClickCustomButtonListener {

        void onClick(String text);
    }

    public void setListener(OnClickCustomButtonListener listener) {
        this.listener = listener;
    }
}
