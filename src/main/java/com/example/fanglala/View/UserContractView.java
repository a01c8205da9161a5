/*
 * Shows a dialog whose text is fetched from the server after the dialog is created. onCreate
 * inflates the layout, finds the text view and centers the window, then calls requestAgreement.
 * requestAgreement sends a form POST that runs on an OkHttp worker thread. The callbacks never
 * touch views. They pack either an error string (what 0) or the response's data member (what 1)
 * into a Message for the handler field, which shows a toast or fills the text view on the thread
 * that built the dialog.
 */
package com.example.fanglala.View;

import com.example.fanglala.Utils.ConstUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Utils.ProgressModule;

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

public class UserContractView extends Dialog {
    /**
     * Must be an Activity, because setupWindow and the handler cast it to Activity to get its
     * window manager.
     */
    private Context context;
    private TextView contentText;

    public UserContractView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contract_view);
        setCanceledOnTouchOutside(false);

        setupWindow();
        requestAgreement();
    }

    private void setupWindow() {
        // contentText has to be assigned before any what-1 message is handled; onCreate keeps this
        // by calling setupWindow before requestAgreement.
        contentText = (TextView) findViewById(R.id.contract_content);

        // This runs after onCreate's setCanceledOnTouchOutside(false), so true is the setting in
        // force and touching outside closes the dialog.
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager manager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    private void requestAgreement() {
        // A zero-delay post defers the request until the current pass on this Handler's looper,
        // including onCreate, has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A new client is built for every request, with a 3-second connect timeout.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();
                FormBody requestBody = new FormBody.Builder()
                        .add("action", "doGetUserAgreement")
                        .build();
                final Request request = new Request.Builder()
                        .post(requestBody)
                        .url(ConstUtils.API_URL)
                        .build();
                // enqueue delivers both callbacks on an OkHttp background thread, which is why
                // results are handed to handler instead of touching views here.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u5237\u65b0";
                        ProgressModule.dismiss();
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response, or a result other than "OK" or "NK", sends no
                        // message, so the dialog keeps its empty text and shows no toast.
                        if (response.isSuccessful()) {
                            try {
                                String mobile_code = response.body().string();
                                final JSONObject object = new JSONObject(mobile_code);
                                if(object.getString("result").equals("OK")){
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    // The data member is serialized back to a string;
                                    // handleMessage parses it again to read content.
                                    msg.obj = object.get("data").toString();
                                    handler.sendMessage(msg);
                                }else if(object.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = object.getString("errorMsg");
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged, with no toast.
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        },0);
    }

    /**
     * The field initializer binds this Handler to the looper of the thread that constructs the
     * dialog, so toasts and view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //错误事件
                case 0:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                //网络请求成功
                case 1:
                    try {
                        Window window = getWindow();
                        WindowManager wm = ((Activity) context).getWindowManager();
                        android.view.WindowManager.LayoutParams p = window.getAttributes();
                        // The window grows to a fixed 1000-pixel height only when the text
                        // arrives.
                        p.height = 1000;
                        window.setAttributes(p);

                        JSONObject object = new JSONObject(msg.obj.toString());
                        // If data has no content member, the JSONException is caught and the text
                        // stays empty.
                        contentText.setText(object.get("content").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
