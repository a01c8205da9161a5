/*
 * Resets the password of the account tied to a phone number. The code button posts
 * doGetRigsterCode (what 1). The submit button checks the new password locally, then posts
 * doResetPassword with phone, SMS code and password (what 2). Replies come back through handler:
 * success closes the screen with a prompt to log in, and what 0 from LoginActivity.request shows
 * the error text.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.fanglala.R;

import okhttp3.FormBody;

/**
 * Sets a new password for the account of a phone, checked with an SMS code; users the server
 * made in advance come here instead of registering.
 */
public class FrogetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneET, codeET, passwordET, passwordConfirmET;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(FrogetPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(FrogetPasswordActivity.this, "密码设置成功，请登录", Toast.LENGTH_SHORT).show();
                // Nothing is stored here; the user logs in afterwards with the new password.
                finish();
            } else {
                Toast.makeText(FrogetPasswordActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froget_password);
        getSupportActionBar().hide();
        phoneET = (EditText) findViewById(R.id.froget_phone_et);
        codeET = (EditText) findViewById(R.id.froget_code_et);
        passwordET = (EditText) findViewById(R.id.froget_password_et);
        passwordConfirmET = (EditText) findViewById(R.id.froget_password_confirm_et);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.froget_code_bt).setOnClickListener(this);
        findViewById(R.id.froget_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.froget_code_bt:
                // Only emptiness of the phone is checked before asking for a code.
                if (phoneET.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    LoginActivity.request(new FormBody.Builder()
                            .add("action", "doGetRigsterCode")
                            .add("phoneNum", phoneET.getText().toString())
                            .build(), handler, 1);
                }
                break;
            case R.id.froget_bt:
                // Length must lie between 6 and 16 inclusive, so 5 or 17 characters are rejected.
                // The character kinds named in the toast are not checked.
                if (passwordET.getText().length() < 6 || passwordET.getText().length() > 16) {
                    Toast.makeText(this, "密码需要由6-16位数字,字母或符号组成", Toast.LENGTH_SHORT).show();
                } else if (!passwordConfirmET.getText().toString().equals(passwordET.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Phone and code are not checked for emptiness on this path, so empty values
                    // are sent as they are.
                    LoginActivity.request(new FormBody.Builder()
                            .add("action", "doResetPassword")
                            .add("phoneNum", phoneET.getText().toString())
                            .add("code", codeET.getText().toString())
                            .add("password", passwordET.getText().toString())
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
