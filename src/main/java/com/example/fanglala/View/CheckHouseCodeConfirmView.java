/*
 * Shows the house code in a centred dialog and posts it with the house id to ConstUtils.API_URL as
 * a doCheckHouseCode form. It then replaces the waiting text with the server's answer. onCreate
 * builds the view and starts the request at once. The OkHttp callback hands its text to handler,
 * which sets it on resultText on the thread that created the dialog. The user is sent by the saved
 * token, or by ConstUtils.wxUnionId when there is no token.
 */
package com.example.fanglala.View;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks a house code with the server and shows the answer. It opens over
 * ConstUtils.currentActivity, which the caller sets first. A logged-out user is known by the
 * WeChat unionid of the login that came back for this check (ConstUtils.wxUnionId).
 */
public class CheckHouseCodeConfirmView extends Dialog {

    private String houseCode;
    private String houseId;
    private TextView resultText;

    public CheckHouseCodeConfirmView(String houseCode, String houseId) {
        super(ConstUtils.currentActivity);
        this.houseCode = houseCode;
        this.houseId = houseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_house_code_confirm_view);
        getWindow().setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.check_house_code_text)).setText(houseCode);
        resultText = (TextView) findViewById(R.id.check_house_code_result);
        // This text stays shown if the reply cannot be parsed, because the JSONException path
        // sends no message.
        resultText.setText("房源编码校验中，请稍后");
        findViewById(R.id.check_house_code_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Called last so that resultText is already set before any reply can reach handler.
        checkHouseCode();
    }

    /**
     * Created with the dialog, so it is bound to the Looper of the thread that constructs it,
     * which must have one. Messages sent from OkHttp's background callback are handled there,
     * where the TextView may be touched. The what code (0 or 1) is ignored and only obj is shown.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resultText.setText(msg.obj.toString());
        }
    };

    private void checkHouseCode() {
        String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();
        FormBody.Builder form = new FormBody.Builder()
                .add("action", "doCheckHouseCode")
                .add("houseCode", houseCode)
                .add("houseId", houseId);
        // An empty token, including the "" default when none is saved, means no login. The unionid
        // then identifies the user instead, and only one of the two fields is sent.
        if ("".equals(token)) {
            form.add("unionid", ConstUtils.wxUnionId);
        } else {
            form.add("token", token);
        }
        Request request = new Request.Builder().post(form.build()).url(ConstUtils.API_URL).build();
        // A fresh client with a 3-second connect timeout; enqueue runs the call off the calling
        // thread, so onCreate returns at once.
        new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connect failures and timeouts; the message asks the user to refresh.
                handler.sendMessage(Message.obtain(handler, 0, "网络不给力，请刷新"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // A result of "OK" shows data and any other result shows errorMsg. A missing
                    // key throws JSONException, which leaves the waiting text in place.
                    String answer = object.getString("result").equals("OK") ? object.getString("data") : object.getString("errorMsg");
                    handler.sendMessage(Message.obtain(handler, 1, answer));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
