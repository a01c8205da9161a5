/*
 * Lets the user pick a village from server search results in a bottom-anchored picker, or keep the
 * text they typed. onCreate builds the views and starts a search using the area as the key; after
 * that, each non-empty edit of the input searches again. Responses go from OkHttp's worker thread
 * to handler. handler rebuilds villageNames and zones in matching order, putting a prefixed row
 * for the typed text first whenever the input is non-empty. The confirm button turns the selected
 * row into a string for pickerListener and dismisses the dialog.
 */
package com.example.fanglala.View;

import com.example.fanglala.Utils.ConstUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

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

public class VillageSearchView extends Dialog implements View.OnClickListener {
    private Context context;
    private String province, city, area;
    private EasyPickerView pickerView;
    private EditText searchInput;
    /**
     * These are the rows shown in the picker, filled by handler; they are cleared again at the
     * start of every search.
     */
    private ArrayList<String> villageNames;
    private VillagePickerListener pickerListener;
    /**
     * Holds one zone string per search result, in the same order as the result names in
     * villageNames but without the typed-text row.
     */
    private List zones = new ArrayList();

    public VillageSearchView(Context context, String province, String city, String area) {
        super(context);
        this.context = context;
        this.province = province;
        this.city = city;
        this.area = area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_search_view);
        setCanceledOnTouchOutside(false);
        initViews();
        initList();
        bindEvents();
        searchVillage(area);
    }

    private void initViews() {
        pickerView = (EasyPickerView) findViewById(R.id.village_picker);
        searchInput = (EditText) findViewById(R.id.search);
        Window window = this.getWindow();
        WindowManager manager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        pickerView.setRecycleMode(false);
    }

    private void initList() {
        villageNames = new ArrayList<>();
    }

    private void bindEvents() {
        // The picker is given the same list object that handler later refills, and handler hands
        // it over again after each refill.
        pickerView.setDataList(villageNames);
        findViewById(R.id.confirm).setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke that leaves non-empty text starts its own request; emptying the
                // field starts none, leaving the previous rows.
                if (searchInput.getText().toString().length() > 0)
                    searchVillage(searchInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // If getCurIndex throws, the first row is used.
                int index = 0;
                try {
                    index = pickerView.getCurIndex();
                } catch (Exception e) {

                }
                // With no listener or no rows, confirm only dismisses.
                if (pickerListener != null && villageNames != null && villageNames.size() != 0) {
                    // The typed-text row is recognised by the same prefix handler puts in front of
                    // it, and the pick returns the raw input with no zone.
                    if (villageNames.get(index).toString().contains("\u586b\u5199")) {
                        pickerListener.onPicked(searchInput.getText().toString());
                    } else if (villageNames.size() != zones.size()) {
                        // the first entry is the typed text, so zones are shifted by one
                        pickerListener.onPicked(villageNames.get(index) + "," + zones.get(index - 1));
                    } else {
                        // With empty input, rows and zones line up: rows [A, B], zones [z1, z2]
                        // and index 1 give "B,z2". With input "x", the rows become [prefixed x, A,
                        // B], so index 2 reads zones.get(1) and also gives "B,z2".
                        pickerListener.onPicked((String) villageNames.get(index) + "," + zones.get(index));
                    }
                }
                // The dialog closes whether or not a pick was reported.
                dismiss();
                break;
        }
    }

    private void searchVillage(String name) {
        // The rows are emptied at once, before any response arrives.
        if (villageNames.size() != 0) villageNames.clear();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();
                // The stored token is sent with every search, defaulting to an empty string.
                String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                // The search key and the fixed province, city and area all go into the form; the
                // first search passes area as the key as well.
                FormBody requestBody = new FormBody.Builder()
                        .add("action", "doSearchVillage")
                        .add("token", token)
                        .add("searchKey", name)
                        .add("province", province)
                        .add("city", city)
                        .add("area", area)
                        .build();
                final Request request = new Request.Builder()
                        .post(requestBody)
                        .url(ConstUtils.API_URL)
                        .build();
                // Several requests can be in flight at once. Each OK response rebuilds the whole
                // list, so the last to arrive wins, even if it answers older input.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u5237\u65b0";
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String mobile_code = response.body().string();
                                System.out.println(mobile_code);
                                final JSONObject object = new JSONObject(mobile_code);
                                if (object.getString("result").equals("OK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    // The whole body is passed on, and handler re-parses it to
                                    // read data.
                                    msg.obj = mobile_code;
                                    handler.sendMessage(msg);
                                } else if (object.getString("result").equals("NK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = object.getString("errorMsg");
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONArray data;
            switch (msg.what) {
                //错误
                case 0:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // When the error text matches one fixed message, the stored token is reset to
                    // an empty string.
                    if (msg.obj.equals("token\u4fe1\u606f\u4e0d\u5408\u6cd5\u6216\u8005\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")) {
                        SharedPreferencesUtils.setParam(context, "token", "");
                    }
                    break;
                case 1:
                    villageNames.clear();
                    // The prefixed row is added only for non-empty input. That is why zones is one
                    // shorter than villageNames exactly when such a row exists.
                    if (!"".equals(searchInput.getText().toString())) {
                        villageNames.add("\u586b\u5199\"" + searchInput.getText().toString() + "\"");
                    }
                    try {
                        System.out.println(msg.obj.toString());
                        JSONObject object = new JSONObject(msg.obj.toString());
                        data = (JSONArray) object.get("data");
                        // zones is rebuilt only after data has been read, so it matches the rows
                        // added in this pass.
                        zones.clear();
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = new JSONObject(data.get(i).toString());
                                String name = jsonObject.get("name").toString();
                                // The zone and the name are added in the same iteration, keeping
                                // the two lists aligned by position.
                                zones.add(jsonObject.get("zone").toString());
                                villageNames.add(name);
                            }
                        }
                        pickerView.setDataList(villageNames);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Must be set before confirm is tapped; otherwise picks are dropped.
     */
    public void setVillagePickerListener(VillagePickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public interface VillagePickerListener {
        /**
         * Receives either "name,zone" for a search result or the raw typed text for the prefixed
         * row.
         */
        void onPicked(String selectVillage);
    }
}
