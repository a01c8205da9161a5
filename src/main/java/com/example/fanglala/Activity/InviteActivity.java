/*
 * Shows the user's invitation code, read from preferences under
 * device_const_data_registerinvitationcode. Nothing is fetched here, so the label is empty when
 * that key was never stored. The back layout only closes the screen.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

/**
 * 邀请好友: the user's invitation code, which a friend gives when registering.
 */
public class InviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invite_title);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_invite_code)).setText(SharedPreferencesUtils.getParam(this, "device_const_data_registerinvitationcode", "").toString());
    }
}
