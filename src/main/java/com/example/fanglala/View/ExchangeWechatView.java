package com.example.fanglala.View;

import com.example.fanglala.Utils.ConstUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for answering a WeChat exchange request. Agree sends status "1" and reject sends "-1",
 * along with the number in the input box. After an accepted agree, the layout switches to show the
 * other user's name and WeChat number with a copy button.
 */
public class ExchangeWechatView extends Dialog {
    private Context context;
    private RelativeLayout closeLayout;
    private RelativeLayout agreeLayout;
    private RelativeLayout rejectLayout;
    private EditText wechatInput;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private RelativeLayout inputLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout copyLayout;
    private TextView nameText;
    private TextView wechatText;
    private String defaultWechat;
    private String type;
    private String extraInfo;
    private String exchangeId;
    private String status;
    /**
     * exchangeType "0" shows the first icon and any other value shows the second. A null type
     * throws NullPointerException in showContent.
     */
    public ExchangeWechatView(Context context, String exchangeId, String defaultWechatNum, String exchangeType, String extraInfo) {
        super(context);
        this.context = context;
        this.exchangeId = exchangeId;
        this.defaultWechat = defaultWechatNum;
        this.type = exchangeType;
        this.extraInfo = extraInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_wechat_dialog);
        setCanceledOnTouchOutside(true);

        initView();
        showContent();
        bindListeners();
    }

    private void initView() {
        closeLayout = (RelativeLayout) findViewById(R.id.close_layout);
        agreeLayout = (RelativeLayout) findViewById(R.id.wechat_agree_layout);
        rejectLayout = (RelativeLayout) findViewById(R.id.wechat_reject_layout);
        wechatInput = (EditText) findViewById(R.id.wechat_exchange_input);
        firstIcon = (ImageView) findViewById(R.id.first_icon);
        secondIcon = (ImageView) findViewById(R.id.second_icon);
        inputLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        copyLayout = (RelativeLayout) findViewById(R.id.copy_wechat);
        nameText = (TextView) findViewById(R.id.name);
        wechatText = (TextView) findViewById(R.id.wechat_text);

        // The Activity cast below requires an Activity context, otherwise ClassCastException.
        Window win = this.getWindow();
        ((Activity) context).getWindowManager();
        win.getAttributes();
        win.setGravity(Gravity.CENTER);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        getWindow().setBackgroundDrawable(dw);
    }

    private void showContent() {
        if (type.equals("0")) {
            firstIcon.setVisibility(View.VISIBLE);
        } else {
            secondIcon.setVisibility(View.VISIBLE);
        }
        // The input starts with defaultWechatNum. Whatever the user has typed by submit time is
        // what gets sent.
        wechatInput.setText(defaultWechat);
        inputLayout.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeWechatView.this.dismiss();
            }
        });

        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status must be set before submitting. Both the request body and the response
                // handling in handleMessage read this field.
                status = "1";
                submitExchange();
            }
        });

        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "-1";
                submitExchange();
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the number currently shown in the result panel.
                cmb.setPrimaryClip(ClipData.newPlainText("text", wechatText.getText().toString()));
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "复制成功！";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Routes results back to the dialog's thread, since the OkHttp callbacks arrive on other
     * threads. what 0 shows obj as a toast. what 1 carries the JSON text of the response's "data".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    try {
                        JSONObject exchangeItem = new JSONObject(msg.obj.toString());
                        // A reject closes the dialog. An agree swaps the input panel for the
                        // result panel.
                        if ("-1".equals(status)) {
                            Toast.makeText(context, "拒绝成功", Toast.LENGTH_SHORT).show();
                            ExchangeWechatView.this.dismiss();
                        } else {
                            inputLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            // data must contain userName and wechatNum. A missing key throws
                            // JSONException, which is only logged, and the input panel stays
                            // visible.
                            nameText.setText(exchangeItem.get("userName").toString() + "的微信号是：");
                            wechatText.setText(exchangeItem.get("wechatNum").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:

            }
        }
    };

    private void submitExchange() {
        // With an empty token nothing is sent and no message appears.
        final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
        if (!"".equals(token)) {
            Handler handler1 = new Handler();
            // A zero delay still defers the request to a later pass of this thread's looper, after
            // the click handler returns. The input text is read at that point.
            handler1.postDelayed(new Runnable(){
                public void run() {
                    //step 1：创建 OkHttpClient对象
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .a(3, TimeUnit.SECONDS);

                    //step 2：创建 FormBody.Builder
                    FormBody.Builder formBuilder = new FormBody.Builder()
                            .a("action", "doDealExchangeWechat")
                            .a("token", token)
                            .a("status", status)
                            .a("wechatNum", wechatInput.getText().toString())
                            .a("id", exchangeId);

                    //step 3：创建 Request
                    Request.Builder requestBuilder = new Request.Builder()
                            .a(formBuilder.build())
                            .a(ConstUtils.API_URL);

                    //step 4: 开始异步请求
                    builder.build().newCall(requestBuilder.b()).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            //请求失败
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = "网络不给力，请刷新";
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.c()) {
                                try {
                                    JSONObject responseBody = new JSONObject(response.f().f());
                                    System.out.println(responseBody);
                                    // Only "OK" and "NK" produce a message. Any other result, or a
                                    // JSON parse error, leaves the dialog unchanged.
                                    if (responseBody.getString("result").equals("OK")) {

                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        // data is passed as a string and reparsed in
                                        // handleMessage.
                                        msg.obj = responseBody.get("data").toString();
                                        handler.sendMessage(msg);
                                    } else if (responseBody.getString("result").equals("NK")) {
                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        msg.obj = responseBody.getString("errorMsg");
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    System.out.println("json exception");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, 0);
        }
    }
}
