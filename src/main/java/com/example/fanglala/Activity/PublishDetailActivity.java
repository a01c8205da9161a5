/*
 * Shows one house found by id in a list that the server returns. onCreate reads the id from the
 * Intent under idKey and posts listAction with OkHttp to ConstUtils.API_URL. The response's "data"
 * array is searched for the entry whose idKey field equals that id, and the entry or a text goes
 * to messageHandler. messageHandler fills the image, title, price, code and labels, plus a bonus
 * line when the entry has "shareMoney". Subclasses set listAction and idKey in their constructor,
 * before onCreate reads them.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A published house, named by the extra "publishId": it is looked up in the published list.
 * ShareDetailActivity shows a flash-sale share the same way.
 */
public class PublishDetailActivity extends AppCompatActivity {
    /** The list that holds the house, and the key that names it there and in the Intent. */
    protected String listAction = "doGetHomePagePublishData", idKey = "publishId";
    /**
     * Null when the Intent lacks the extra. No entry can then equal it, so "房源不存在" is shown.
     */
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        getSupportActionBar().hide();
        houseId = getIntent().getStringExtra(idKey);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Connecting is given 3 seconds; a connection that fails ends in onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        FormBody formBody = new FormBody.Builder().add("action", listAction).build();
        Request request = new Request.Builder().post(formBody).url(ConstUtils.API_URL).build();
        // The callbacks run on an OkHttp worker thread, so results go through messageHandler to
        // reach the views on the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "网络不给力，请刷新";
                messageHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The message starts as the not-found case: what 0 with "房源不存在". It is
                        // overwritten only when the server reports an error or a matching entry is
                        // found.
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "房源不存在";
                        // A result of "NK" marks a server error, and its errorMsg is shown. Any
                        // other result is treated as success.
                        if (jsonObject.getString("result").equals("NK")) {
                            message.obj = jsonObject.getString("errorMsg");
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The ids are compared as strings, so a numeric id 12 matches the
                                // extra "12". The loop does not stop at a match, so with duplicate
                                // ids the last one wins.
                                if (jsonArray.getJSONObject(i).get(idKey).toString().equals(houseId)) {
                                    message.what = 1;
                                    // Here obj holds a JSONObject rather than a string, and the
                                    // handler casts it back.
                                    message.obj = jsonArray.getJSONObject(i);
                                }
                            }
                        }
                        messageHandler.sendMessage(message);
                    } catch (JSONException e) {
                        // A malformed reply sends no message, so the screen stays unfilled without
                        // a toast.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                Toast.makeText(PublishDetailActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject house = (JSONObject) message.obj;
            try {
                // Glide loads the image asynchronously, after the text fields are already set.
                Glide.with(PublishDetailActivity.this).load(house.get("imageUrl").toString()).into((ImageView) findViewById(R.id.iv_house_image));
                ((TextView) findViewById(R.id.tv_title)).setText(house.get("houseTitle").toString());
                ((TextView) findViewById(R.id.tv_house_price)).setText(house.get("housePrice").toString() + "万");
                ((TextView) findViewById(R.id.tv_house_code)).setText("房源编码：" + house.get("houseCode").toString());
                ((TextView) findViewById(R.id.tv_house_label)).setText(house.get("houseLabel").toString().replace(",", " · "));
                // Only share entries carry "shareMoney". Published ones leave the bonus line as
                // the layout has it. With shareMoney 50, remainingTime 3 and unit "天", the line
                // reads "分享赚¥50 · 剩3天".
                if (house.has("shareMoney")) {
                    TextView shareMoneyText = findViewById(R.id.tv_share_money);
                    shareMoneyText.setText("分享赚¥" + house.get("shareMoney").toString() + " · 剩" + house.get("remainingTime").toString() + house.get("remainingTimeUnit").toString());
                    shareMoneyText.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
