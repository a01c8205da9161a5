/*
 * Finishes a WeChat login by binding a phone number. The user first asks for an SMS code (what 1),
 * then submits the phone, the code, and the WeChat code and user id from the intent extras (what
 * 2). A what 2 reply goes to LoginActivity.loginSession, which stores the session and closes this
 * screen once the JMessage login succeeds. Every other message, including what 0 errors from
 * LoginActivity.request, is toasted.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number to the WeChat user of a WeChat login (extras userName, password: the
 * WeChat code, userId), then logs in with that account.
 */
public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneET, codeET;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These what values match the ones passed to LoginActivity.request below; what 0 is
            // its failure or NK reply.
            if (msg.what == 1) {
                Toast.makeText(BindPhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                try {
                    // If the reply lacks a session key, loginSession throws JSONException, which
                    // is only printed, and the screen stays open.
                    LoginActivity.loginSession(BindPhoneActivity.this, new JSONObject(msg.obj.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BindPhoneActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        getSupportActionBar().hide();
        phoneET = (EditText) findViewById(R.id.bind_phone_et);
        codeET = (EditText) findViewById(R.id.bind_code_et);
        ((TextView) findViewById(R.id.bind_user_tv)).setText(getString(R.string.bind_user, getIntent().getStringExtra("userName")));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bind_code_bt).setOnClickListener(this);
        findViewById(R.id.bind_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_code_bt:
                // Only emptiness is checked here; the number's format is not checked locally.
                if (phoneET.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the same code action as registration; a success only shows a toast.
                    LoginActivity.request(new FormBody.Builder()
                            .add("action", "doGetRigsterCode")
                            .add("phoneNum", phoneET.getText().toString())
                            .build(), handler, 1);
                }
                break;
            case R.id.bind_bt:
                // Both fields must be non-empty. The WeChat code travels in the password extra and
                // goes out as wxLoginCode, next to the userId extra.
                if (phoneET.getText().toString().equals("") || codeET.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入手机号码和验证码", Toast.LENGTH_SHORT).show();
                } else {
                    LoginActivity.request(new FormBody.Builder()
                            .add("action", "doBindPhone")
                            .add("phoneNum", phoneET.getText().toString())
                            .add("code", codeET.getText().toString())
                            .add("wxLoginCode", getIntent().getStringExtra("password"))
                            .add("userId", getIntent().getStringExtra("userId"))
                            .build(), handler, 2);
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
