/*
 * Displays the user's balance and opens the withdraw screen. onResume requests doGetUserInfo each
 * time the screen comes to the front, so a balance changed elsewhere shows on return. The reply
 * reaches messageHandler, which puts the money value into the text view. The static loadUserInfo
 * is shared with other screens that show the same user record.
 */
package com.example.fanglala.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额: the balance from doGetUserInfo, reloaded on every resume, and the way to withdraw it.
 */
public class BalanceActivity extends AppCompatActivity {

    private TextView moneyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        getSupportActionBar().hide();
        moneyText = findViewById(R.id.balance_money);
        findViewById(R.id.balance_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Withdrawal runs in its own screen; the balance here is refreshed by onResume when that
        // screen closes.
        findViewById(R.id.balance_withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BalanceActivity.this, WithdrawCashActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so this one call covers both the
        // first load and every return.
        loadUserInfo(this, messageHandler);
    }

    /**
     * Asks doGetUserInfo for the logged-in user; the handler gets what 1 with the reply's data as
     * text, or what 0 with the text to toast. The user info screens load through here too.
     */
    static void loadUserInfo(Context context, Handler handler) {
        // The token is read from preferences; with no stored login it goes out as an empty string.
        LoginActivity.request(new FormBody.Builder()
                .add("action", "doGetUserInfo")
                .add("token", SharedPreferencesUtils.getParam(context, "token", "").toString())
                .build(), handler, 1);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is the error text. Anything else is the user object, and its money value is
            // shown in string form.
            if (msg.what == 0) {
                Toast.makeText(BalanceActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                moneyText.setText(new JSONObject(msg.obj.toString()).get("money").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
