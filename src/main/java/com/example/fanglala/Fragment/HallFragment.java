package com.example.fanglala.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.fanglala.Adapter.EntityAdapter.HomepageHouseListAdapter;
import com.example.fanglala.Basic.BasicFragment;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
 * The hall tab (房源大厅): every published house, two to a row.
 */
public class HallFragment extends BasicFragment {
    private ListView houseListView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, parent, false);
        houseListView = view.findViewById(R.id.lv_hall_house);
        return view;
    }

    @Override
    protected void initData() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        FormBody formBody = new FormBody.Builder().add("action", "doGetHomePagePublishData").build();
        Request request = new Request.Builder().post(formBody).url(ConstUtils.API_URL).build();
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
                        Message message = Message.obtain();
                        if (jsonObject.getString("result").equals("OK")) {
                            message.what = 1;
                            message.obj = jsonObject.get("data").toString();
                        } else {
                            message.what = 0;
                            message.obj = jsonObject.getString("errorMsg");
                        }
                        messageHandler.sendMessage(message);
                    } catch (JSONException e) {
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
                Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> leftHouses = new ArrayList<>(), rightHouses = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(message.obj.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    (i % 2 == 0 ? leftHouses : rightHouses).add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            houseListView.setAdapter(new HomepageHouseListAdapter(context, leftHouses, rightHouses, 1));
        }
    };
}
