/*
 * Shows the coin dialog with two buttons: take closes it and then calls listener.onAction, and
 * cancel only closes it.
 */
package com.example.fanglala.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;

/**
 * Dialog shown for a tapped coin: taking it calls the listener, which collects the coin and
 * shares its house.
 */
public class CoinBubbleView extends Dialog {
    private MyListener listener;

    public CoinBubbleView(Context context, String shareId, MyListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coin_bubble);
        findViewById(R.id.btn_take_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // listener has no null check here, so the constructor must be given one.
                listener.onAction();
            }
        });
        findViewById(R.id.btn_cancel_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
