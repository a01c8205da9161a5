/*
 * Shows the user's name, phone and interests, fetched through BalanceActivity.loadUserInfo each
 * time the screen resumes. Edits made in EditUserInterestActivity therefore appear on return.
 * messageHandler shows a toast on what 0; otherwise it parses the JSON and fills the views. It
 * also keeps the interests in a field, which the interests control passes on as the "interest"
 * extra.
 */
package com.example.fanglala.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料: the user's name, phone and interests from doGetUserInfo, reloaded on every resume;
 * the interests open EditUserInterestActivity.
 */
public class UserInfoActivity extends AppCompatActivity {

    private TextView nameText;
    private TextView phoneText;
    private TextView interestText;
    /**
     * Starts empty, so a tap before the first reply passes "" rather than null.
     */
    private String interest = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        getSupportActionBar().hide();
        nameText = findViewById(R.id.user_info_name);
        phoneText = findViewById(R.id.user_info_phone);
        interestText = findViewById(R.id.user_info_interest);
        findViewById(R.id.user_info_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.user_info_interest_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, EditUserInterestActivity.class);
                intent.putExtra("interest", interest);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, so it also runs at first start, after onCreate has found the views
        // that the handler writes to.
        BalanceActivity.loadUserInfo(this, messageHandler);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(UserInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // get throws JSONException on a missing key, which leaves the later fields
                // unchanged. Without "phoneNum", for example, the name is updated but the phone
                // and interests are not.
                nameText.setText(jsonObject.get("userName").toString());
                phoneText.setText(jsonObject.get("phoneNum").toString());
                interest = jsonObject.get("userInterested").toString();
                interestText.setText(interest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
