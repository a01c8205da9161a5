/*
 * Settings screen with a WeChat binding control and a logout control. Binding sets
 * ConstUtils.wxAuthMode to 1 and sends a WeChat auth request. onResume reads the bound state from
 * prefs each time the screen returns, so a value stored while away shows on return. Logout clears
 * the stored session values, logs out of JMessage and closes the screen.
 */
package com.example.fanglala.Activity.Setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 设置: binds WeChat to the account (WXEntryActivity answers the auth with doBindWx) and logs
 * out.
 */
public class SettingActivity extends AppCompatActivity {

    private TextView bindWxText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();
        bindWxText = findViewById(R.id.setting_bind_wx_state);
        findViewById(R.id.setting_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_bind_wx_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: the auth answer binds WeChat to the logged-in account instead of logging in.
                ConstUtils.wxAuthMode = 1;
                // A new API object is created on each tap, using the app id from ConstUtils.
                IWXAPI api = WXAPIFactory.createWXAPI(SettingActivity.this, ConstUtils.WX_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // WeChat returns the state string with its auth answer.
                req.state = "mlsbc_wx_login";
                api.sendReq(req);
            }
        });
        findViewById(R.id.setting_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same session prefs as WelcomeActivity clears when a stored login fails.
                SharedPreferencesUtils.setParam(SettingActivity.this, "device_const_data_account", "");
                SharedPreferencesUtils.setParam(SettingActivity.this, "device_const_data_password", "");
                SharedPreferencesUtils.setParam(SettingActivity.this, "token", "");
                SharedPreferencesUtils.setParam(SettingActivity.this, "device_const_data_username", "");
                // isBindWx is reset to "0", which onResume treats as unbound.
                SharedPreferencesUtils.setParam(SettingActivity.this, "device_const_data_isBindWx", "0");
                // Ends the JMessage IM session together with the app session.
                JMessageClient.logout();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the exact string "1" counts as bound, and a missing key defaults to "0".
        boolean bound = "1".equals(SharedPreferencesUtils.getParam(this, "device_const_data_isBindWx", "0").toString());
        bindWxText.setText(bound ? "已绑定" : "未绑定");
    }
}
