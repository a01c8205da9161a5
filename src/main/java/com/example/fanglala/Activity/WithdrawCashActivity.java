/*
 * Sends a withdrawal of the typed whole amount to the server as doGetMoneyToWxWallet, with the
 * stored token. The withdraw button checks the amount and opens a PaymentView that is given
 * paymentListener. When that listener's onAction runs, the field is read again and the request is
 * posted. The reply reaches resultHandler on the main thread as code 0 for an error text or code 1
 * for success.
 */
package com.example.fanglala.Activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.PaymentView;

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

public class WithdrawCashActivity extends AppCompatActivity {
    //控件
    //返回
    private RelativeLayout backLayout;
    //输入框
    private EditText amountInput;
    //提现按钮
    private Button withdrawButton;
    //相关参数
    private MyListener paymentListener;

    /**
     * clearStoredValue runs before the listeners are set, so ConstUtils.cachedValue is empty
     * whenever this screen opens. Because that field is static, the reset is seen by any other
     * code that reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);

        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        bindViews();
        clearStoredValue();
        setupListeners();
    }

    void bindViews() {
        backLayout = (RelativeLayout) this.findViewById(R.id.rl_activity_withdraw_cash_back_layout);
        amountInput = (EditText) this.findViewById(R.id.edit_text_withdraw_cash);
        withdrawButton = (Button) this.findViewById(R.id.button_activity_withdraw_cash_withdraw);
    }

    void clearStoredValue() {
        //清除存储的值
        ConstUtils.cachedValue = "";
    }

    void setupListeners() {
        //设置接口
        paymentListener = new MyListener() {
            // Built once in setupListeners and handed to every PaymentView this screen opens.
            @Override
            public void onAction() {
                // The field is parsed again at confirm time, so the amount sent is whatever it
                // holds then; the withdraw button has checked that it parses.
                final int amount = Integer.parseInt(amountInput.getText().toString());
                // The zero-delay post runs the request setup on the looper of the thread that
                // called onAction; OkHttp then performs the call on its own thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                .connectTimeout(3L, TimeUnit.SECONDS)
                                .build();
                        String token = SharedPreferencesUtils.getParam(WithdrawCashActivity.this, "token", "").toString();
                        // totalFee is the plain integer from the field, with no unit conversion:
                        // 30 is sent as "30".
                        FormBody requestBody = new FormBody.Builder()
                                .add("action", "doGetMoneyToWxWallet")
                                .add("token", token)
                                .add("totalFee", String.valueOf(amount))
                                .build();
                        Request request = new Request.Builder()
                                .post(requestBody)
                                .url(ConstUtils.API_URL)
                                .build();
                        Call call = okHttpClient.newCall(request);
                        // The callbacks run on an OkHttp thread, so results go to resultHandler
                        // instead of showing toasts here.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = Message.obtain();
                                message.what = 0;
                                message.obj = "网络不给力，请刷新";
                                resultHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx status, or a body that fails to parse, sends no
                                // message, so the user sees no reply.
                                if (response.isSuccessful()) {
                                    try {
                                        String jsonData = response.body().string();
                                        JSONObject jsonObject = new JSONObject(jsonData);
                                        System.out.println(jsonObject);
                                        // OK sends code 1 with the data text, which is shown as a
                                        // success toast before the screen closes. NK sends code 0
                                        // with errorMsg. Any other result value is dropped.
                                        if (jsonObject.getString("result").equals("OK")) {
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            message.obj = jsonObject.getString("data");
                                            resultHandler.sendMessage(message);
                                        } else if (jsonObject.getString("result").equals("NK")) {
                                            Message message = Message.obtain();
                                            message.what = 0;
                                            message.obj = jsonObject.getString("errorMsg");
                                            resultHandler.sendMessage(message);
                                        }
                                    } catch (JSONException ex) {
                                        System.out.println("json exception");
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }, 0);
            }
        };

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawCashActivity.this.finish();
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击提现发起调用接口
                if (amountInput.getText().toString().equals("")) {
                    Toast.makeText(WithdrawCashActivity.this, "请输入提现金额！", Toast.LENGTH_SHORT).show();
                } else {
                    // An amount that is no int (too long for one) counts as none, so the parse at
                    // confirm time only sees amounts that passed these checks.
                    int amount;
                    try {
                        amount = Integer.parseInt(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    // For example, 35 gives 35 % 10 = 5 and the multiple-of-ten toast, and 30
                    // gives 0 and opens the PaymentView. Zero, or text that failed to parse, shows
                    // the empty-amount toast.
                    if (amount == 0) {
                        Toast.makeText(WithdrawCashActivity.this, "请输入提现金额！", Toast.LENGTH_SHORT).show();
                    } else if (amount % 10 != 0) {
                        Toast.makeText(WithdrawCashActivity.this, "提现金额必须为10的整数倍，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // The amount is passed to PaymentView as text, along with paymentListener
                        // and the constant 2. The request is sent only from onAction, so nothing
                        // goes out until PaymentView calls it.
                        PaymentView paymentView = new PaymentView(WithdrawCashActivity.this, amount + "", paymentListener, 2);
                        paymentView.show();
                    }
                }
            }
        });
    }

    private Handler resultHandler = new Handler() {
        // Created in a field initializer, so it is bound to the main looper, and its toasts and
        // finish run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(WithdrawCashActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Only this exact server text clears the stored token. Other errors leave the
                    // token in place, and the screen stays open for another try.
                    if (msg.obj.equals("token信息不合法或者超时，请重新登录")) {
                        SharedPreferencesUtils.setParam(WithdrawCashActivity.this, "token", "");
                    }
                    break;
                case 1:
                    // Success uses a long toast and closes the screen; codes other than 0 and 1
                    // are ignored.
                    Toast.makeText(WithdrawCashActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };
}
