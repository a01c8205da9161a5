/*
 * Logs a user in and holds the network helper that the other screens use. Phone login posts
 * doUserLogin through request. Its reply arrives on handler as what 1, which saves the typed
 * account and password and passes the data to loginSession. loginSession writes the session to
 * preferences and logs in to JMessage, closing the screen on success. onResume closes the screen
 * whenever a token is already stored, and registration returns its credentials through
 * onActivityResult to prefill the fields.
 */
package com.example.fanglala.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.UserContractView;
import com.example.fanglala.chat.database.UserEntry;
import com.example.fanglala.chat.utils.SharePreferenceManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone and password, or with WeChat; registration and the user agreement open from
 * here. The screen closes once a session is stored.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneET, passwordET;

    /**
     * Created with the no-argument constructor on the main thread, so messages that request's
     * background callbacks post are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    // The fields are read when the reply arrives, so text edited while the request
                    // was in flight is what gets saved.
                    SharedPreferencesUtils.setParam(LoginActivity.this, "device_const_data_account", phoneET.getText().toString());
                    SharedPreferencesUtils.setParam(LoginActivity.this, "device_const_data_password", passwordET.getText().toString());
                    loginSession(LoginActivity.this, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        phoneET = (EditText) findViewById(R.id.login_phone_et);
        passwordET = (EditText) findViewById(R.id.login_password_et);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login_bt).setOnClickListener(this);
        findViewById(R.id.login_regist_tv).setOnClickListener(this);
        findViewById(R.id.login_wechat_bt).setOnClickListener(this);
        findViewById(R.id.login_agreement_tv).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat login (and its phone binding) stores the session in screens of its own.
        if (!SharedPreferencesUtils.getParam(this, "token", "").toString().equals("")) {
            // onResume also runs right after onCreate, so a user who is already logged in never
            // stays on this screen.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_bt:
                // Fields are checked in order, so only the first empty one is reported.
                if (phoneET.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (passwordET.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    request(new FormBody.Builder()
                            .add("action", "doUserLogin")
                            .add("phoneNum", phoneET.getText().toString())
                            .add("password", passwordET.getText().toString())
                            .build(), handler, 1);
                }
                break;
            case R.id.login_regist_tv:
                // Request code 1 is matched in onActivityResult to prefill the fields.
                startActivityForResult(new Intent(this, RegistActivity.class), 1);
                break;
            case R.id.login_wechat_bt:
                ConstUtils.wxAuthMode = 0;
                IWXAPI api = WXAPIFactory.createWXAPI(this, ConstUtils.WX_APP_ID);
                api.registerApp(ConstUtils.WX_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "mlsbc_wx_login";
                // The boolean that sendReq returns is ignored, and no result comes back to this
                // method; the global wxAuthMode was set to 0 before the request.
                api.sendReq(req);
                break;
            case R.id.login_agreement_tv:
                new UserContractView(this).show();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration that returns data fills the fields; the user still has to
        // tap login.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            phoneET.setText(data.getStringExtra("username"));
            passwordET.setText(data.getStringExtra("password"));
        }
    }

    /**
     * Posts the form. An OK reply sends what with the reply's data as text, an NK reply or a
     * failure sends 0 with the text to show.
     */
    public static void request(final FormBody formBody, final Handler handler, final int what) {
        // A new client is built on every call, with a 3-second connect timeout; the other timeouts
        // keep the library defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(ConstUtils.API_URL)
                .build();
        // enqueue runs the callbacks on a background thread, so results reach the UI only through
        // the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every transport failure maps to what 0 with one fixed text, whatever the cause.
                handler.sendMessage(handler.obtainMessage(0, "网络不给力，请刷新"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status, a result other than OK or NK, or a body that does not parse
                // sends no message, so the calling screen gets no reply in those cases.
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        if (json.getString("result").equals("OK")) {
                            // data is sent as text whether it is an object or an array. Each
                            // handler re-parses it as the type it expects; EventActivity, for
                            // example, reads a JSONArray.
                            handler.sendMessage(handler.obtainMessage(what, json.get("data").toString()));
                        } else if (json.getString("result").equals("NK")) {
                            handler.sendMessage(handler.obtainMessage(0, json.getString("errorMsg")));
                        }
                    } catch (JSONException e) {
                        System.out.println("json exception");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stores the session of a login reply as WXEntryActivity does, logs in to JMessage and closes
     * the screen when that succeeds.
     */
    static void loginSession(final Activity activity, JSONObject data) throws JSONException {
        // If IMId, IMSecret or token is missing, JSONException is thrown before anything is
        // stored. A missing later key aborts after some preferences are already written.
        final String imId = data.getString("IMId");
        final String imSecret = data.getString("IMSecret");
        SharedPreferencesUtils.setParam(activity, "token", data.get("token").toString());
        SharedPreferencesUtils.setParam(activity, "device_const_data_username", data.get("userName").toString());
        SharedPreferencesUtils.setParam(activity, "device_const_data_userid", data.get("userId").toString());
        SharedPreferencesUtils.setParam(activity, "device_const_data_IMID", imId);
        SharedPreferencesUtils.setParam(activity, "device_const_data_IMSecret", imSecret);
        SharedPreferencesUtils.setParam(activity, "isAgent", data.get("isHouseAgent").toString());
        SharedPreferencesUtils.setParam(activity, "device_const_data_isBindWx", data.get("isBindWx").toString());
        // The IM login is asynchronous and the preferences are already written, so a failed IM
        // login still leaves a stored token.
        JMessageClient.login(imId, imSecret, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    // The cached password and avatar path are set only after the IM login
                    // succeeds. The path is null when the account has no local avatar file.
                    SharePreferenceManager.setCachedPsw(imSecret);
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    File avatarFile = myInfo.getAvatarFile();
                    SharePreferenceManager.setCachedAvatarPath(avatarFile != null ? avatarFile.getAbsolutePath() : null);
                    // A local UserEntry is saved only if none exists for this user name and app
                    // key, so repeated logins add no duplicate.
                    if (UserEntry.getUser(myInfo.getUserName(), myInfo.getAppKey()) == null) {
                        new UserEntry(myInfo.getUserName(), myInfo.getAppKey()).save();
                    }
                    Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT).show();
                    // activity is the caller, this screen or BindPhoneActivity, so it is that
                    // screen that closes.
                    activity.finish();
                } else {
                    Toast.makeText(activity, "登陆失败" + s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
