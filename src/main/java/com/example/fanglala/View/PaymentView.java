/*
 * Shows a dialog titled for a withdrawal or a payment, with the amount behind a yuan sign. Cancel
 * only closes it; confirm closes it and then calls confirmListener.onAction.
 */
package com.example.fanglala.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;

/**
 * Dialog that shows an amount and asks to confirm it; the confirm button calls the listener.
 * mode 2 is a withdrawal, the only use so far.
 */
public class PaymentView extends Dialog {
    private String amount;
    private MyListener confirmListener;
    private int mode;

    public PaymentView(Context context, String amount, MyListener confirmListener, int mode) {
        super(context);
        this.amount = amount;
        this.confirmListener = confirmListener;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any mode other than 2 gets the payment title. The amount is shown as given, so "12.50"
        // appears as ¥12.50.
        setContentView(R.layout.payment_view);
        ((TextView) findViewById(R.id.payment_title)).setText(mode == 2 ? "确认提现" : "确认支付");
        ((TextView) findViewById(R.id.payment_amount)).setText("¥" + amount);
        findViewById(R.id.payment_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.payment_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // confirmListener is not checked for null, so the constructor must receive one.
                confirmListener.onAction();
            }
        });
    }
}
